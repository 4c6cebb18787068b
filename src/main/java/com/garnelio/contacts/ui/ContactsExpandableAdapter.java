/*
 * Feeds an expandable list in which each group is a ContactGroup from activity.contactList and
 * each child is a member. Children come from the SIP list when sipMode is set and from the phone
 * list otherwise. Child rows show the number, BLF status where it applies, a checkbox backed by
 * activity.selectedIds, and the name only on a contact's first row. Group rows show the member
 * count and an all-selected checkbox wired to GroupCheckListener. Each refresh reloads the BLF
 * number set from preferences before redrawing.
 */
package com.garnelio.contacts.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.PrefsHelper;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.settings.Settings2;

class ContactsExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	/**
	 * Chooses which member list every lookup here uses. ContactGroup and the query task read it
	 * through this adapter.
	 */
	boolean sipMode;

	final ContactsSelectActivity activity;

	public ContactsExpandableAdapter(ContactsSelectActivity activity1) {
		super();
		activity = activity1;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 
	 * @param groupPosition
	 * @param childPosition
	 * @return true:show， false:hide
	 */
	private boolean shouldShowName(int groupPosition, int childPosition) {
		// Rows of one contact are assumed to be next to each other. For example, if children 3 and
		// 4 share contactId 7, child 4 returns false and its name row is hidden.
		if (childPosition <= 0) {
			return true;
		} else {
			Contact thisContact = getContact(groupPosition, childPosition);
			Contact previousContact = getContact(groupPosition, childPosition - 1);
			if (thisContact.getContactId() == previousContact.getContactId()) {
				return false;
			} else {
				return true;
			}
		}
	}

	public ContactGroup getContactGroup(int groupPosition) {
		// Returns null past the end. getContact dereferences the result without a check, so it
		// needs a valid groupPosition.
		if (groupPosition >= getGroupCount()) {
			return null;
		}
		return activity.contactList.get(groupPosition);
	}

	public Contact getContact(int groupPosition, int childPosition) {
		if (sipMode) {
			return getContactGroup(groupPosition).getSipMembers().get(childPosition);
		} else {
			return getContactGroup(groupPosition).getPhoneMembers().get(childPosition);
		}
	}

	public void setSipMode(boolean flag) {
		sipMode = flag;
		// Switching mode redraws the rows, and through the override below it also reloads the BLF
		// set.
		notifyDataSetChanged();
	}

	public boolean isSipMode() {
		return sipMode;
	}

	// children
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getContact(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are data row ids. With hasStableIds true, the list relies on them to keep
		// expansion and selection across refreshes.
		return (sipMode ? getContactGroup(groupPosition).getSipMembers() : getContactGroup(groupPosition).getPhoneMembers()).get(childPosition).getDataId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ContactViewHolder viewHolder = null;
		// A recycled row already carries its holder in its tag. A new row is inflated, and its
		// views are found once and stored.
		if (convertView != null) {
			viewHolder = (ContactViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.contacts_expandable_child_item, null);
			viewHolder = new ContactViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.numberView = (TextView) convertView.findViewById(R.id.number);
			viewHolder.numberView.setVisibility(View.VISIBLE);
			viewHolder.statusLayout = (LinearLayout) convertView.findViewById(R.id.status_layout);

			viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.ct_checkbox);
			convertView.setTag(viewHolder);
		}
		// The tinted checkbox background is rebuilt on every bind, so a theme tint change shows up
		// on recycled rows too.
		Drawable checkSelectorDrawable = DrawableUtils.createTintSelectorDrawable(activity, R.drawable.check_box_normal, R.drawable.check_box_selected, Settings2.ThemeSettings.getTintColor(activity));
		ImageLoader.getInstance().setBackground(viewHolder.checkBox, checkSelectorDrawable);

		Contact contact = getContact(groupPosition, childPosition);
		viewHolder.numberView.setText(contact.getNumber());

		// The status area appears only in SIP mode, and only when the number is in the BLF set
		// reloaded in notifyDataSetChanged.
		if (sipMode && activity.isBlfNumber(contact.number)) {
			viewHolder.statusLayout.setVisibility(View.VISIBLE);
			TextView status = (TextView) viewHolder.statusLayout.findViewById(R.id.status);
			ImageView state = (ImageView) viewHolder.statusLayout.findViewById(R.id.statusicon);
			activity.updateStatusView(status, state, contact.number);
			if (!activity.singleSelectMode) {
				viewHolder.statusLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			}
		} else {
			viewHolder.statusLayout.setVisibility(View.GONE);
		}

		if (activity.singleSelectMode) {
			viewHolder.checkBox.setVisibility(View.GONE);
		} else {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			boolean flag = activity.selectedIds.contains(contact.getDataId());
			viewHolder.checkBox.setSelected(flag);
		}
		// The name is hidden on a contact's second and later rows so that they read as extra
		// numbers of the row above.
		if (shouldShowName(groupPosition, childPosition)) {
			viewHolder.nameView.setVisibility(View.VISIBLE);
			viewHolder.nameView.setText(contact.getDisplayName());
		} else {
			viewHolder.nameView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Out-of-range positions give 0 instead of reaching getContactGroup's null.
		if (groupPosition >= getGroupCount()) {
			return 0;
		}
		return sipMode ? getContactGroup(groupPosition).getSipMembers().size() : getContactGroup(groupPosition).getPhoneMembers().size();
	}

	// group
	@Override
	public Object getGroup(int groupPosition) {
		return getContactGroup(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return activity.contactList == null ? 0 : activity.contactList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The position is the id, so a group id stays stable only while contactList keeps its
		// order.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewgroup) {
		ContactGroup contactGroup = getContactGroup(groupPosition);

		if (view == null) {
			view = inflater.inflate(R.layout.contacts_expandable_group_item, null);
		}

		TextView groupNameView = (TextView) view.findViewById(R.id.group_name);
		TextView numberView = (TextView) view.findViewById(R.id.member_count);
		ImageView arrowView = (ImageView) view.findViewById(R.id.group_arrow);

		groupNameView.setText(contactGroup.getName());
		// For a group with 5 children in the current mode, this shows 5, then CommonUtils'
		// separator, then the membernumber string.
		numberView.setText(new StringBuilder(String.valueOf(getChildrenCount(groupPosition))).append(CommonUtils.getSpaceSeparator(activity)).append(activity.getString(R.string.membernumber)).toString());
		if (isExpanded) {
			arrowView.setImageResource(R.drawable.list_arrow_down_wh);
		} else {
			arrowView.setImageResource(R.drawable.list_arrow_wh);
		}
		// GRP SELECT

		ImageView checkBox = (ImageView) view.findViewById(R.id.group_ct_checkbox);
		checkBox.setVisibility(View.VISIBLE);
		Drawable checkSelectorDrawable = DrawableUtils.createTintSelectorDrawable(activity, R.drawable.check_box_normal, R.drawable.check_box_selected, Settings2.ThemeSettings.getTintColor(activity));
		ImageLoader.getInstance().setBackground(checkBox, checkSelectorDrawable);

		if (activity.singleSelectMode) {
			checkBox.setVisibility(View.GONE);
		} else {
			checkBox.setVisibility(View.VISIBLE);
			// The tally check is a quick filter before the full isAllSelected scan. For example,
			// with 3 members and selectedCount 3 but one dataId removed from selectedIds, the box
			// stays unchecked. An empty group is never shown as checked.
			if (contactGroup.getSelectedCount() >= contactGroup.getMemberCount() && contactGroup.getMemberCount() > 0 && contactGroup.isAllSelected()) {
				checkBox.setSelected(true);
			} else {
				checkBox.setSelected(false);
			}
			// A fresh listener is bound on every bind, so a recycled header always acts on the
			// group it currently shows.
			checkBox.setOnClickListener(new GroupCheckListener(this, checkBox, contactGroup));
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void notifyDataSetChanged() {
		// The cleared set is passed as the default, so if the "blf_numbers" preference is missing,
		// blfNumbers ends up empty rather than keeping its old entries.
		activity.blfNumbers.clear();
		activity.blfNumbers = PrefsHelper.getStringSet(activity, "blf_numbers", activity.blfNumbers);

		super.notifyDataSetChanged();
	}

}
