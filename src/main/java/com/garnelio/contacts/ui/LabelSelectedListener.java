/*
 * Spinner selection listener for a field's type. The first callback is treated as the initial one:
 * it restores the entry's own type, or leaves the custom row in place if one is shown. Every later
 * selection is passed to LabelTypeAdapter.onTypeSelected.
 */
package com.garnelio.contacts.ui;

import android.view.View;
import android.widget.AdapterView;

import com.garnelio.common.Logger;

class LabelSelectedListener implements AdapterView.OnItemSelectedListener {

    final LabelTypeAdapter adapter;

    LabelSelectedListener(LabelTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
        int position, long id) {
        Logger.debug("ContactsEditFragment", "onItemSelected:"
            + position);
        // firstSelection starts true in the adapter and is cleared here, so only the first
        // callback takes this path.
        if (adapter.firstSelection) {
            adapter.firstSelection = false;
        } else {
            adapter.onTypeSelected(position);

            return;
        }

        // With a custom row shown, the selection stays where it is; with no entry type, the
        // selected position is applied as a real choice.
        if (adapter.customTypeShown || adapter.entry.type == null) {

            if (adapter.entry.type == null) {
                adapter.onTypeSelected(position);
            }
        } else {
            // Otherwise the spinner is moved back to the entry's existing type.
            adapter.typeSpinner.setSelection
                (adapter.getPosition(adapter.entry.type));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
