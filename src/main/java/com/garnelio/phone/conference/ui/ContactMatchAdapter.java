/*
 * Feeds the add-member list with up to three kinds of rows in order. The dialing call lines come
 * first, but only when directAdd is set. Next comes one row with the typed text, shown only while
 * a query is active, followed by the contacts in contactRows. ContactFilter writes searchText and
 * contactRows on the activity, and notifyDataSetChanged reloads the call lines before redrawing.
 * Each row's checkbox shows whether the activity already holds a member for that number, call or
 * contact id.
 */
package com.garnelio.phone.conference.ui;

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
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.TextHighlighter;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ContactMatchAdapter extends BaseAdapter implements Filterable {
    final NewAddMemberActivity activity;
    private ContactFilter filter;
    /**
     * Set by updateQueryFlag during getCount and read by getItem, so getItem relies on getCount
     * having run first.
     */
    private boolean hasQuery;
    private List<CallInfo> items;

    public ContactMatchAdapter(NewAddMemberActivity newAddMemberActivity) {
        this.activity = newAddMemberActivity;
        this.hasQuery = false;
        this.filter = new ContactFilter(this.activity);
        this.items = new ArrayList();
        reloadItems();
    }

    /**
     * Returns the number of extra query rows: 1 when searchText holds non-blank text, 0 otherwise.
     * Text made only of spaces counts as no query.
     */
    private int updateQueryFlag() {
        if (this.activity.searchText == null || TextUtils.isEmpty(this.activity.searchText.toString().trim())) {
            this.hasQuery = false;
            return 0;
        }
        this.hasQuery = true;
        return 1;
    }

    private void reloadItems() {
        this.items.clear();
        // Call lines are added only when the activity was opened with directAdd.
        if (this.activity.directAdd) {
            this.items.addAll(LineStatusManager.getInstance().getDialingLines());
        }
    }

    public void search(CharSequence keyword) {
        ((ContactFilter) getFilter()).filter(keyword);
    }

    public int getCount() {
        // For example, 2 dialing lines, 5 contact rows and the query "12" give 2 + 5 + 1 = 8 rows.
        return (this.items.size() + (this.activity.contactRows == null ? 0 : this.activity.contactRows.size())) + updateQueryFlag();
    }

    public Filter getFilter() {
        return this.filter;
    }

    public Object getItem(int position) {
        // For example, with 2 lines and a query, positions 0 and 1 are lines, 2 is the typed text,
        // and 3 is contactRows[0].
        if (this.hasQuery) {
            if (position < this.items.size()) {
                return this.items.get(position);
            }
            // With a query, the typed text takes the row right after the call lines
            position -= this.items.size();
            if (position == 0) {
                return this.activity.searchText;
            }
            // Assumes contactRows is non-null whenever a contact position is reached.
            List list = this.activity.contactRows;
                // Steps past the query row to index contactRows.
                position--;
            return list.get(position);
        } else if (position < this.items.size()) {
            return this.items.get(position);
        } else {
            // Without a query, contacts follow the lines directly, so with 2 lines position 2 is
            // contactRows[0].
            position -= this.items.size();
            return this.activity.contactRows.get(position);
        }
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Every row resets the visibilities, because converted views keep their old state.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean checked;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.call_match_list_item, null);
            ImageLoader.getInstance().setDrawable(convertView.findViewById(R.id.ct_checkbox), DrawableUtils.createTintSelectorDrawable(this.activity, R.drawable.check_box_normal, R.drawable.check_box_selected, ThemeSettings.getStoredIconColor(this.activity)));
        }
        ImageView imageViewLine = (ImageView) convertView.findViewById(R.id.callline_icon);
        ImageView imageViewBackground = (ImageView) convertView.findViewById(R.id.icon);
        TextView textViewName = (TextView) convertView.findViewById(R.id.contact_name);
        TextView textViewNumber = (TextView) convertView.findViewById(R.id.contact_number);
        TextView dateView = (TextView) convertView.findViewById(R.id.call_date);
        TextView calldateSecondView = (TextView) convertView.findViewById(R.id.call_date_secondly);
        ImageView detailView = (ImageView) convertView.findViewById(R.id.history_detail);
        ImageView checkView = (ImageView) convertView.findViewById(R.id.ct_checkbox);
        checkView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);
        calldateSecondView.setVisibility(View.GONE);
        Object value = getItem(position);
        // In the query row both text lines show the typed text. The row is checked if a member
        // already has that number.
        if (value instanceof CharSequence) {
            imageViewLine.setVisibility(View.GONE);
            imageViewBackground.setVisibility(View.GONE);
            String number = this.activity.searchText.toString();
            textViewName.setText(number);
            textViewNumber.setText(number);
            if (this.activity.findMemberByNumber(number) != null) {
                checked = true;
            } else {
                checked = false;
            }
            checkView.setSelected(checked);
        } else if (value instanceof CallInfo) {
            CallInfo callInfo = (CallInfo) value;
            imageViewLine.setVisibility(View.VISIBLE);
            imageViewBackground.setVisibility(View.GONE);
            // State 5 shows the hold icon, and every other state shows the talking icon.
            if (callInfo.getState() == 5) {
                imageViewLine.setImageResource(R.drawable.hold_talking_icon);
            } else {
                imageViewLine.setImageResource(R.drawable.trac_talking_icon);
            }
            textViewName.setText(callInfo.getDisplayName());
            textViewNumber.setText(callInfo.getNumber());
            // Call rows are matched to members by their CallInfo, not by number.
            if (this.activity.findMemberByAccount(callInfo) != null) {
                checked = true;
            } else {
                checked = false;
            }
            checkView.setSelected(checked);
        } else {
            imageViewLine.setVisibility(View.GONE);
            imageViewBackground.setVisibility(View.GONE);
            Map<String, Object> cr = (Map) value;
            String number2 = (String) cr.get("contacts_number");
            String name = (String) cr.get("contacts_name");
            // A contact without a name shows its number in the name line.
            if (TextUtils.isEmpty(name)) {
                name = number2;
            }
            // The id entry must hold a Long. Members are matched by this contact id.
            long id = ((Long) cr.get("id")).longValue();
            if (this.activity.findMemberById(id) != null) {
                checked = true;
            } else {
                checked = false;
            }
            checkView.setSelected(checked);
            textViewName.setText(name);
            // Only the number is highlighted with the query; the name is set as plain text.
            TextHighlighter.setHighlightedText(textViewNumber, number2, this.activity.searchText);
        }
        return convertView;
    }

    public void notifyDataSetChanged() {
        // Call lines are reloaded on every refresh, so they follow LineStatusManager.
        reloadItems();
        super.notifyDataSetChanged();
    }
}
