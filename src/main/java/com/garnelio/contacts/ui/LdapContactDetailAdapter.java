/*
 * List adapter for a directory contact's detail screen. Row 0 shows the photo and name, and each
 * later row shows one key/value entry, with primary entries first and secondary entries after.
 * Primary rows show only text. Secondary rows with a non-blank value also show call and message
 * buttons tagged with that value, which this adapter's onClick uses to dial or to open a new
 * message.
 */
package com.garnelio.contacts.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.StateDrawables;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.message.data.RecipientList;
import com.garnelio.message.ui.NewMessageDetailActivity;
import com.garnelio.phone.manager.DialUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LdapContactDetailAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Primary entries followed by secondary entries, each group in its map's iteration order;
	 * primaryCount and secondaryCount mark where each group ends.
	 */
	private List<Map.Entry<String, String>> entries;
	private int secondaryCount = 0;
	private int primaryCount = 0;
	/**
	 * Wrap-content width and match-parent height, set on the type label when a row's value is
	 * blank and its number text is hidden.
	 */
	private LinearLayout.LayoutParams layoutParams;

	final LdapContactDetailFragment fragment;
	
	public LdapContactDetailAdapter(
			LdapContactDetailFragment ldapcontactdetailfragment,
			Context context, Map<String, String> primaryMaps,
			Map<String, String> secondaryMaps) {
		fragment = ldapcontactdetailfragment;
		entries = new ArrayList<Map.Entry<String, String>>();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A null map adds no rows and leaves its count at zero.
		if (primaryMaps != null) {
			Logger.d("LDAP",
					"names size:" + primaryMaps.size());
			primaryCount = primaryMaps.size();
			for (Map.Entry<String, String> entry : primaryMaps.entrySet()) {
				Logger.d("LDAP",
						entry.getKey() + ":" + entry.getValue());
				entries.add(entry);
			}
		}
		if (secondaryMaps != null) {
			secondaryCount = secondaryMaps.size();
			for (Map.Entry<String, String> entry : secondaryMaps.entrySet()) {
				entries.add(entry);
			}
		}

		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

	}

	@Override
	public int getCount() {
		// The extra row is the photo header, so an adapter with no entries still shows one row.
		return entries.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (position == 0) {
			View photoView = inflater
					.inflate(R.layout.contact_detail_item_photo, null);
			ImageView imageView = (ImageView) photoView
					.findViewById(R.id.imageView);
			TextView nameView = (TextView) photoView.findViewById(R.id.nameView);
			imageView.setImageBitmap(ContactsHelper.loadContactPhotoOrDefault(context,
					fragment.number, fragment.contactId, R.drawable.contacts_detail_user));
			nameView.setText(fragment.contactKey);
			view = photoView;
		} else {
			// position 0 is the photo row, entries start at position 1
			Map.Entry<String, String> entry = entries.get(position - 1);
			View itemView = inflater.inflate(R.layout.contacts_detail_number_item, null);
			TextView typeView = (TextView) itemView.findViewById(R.id.number_type);
			TextView numberView = (TextView) itemView.findViewById(R.id.number);
			ImageView callbtn = (ImageView) itemView.findViewById(R.id.callbtn);
			ImageLoader.getInstance().display(callbtn,
					StateDrawables.createThemeStateDrawable(context, R.drawable.tab_call));
			ImageView messagebtn = (ImageView) itemView.findViewById(R.id.messagebtn);
			ImageLoader.getInstance().display(messagebtn,
					StateDrawables.createThemeStateDrawable(context, R.drawable.detail_messages));
			typeView.setText(entry.getKey());
			numberView.setText(entry.getValue());
			callbtn.setOnClickListener(this);
			messagebtn.setOnClickListener(this);

			// Example: with 2 primary and 3 secondary entries, positions 1 and 2 are primary rows
			// and positions 3 to 5 are secondary rows.
			if (position < primaryCount + 1) {

				// Primary rows never offer call or message; a null or blank value also hides the
				// number text.
				callbtn.setVisibility(View.GONE);
				messagebtn.setVisibility(View.GONE);
				if (entry.getValue() == null
						|| entry.getValue().toString().trim().equals("")) {
					numberView.setVisibility(View.GONE);
					typeView.setLayoutParams(layoutParams);
				}

			} else if (position < primaryCount + secondaryCount + 1) {
				// A blank secondary value hides the buttons as well as the text; otherwise the
				// value becomes both buttons' tag for onClick.
				if (entry.getValue() == null
						|| entry.getValue().toString().trim().equals("")) {
					numberView.setVisibility(View.GONE);
					typeView.setLayoutParams(layoutParams);
					callbtn.setVisibility(View.GONE);
					messagebtn.setVisibility(View.GONE);
				} else {
					callbtn.setVisibility(View.VISIBLE);
					messagebtn.setVisibility(View.VISIBLE);
					callbtn.setTag(entry.getValue());
					messagebtn.setTag(entry.getValue());
				}
			}
			view = itemView;
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.callbtn:
			// The tag is set only on secondary rows with a non-blank value, which are the only
			// rows whose buttons are visible.
			String cNumber = (String) v.getTag();
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			// Dials with account id -1, unlike the contact screen, which can pass the fragment's
			// accountId.
			DialUtils.dialNumber(context, cNumber, -1, true, false, true);
			break;

		case R.id.messagebtn:
			String mNumber = (String) v.getTag();
			// Numbers the fragment flags for special characters are ignored, and the double-click
			// check runs only after that test.
			if (mNumber != null
					&& !fragment.hasSpecialCharacters(mNumber)) {
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent(fragment.getActivity(),
						NewMessageDetailActivity.class);
				RecipientList mRecipientList = new RecipientList(
						fragment.getActivity());
				mRecipientList.addRecipient(fragment.getActivity(), mNumber,
						-1);
				intent.putExtra("key_group",
						mRecipientList);
				// The message title is the SIP contact name when one is found, otherwise the
				// number itself.
				String contactName = ContactsHelper.getSipNameByNumber(
						fragment.getActivity(), mNumber);
				if (!TextUtils.isEmpty(contactName)) {
					mNumber = contactName;
				}
				intent.putExtra("key_title", mNumber);
				fragment.getActivity().startActivity(intent);
			}
			break;
		}

	}

}
