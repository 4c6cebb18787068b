/*
 * Adapter for a contact detail list with four kinds of row, built from the owning fragment's data.
 * Row 0 is a header with photo and name. Next come one row per number, then a label row and one
 * row per call record. getCount and getItem share this position mapping. getView picks the layout
 * from it, reuses a recycled view only when its tag matches, and leaves filling each row to the
 * fragment's bind methods.
 */
package com.garnelio.contacts.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.callhistory.model.CallHistoryRecord;
import com.garnelio.contacts.dialpad.ContactsHelper;

import java.util.List;

class ContactDetailAdapter extends BaseAdapter {
    private List<NumberItem> numbers;
    private List<CallHistoryRecord> callHistory;
    private LayoutInflater inflater;

    /**
     * Supplies the context, photo lookup fields and the bindNumberRow/bindCallHistoryRow methods
     * that fill the rows.
     */
    final ContactDetailFragment fragment;

    public ContactDetailAdapter(ContactDetailFragment fragment, Context context) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    public void setCallHistory(List<CallHistoryRecord> callHistory) {
        this.callHistory = callHistory;
        this.notifyDataSetChanged();
    }

    public void setData(List<NumberItem> numbers, List<CallHistoryRecord> callHistory) {
        this.numbers = numbers;
        this.callHistory = callHistory;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Without numbers, only the header is counted. History adds a label row plus one row per
        // record, and only when it is non-empty. With 2 numbers and 3 calls the count is 2 + 1 + 3
        // + 1 = 7.
        int count = 0;
        if (numbers != null) {
            count = numbers.size();
            if ((callHistory != null) && (!callHistory.isEmpty())) {
                count += 1 + callHistory.size();
            }
        }
        count += 1; // add one for title view.
        return count;
    }

    @Override
    public Object getItem(int position) {
        int index = 0;
        // Position 0 is the header and has no item; positions 1..n map to numbers[position - 1].
        if (position > 0) {
            index = position - 1;
        } else {
            return null;
        }

        if ((index >= 0) && (numbers.size() > index)) {
            return numbers.get(index);
        } else {
            // Skips the label row. With 2 numbers, position 4 gives index 3, then 2, then 0, which
            // is the first call record.
            index--;
            index -= numbers.size();
            if ((index >= 0) && (index < callHistory.size())) {
                return callHistory.get(index);
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The header and label rows are always inflated fresh and get no tag, so the tag check
        // below never reuses them as data rows.
        if (position == 0) { // header
            view = inflater.inflate(R.layout.contact_detail_item_photo, null);
            ImageView photoView = (ImageView) view.findViewById(R.id.imageView);
            TextView nameView = (TextView) view.findViewById(R.id.nameView);
            Bitmap image = ContactsHelper.loadContactPhotoOrDefault(fragment.context, fragment.mimeType, fragment.lastCallId, R.drawable.contacts_detail_user);
            photoView.setImageBitmap(image);
            nameView.setText(fragment.lookupNumber);
        } else if (position == numbers.size() + 1) {
            view = inflater.inflate(R.layout.contact_detail_item_historylabel, null);
        } else {
            Object item = getItem(position);
            if (item instanceof NumberItem) {
                view = convertView;
                NumberItem num = (NumberItem) item;
                // A recycled view is reused only when its tag holds this row's layout id;
                // otherwise a new view is inflated and tagged.
                if ((view == null) || (view.getTag() == null) || (((Integer) view.getTag()).intValue() != R.layout.contacts_detail_number_item)) {
                    view = inflater.inflate(R.layout.contacts_detail_number_item, null);
                    view.setTag(Integer.valueOf(R.layout.contacts_detail_number_item));
                }
                // The flag is false only for the last number row.
                fragment.bindNumberRow(view, num, position != numbers.size());
            } else if (item instanceof CallHistoryRecord) {
                view = convertView;
                CallHistoryRecord call = (CallHistoryRecord) item;
                if ((view == null) || (view.getTag() == null) || (((Integer) view.getTag()).intValue() != R.layout.contacts_detail_callhistory_item)) {
                    view = inflater.inflate(R.layout.contacts_detail_callhistory_item, null);
                    view.setTag(Integer.valueOf(R.layout.contacts_detail_callhistory_item));
                }
                // The flag is false only for the final row of the whole list.
                fragment.bindCallHistoryRow(view, call, position != getCount() - 1);
            }
        }

        return view;
    }
}
