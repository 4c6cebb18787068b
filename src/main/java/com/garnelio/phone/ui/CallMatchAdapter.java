/*
 * Backs the dialer's match list, where each row is a map taken first from the fragment's
 * historyList and then from its missedList. applyFilter runs ContactFilter over the fragment's
 * matchRows, and when LDAP dialing is on it also queues a ContactSearchTask. getView binds a row's
 * map to a recycled view, showing the icon, date and detail arrow only for history entries, and it
 * marks the typed text inside the number. A tap on the arrow reaches openDetail through
 * DetailClickListener; openDetail opens a call-history or contact detail screen and marks the
 * number read.
 */
package com.garnelio.phone.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.callhistory.db.CallHistoryDao;
import com.garnelio.callhistory.ui.CallHistoryDetailFragment;
import com.garnelio.common.DateTimeFormats;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.PhoneNumberFormatter;
import com.garnelio.common.TextHighlighter;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.common.view.TabView;
import com.garnelio.contacts.ui.ContactDetailFragment;
import com.garnelio.phone.manager.PhoneService;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.Map;

class CallMatchAdapter extends BaseAdapter implements Filterable {
    final DialerFragment fragment;
    private ContactFilter filter;
	/**
	 * Theme color from the settings, passed with itemBackground to build each row's state
	 * drawable; refreshStyle reloads both values.
	 */
	private int textStyle;
	private int itemBackground;

    public CallMatchAdapter(DialerFragment dialerFragment) {
		this.fragment = dialerFragment;
		this.filter = new ContactFilter(dialerFragment);
		this.textStyle = com.garnelio.settings.Settings2.ThemeSettings.getThemeColor(fragment.getActivity());
		this.itemBackground = fragment.getResources().getColor(DrawableUtils.getThemeResourceId(fragment.getActivity(), R.attr.list_item_bg));
	}
	
	/**
	 * A null or non-positive contactId selects CallHistoryDetailFragment, keyed by name and
	 * number; a positive id selects ContactDetailFragment, keyed by that id. Both are pushed
	 * through the host's addFragment with true, and the number is marked read afterwards either
	 * way.
	 */
	final void openDetail(Long contactId, String contactName, String contactNumber, int account, Boolean isLocalHistory) {
		Fragment fragment2;
		Bundle bundle = new Bundle();
		
		if((contactId == null) || (contactId <= 0)) {
			fragment2 = new CallHistoryDetailFragment();
			bundle.putBoolean("action_start", true);
			bundle.putString("name", contactName);
			bundle.putString("number", contactNumber);
			bundle.putInt("account", account);
			// putBoolean takes a primitive, so a null flag is stored as false instead of being
			// unboxed.
			bundle.putBoolean("isfromlocalhistory", (isLocalHistory == null)? false : isLocalHistory.booleanValue());
		} else {
			fragment2 = new ContactDetailFragment();
			bundle.putLong("contactId", contactId);
			bundle.putString("number", contactNumber);
			bundle.putInt("account", account);
			bundle.putBoolean("fromdialview", true);
		}
		fragment2.setArguments(bundle);
		this.fragment.dialerHost.addFragment(fragment2, true);
		
		// Only when markNumberRead reports true is the unread tab state notified; the missed-call
		// notification is refreshed only if PhoneService is running.
		if(CallHistoryDao.markNumberRead(fragment.getActivity(), contactNumber)) {
		    TabView.notifyUnreadChanged(fragment.getActivity());
		    if(PhoneService.isRunning())
		        PhoneService.getRunning().refreshMissCallNotification(true);
		}
	}

	/**
	 * Positions cover historyList first and then continue into missedList. For example, with 3
	 * history rows, position 4 returns missedList.get(1); a null historyList adds no offset.
	 * Callers must keep position below getCount().
	 */
	public Map<String, Object> getEntry(int position) {
		return (this.fragment.historyList != null && position < this.fragment.historyList.size()) ? this.fragment.historyList.get(position)
		    	: this.fragment.missedList.get(position -  (this.fragment.historyList == null ? 0 : this.fragment.historyList.size()) );
	}
	
	/**
	 * Call after a theme change: it rereads both colors and notifies, so every bound row rebuilds
	 * its background in getView.
	 */
	public void refreshStyle() {
		this.textStyle = com.garnelio.settings.Settings2.ThemeSettings.getThemeColor(fragment.getActivity());
		this.itemBackground = fragment.getResources().getColor(DrawableUtils.getThemeResourceId(fragment.getActivity(), R.attr.list_item_bg));
		super.notifyDataSetChanged();
	}

    /**
     * Both searches get the same untrimmed text. The LDAP task runs on a pool thread and reports
     * to the fragment's delayHandler, while the local filter replaces historyList when it
     * publishes.
     */
    public void applyFilter(CharSequence filter) {
        // An LDAP search runs only when LDAP dialing is enabled; the local filter always runs.
        if(com.garnelio.ldap.LdapManager.getInstance(this.fragment.getActivity()).getDialingEnabled())
            ThreadPools.executeSingle(new ContactSearchTask(this, filter));
        
		((ContactFilter)getFilter()).filter(filter);
	}

    @Override
	public int getCount() {
		// A null list counts as zero rows, matching the offset rule in getEntry.
		return (this.fragment.historyList == null ? 0 : this.fragment.historyList.size()) + 
               (this.fragment.missedList == null ? 0 : this.fragment.missedList.size());
	}

    @Override
	public Filter getFilter() {
		return this.filter;
	}

    @Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift whenever the filter changes the lists.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are recycled, so every bind below resets the icon, date and arrow visibility to
		// drop the state of a previous entry.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.call_match_list_item, null);
		}
		// The background is rebuilt on every bind, so colors changed by refreshStyle reach
		// recycled rows.
		ImageLoader.getInstance().setBackground(convertView, DrawableUtils.createColorStateDrawable(this.fragment.getActivity(), this.textStyle, this.itemBackground));
		
		ImageView historyIcon = (ImageView)convertView.findViewById(R.id.icon);
		TextView contactNameView = (TextView)convertView.findViewById(R.id.contact_name);
		TextView contactNumberView = (TextView)convertView.findViewById(R.id.contact_number);
		TextView callDate = (TextView)convertView.findViewById(R.id.call_date);
		ImageView detailArrow = (ImageView)convertView.findViewById(R.id.history_detail);
		LinearLayout detailLayout = (LinearLayout)convertView.findViewById(R.id.history_detail_layout);
		
		Map<String, Object> entry = this.getEntry(position);
		// Every entry needs a non-null contacts_number; toString accepts any stored type.
		String contactNumber = entry.get("contacts_number").toString();
		String contactName = (String)entry.get("contacts_name");
		
		// With no name, the number is shown in the name line too.
		if(TextUtils.isEmpty(contactName)) {
		    contactName = contactNumber;
		}
		
		Boolean isFromHistory = (Boolean)entry.get("is_from_history");
		// A missing is_from_history flag counts as false, and such a row gets no detail click
		// listener here.
		if((isFromHistory != null) && isFromHistory) {
		    historyIcon.setVisibility(View.VISIBLE);
		    historyIcon.setImageResource((Integer)entry.get("icon"));
            callDate.setText(DateTimeFormats.formatDateTime(this.fragment.getActivity(), (Long)entry.get("date")));
            callDate.setVisibility(View.VISIBLE);
            int arrow = DrawableUtils.getThemeResourceId(this.fragment.getActivity(), R.attr.list_arrow);
            detailArrow.setVisibility(View.VISIBLE);
            detailArrow.setImageDrawable(DrawableUtils.createSelectorDrawable(this.fragment.getActivity(), arrow, arrow, ThemeSettings.getThemeColor(this.fragment.getActivity())));
            final Integer accountIndex = (Integer)entry.get("account_index");
            final Long contactId = (Long)entry.get("contact_id");
            final Boolean _isLocalHistory = (Boolean)entry.get("is_from_local_history");

            final String _contactName = contactName;
            final String _contactNumber = contactNumber;
            detailLayout.setOnClickListener(new DetailClickListener(this, contactId, _contactName, _contactNumber, accountIndex, _isLocalHistory));
        } else {
            detailArrow.setVisibility(View.GONE);
            callDate.setVisibility(View.GONE);
            historyIcon.setVisibility(View.GONE);
        }
        
        if ("-1".equals(contactNumber) || "-2".equals(contactNumber)) {
            //handle the anonymous call
            contactNameView.setText(R.string.unknown_caller);
            contactNumberView.setText(R.string.unknown_number);
        } else {
            contactNameView.setText(contactName);
    
            // Highlighting happens only when pendingText holds something besides spaces; otherwise
            // the number is shown plain.
            if ((contactNumber != null)
                    && (this.fragment.pendingText != null)
                    && (!TextUtils.isEmpty(this.fragment.pendingText.toString().trim()))) {
                // When the trimmed, lower-cased text appears in the number, the raw pendingText is
                // highlighted. Otherwise the highlight uses PhoneNumberFormatter.stripFormatting
                // of the text, the same second form ContactFilter tests against contacts_number.
                if (contactNumber.contains(this.fragment.pendingText.toString().trim().toLowerCase())) {
                    TextHighlighter.setHighlightedText(contactNumberView, contactNumber, this.fragment.pendingText);
                } else {
                    TextHighlighter.setHighlightedText(contactNumberView, contactNumber,
                            PhoneNumberFormatter.stripFormatting(this.fragment.pendingText.toString().trim()));
                }
            } else {
                contactNumberView.setText(contactNumber);
            }
        }
        return convertView;
    }
}
