/*
 * Feeds a list view with a call-history detail screen: three fixed header rows (photo with name,
 * number, history label) followed by one row per record. Header rows are inflated on every call,
 * and the number row comes from the fragment's createNumberRow. Record rows reuse a convertView
 * when its tag marks the record layout, and the fragment's bindRecordRow fills each one. Records
 * appear only after setItems; until then the list counts as empty.
 */
package com.garnelio.callhistory.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.callhistory.model.CallHistoryRecord;

import java.util.List;

class CallHistoryDetailAdapter extends BaseAdapter {
   LayoutInflater inflater;
   List<CallHistoryRecord> items;

   final CallHistoryDetailFragment fragment;

   public CallHistoryDetailAdapter(CallHistoryDetailFragment fragment, Context context) {
      this.fragment = fragment;

      inflater = LayoutInflater.from(context);
   }


   // The first three rows are the photo, the number and the history label.
   public CallHistoryRecord getItemAt(int position) {
      // Positions 0 to 2 give null; position 3 maps to items index 0, so the index is position -
      // 3.
      if (position > 2) {
         return items.get(position - 3);
      }
      return null;
   }

   public void setItems(List<CallHistoryRecord> values) {
      this.items = values;
      notifyDataSetChanged();
   }

   @Override
   public int getCount() {
      // The three header rows are added to the record count, so 5 records give 8 rows and a null
      // list still gives 3.
      return (items == null ? 0 : items.size()) + 3;
   }

   @Override
   public Object getItem(int position) {
      return getItemAt(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override public View getView(int position, View convertView, ViewGroup parent) {
      View v;


      if (position == 0) {
         // Photo

         v = inflater.inflate(R.layout.contact_detail_item_photo, null);
         TextView nameView = (TextView) v.findViewById(R.id.nameView);
         // The number values "-1" and "-2" show the unknown-caller label instead of the fragment's
         // name.
         if ("-1".equals(fragment.number) || "-2".equals(fragment.number)) {
            nameView.setText(R.string.unknown_caller);
         } else {
            nameView.setText(fragment.name);
         }
      } else if (position == 1) {
         v = fragment.createNumberRow(fragment.number);
      } else if (position == 2) {
         v = inflater.inflate(R.layout.contact_detail_item_historylabel, null);
      } else {

         int idx = position;
         CallHistoryRecord item = getItemAt(idx);
         boolean isView = (convertView != null);


         // Only the last row, at getCount() - 1, is drawn without a divider.
         boolean hasDivider = position != getCount() - 1;

         // A convertView is reused only when it carries the record layout id set as its tag below;
         // the photo and label header views are inflated without a tag, so they are never bound as
         // records.
         if (!isView || convertView.getTag() == null || ((Integer) convertView.getTag() != R.layout.contacts_detail_callhistory_item)) {
            v = inflater.inflate(R.layout.contacts_detail_callhistory_item, null);
            v.setTag(R.layout.contacts_detail_callhistory_item);
         } else {
            v = convertView;
         }
         fragment.bindRecordRow(v, item, hasDivider);
      }
      return v;
   }
}
