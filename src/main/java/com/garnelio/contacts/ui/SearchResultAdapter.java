/*
 * Lists the contact search results posted by ContactsQueryTask, with the activity's keyword
 * highlighted in the name and snippet. The snippet is the number, or the name for name-type rows,
 * and it is hidden when empty. In SIP mode, BLF numbers also show a status area. The checkbox
 * reflects selectedIds unless the activity is in single-select mode. Row ids are data ids.
 */
package com.garnelio.contacts.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.TextHighlighter;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.settings.Settings2;

import java.util.List;

class SearchResultAdapter extends BaseAdapter {

	private List<Contact> contacts;

	private LayoutInflater inflater;
	private Context context;

	final ContactsSelectActivity activity;

	public SearchResultAdapter(ContactsSelectActivity activity1, Context context2) {
		super();
		activity = activity1;
		context = context2;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Contact getContact(int position) {
		return contacts.get(position);
	}

	public void setContacts(List<Contact> contacts1) {
		// The list is kept by reference, not copied, and the view is redrawn right away.
		contacts = contacts1;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the data row id, the same key stored in selectedIds.
		return getContact(position).dataId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The tinted checkbox background is set only on inflation, since a recycled view keeps it.
		// Views are then looked up on every bind, because no holder is used.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_search_item, null);
			Drawable checkSelectorDrawable = DrawableUtils.createTintSelectorDrawable(context, R.drawable.check_box_normal, R.drawable.check_box_selected, Settings2.ThemeSettings.getTintColor(context));
			ImageLoader.getInstance().setBackground(convertView.findViewById(R.id.ct_checkbox), checkSelectorDrawable);
		}

		Contact contact = getContact(position);
		long id = contact.getDataId();

		TextView nameView = (TextView) convertView.findViewById(R.id.name);
		TextView snippetView = (TextView) convertView.findViewById(R.id.snippet);
		ImageView checkBox = (ImageView) convertView.findViewById(R.id.ct_checkbox);

		String displayName = contact.getDisplayName();
		nameView.setText(displayName);

		String snippet;

		// Name-type rows have no number to show, so the display name also serves as the snippet.
		if ("vnd.android.cursor.item/name".equals(contact.getMimeType())) {
			snippet = displayName;
		} else {
			snippet = contact.getNumber();
		}

		// An empty or null snippet hides the second line, and only the name is highlighted.
		if (TextUtils.isEmpty(snippet)) {
			snippetView.setVisibility(View.GONE);
			TextHighlighter.setHighlightedText(nameView, displayName, activity.keyword);
		} else {
			snippetView.setVisibility(View.VISIBLE);
			TextHighlighter.setHighlightedText(nameView, displayName, activity.keyword);
			TextHighlighter.setHighlightedText(snippetView, snippet, activity.keyword);
		}
		LinearLayout statusLayout = (LinearLayout) convertView.findViewById(R.id.status_layout);
		// The snippet is the value tested and passed as the number. A name-type row therefore
		// shows status only if its name is in the BLF set.
		if (activity.contactsAdapter.isSipMode() && activity.isBlfNumber(snippet)) {
			statusLayout.setVisibility(View.VISIBLE);
			TextView status = (TextView) statusLayout.findViewById(R.id.status);
			ImageView state = (ImageView) statusLayout.findViewById(R.id.statusicon);
			activity.updateStatusView(status, state, snippet);
			if (!activity.singleSelectMode) {
				statusLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			}
		} else {
			statusLayout.setVisibility(View.GONE);
		}

		// Single-select mode hides the checkbox. Otherwise its state follows whether this dataId
		// is in selectedIds.
		if (activity.singleSelectMode) {
			checkBox.setVisibility(View.GONE);
		} else {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setSelected(activity.selectedIds.contains(id));
		}

		return convertView;
	}
}
