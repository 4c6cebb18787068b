/*
 * List adapter that reads and edits its owner fragment's items list directly, so order changes
 * made through removeItem and insertItem are changes to the fragment's own data. Each row shows
 * one item's string inside a checkable container.
 */
package com.garnelio.settings.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.CheckableRelativeLayout;
import com.garnelio.R;
import com.garnelio.settings.preference.BasePreference;

public class DSLVListAdapter extends BaseAdapter {
    final DSLVFragment owner;

    public DSLVListAdapter(DSLVFragment dslvfragment)
    {
        super();
        owner = dslvfragment;
    }

    /**
     * Removing shifts every later item down one index, and callers must call notifyDataSetChanged
     * afterwards, as DragItemMoveListener does.
     */
    public void removeItem(int i)
    {
        owner.items.remove(i);
    }

    /**
     * The index may range from 0 to the current size, and inserting at the size appends.
     */
    public void insertItem(String s, int i)
    {
        owner.items.add(i, s);
    }

    @Override
    public int getCount()
    {
        return owner.items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return owner.items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // Reuse the standard preference row frame, wrapped in a checkable container
        LinearLayout tmp=(LinearLayout)(new BasePreference(owner.getActivity())).onCreateView(null);
        // A new row is built on every call, and the recycled view argument is not used.
        CheckableRelativeLayout rltv=((CheckableRelativeLayout)owner.getActivity().getLayoutInflater().inflate(R.layout.list_checkable_relativelayout, null));
        rltv.addView(tmp);
        // Clearing the frame's children and adding the checkable item layout keeps only the frame
        // as the container around the new content.
        tmp.removeAllViews();
        tmp.addView(owner.getActivity().getLayoutInflater().inflate(R.layout.list_item_checkable, null));
        rltv.a();
        ((TextView)rltv.findViewById(R.id.text)).setText((CharSequence)owner.items.get(i));
        return rltv;
    }
}
