/*
 * Applies a drag-and-drop move to the adapter's list and to the list view's checked states.
 */
package com.garnelio.settings.ui;

import com.mobeta.android.dslv.DragSortListView;

class DragItemMoveListener implements DragSortListView.DropListener {
    final DSLVFragment fragment;

    DragItemMoveListener(DSLVFragment dslvfragment)
    {
        super();
        fragment = dslvfragment;
    }

    @Override
    public void drop(int i, int j)
    {
        // A drop onto its own place is skipped. Removing and then inserting at j lands the item at
        // j in the final list: [A,B,C,D] with drop(0,2) gives [B,C,A,D].
        if(i != j)
        {
            String s = (String)fragment.adapter.getItem(i);
            fragment.adapter.removeItem(i);
            fragment.adapter.insertItem(s, j);
            // Check states are moved as well so that each check stays with its item.
            fragment.adapter.notifyDataSetChanged();
            ((DragSortListView)fragment.getListView()).moveCheckState(i, j);
        }
    }
}
