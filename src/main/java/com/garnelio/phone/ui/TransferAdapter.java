/*
 * Backs the transfer target list in TransferActivity and switches between two sources. By default
 * it shows the lines that findMatchingLines returns for the activity's line. Once the activity has
 * hint text and non-empty matchData, it shows those match maps instead. search starts an LDAP
 * lookup, whose hits reach the activity's ldapHandler, and runs the contact filter;
 * notifyDataSetChanged later decides which source to show. getItem therefore returns a CallInfo in
 * one mode and a Map in the other.
 */
package com.garnelio.phone.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DateTimeFormats;
import com.garnelio.common.TextHighlighter;
import com.garnelio.common.ThreadPools;
import com.garnelio.ldap.LdapManager;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TransferAdapter extends BaseAdapter
  implements Filterable
{
  private TransferContactFilter filter;
  private List<CallInfo> contacts;
  /**
   * Mode flag: true shows the matching lines and false shows activity.matchData; only
   * notifyDataSetChanged changes it.
   */
  private boolean showingContacts = true;
  final TransferActivity activity;

  public TransferAdapter(TransferActivity activity1)
  {
    activity = activity1;
    filter = new TransferContactFilter(activity1);
    contacts = new ArrayList();
    loadContacts();
  }

  private void loadContacts()
  {
    contacts.clear();

    // The list is rebuilt from LineStatusManager on each call, so it reflects line states at that
    // moment.
    contacts.addAll(LineStatusManager.getInstance().findMatchingLines(activity.line));
  }

  public void search(CharSequence query)
  {
    // The LDAP lookup needs a non-empty query and dialing enabled in LdapManager, while the local
    // filter runs for any query, including an empty one.
    if ((!TextUtils.isEmpty(query)) && (LdapManager.getInstance(activity).getDialingEnabled()))
    {
      if (query != null)
        ThreadPools.executeCached(new LdapSearchTask(this, query));
    }
    ((TransferContactFilter)getFilter()).filter(query);
  }

  public int getCount()
  {
    // In match mode, a null matchData gives zero rows.
    return showingContacts ? contacts.size() : activity.matchData == null ? 0 : activity.matchData.size();
  }

  public Filter getFilter() {
    return filter;
  }

  public Object getItem(int position)
  {
    // Returns a CallInfo in line mode and a Map in match mode, and getView casts to match.
    return showingContacts ? contacts.get(position) : activity.matchData.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null)
      convertView = LayoutInflater.from(activity).inflate(R.layout.call_match_list_item, null);
    ImageView lineIcon = (ImageView)convertView.findViewById(R.id.callline_icon);
    ImageView typeIcon = (ImageView)convertView.findViewById(R.id.icon);
    TextView nameView = (TextView)convertView.findViewById(R.id.contact_name);
    TextView numberView = (TextView)convertView.findViewById(R.id.contact_number);
    TextView dateView = (TextView)convertView.findViewById(R.id.call_date);
    TextView secondDateView = (TextView)convertView.findViewById(R.id.call_date_secondly);
    ImageView detailIcon = (ImageView)convertView.findViewById(R.id.history_detail);
    // Every view is reset here because recycled rows keep the state of their previous item.
    detailIcon.setVisibility(View.GONE);
    dateView.setVisibility(View.GONE);
    if (showingContacts) {
      lineIcon.setVisibility(View.VISIBLE);
      dateView.setVisibility(View.GONE);
      secondDateView.setVisibility(View.GONE);
      typeIcon.setVisibility(View.GONE);
      CallInfo line = (CallInfo)getItem(position);
      // State 5 shows the hold icon; every other state shows the talking icon.
      if (line.getState() == 5)
        lineIcon.setImageResource(R.drawable.hold_talking_icon);
      else
        lineIcon.setImageResource(R.drawable.trac_talking_icon);
      nameView.setText(line.getDisplayName());
      numberView.setText(line.getNumber());
    } else {
      lineIcon.setVisibility(View.GONE);
      Map item = (Map)getItem(position);
      // Only entries with this flag set to true read "icon" and "date"; LDAP entries carry just a
      // name and a number, so an absent flag counts as not from history.
      Boolean fromHistory = (Boolean)item.get("is_from_history");
      String number = item.get("contacts_number").toString();
      String name = (String)item.get("contacts_name");
      // An empty name falls back to the number.
      if (TextUtils.isEmpty(name)) {
        name = number;
      }
      if ((fromHistory != null) && (fromHistory.booleanValue()))
      {
        typeIcon.setVisibility(View.VISIBLE);
        typeIcon.setImageResource(((Integer)item.get("icon")).intValue());

        // "date" is read as a Long timestamp and formatted by DateTimeFormats.
        secondDateView.setText(DateTimeFormats.formatDateTime(activity, ((Long)item.get("date")).longValue()));
        secondDateView.setVisibility(View.VISIBLE);
      } else {
        secondDateView.setVisibility(View.GONE);
        typeIcon.setVisibility(View.GONE);
      }
      nameView.setText(name);
      // The number is shown with the activity's hintText highlighted.
      TextHighlighter.setHighlightedText(numberView, number, activity.hintText);
    }
    return convertView;
  }

  public void notifyDataSetChanged()
  {
    // Match mode is chosen only when there is hint text and at least one match; otherwise the line
    // list is reloaded. Example: hint "12" with an empty matchData returns to the line list.
    if ((!TextUtils.isEmpty(activity.hintText)) && (activity.matchData != null) && (activity.matchData.size() != 0)) {
      showingContacts = false;
    } else {
      showingContacts = true;
      loadContacts();
    }

    // The base call runs after the mode is chosen, so the list redraws from the chosen source.
    super.notifyDataSetChanged();
  }
}
