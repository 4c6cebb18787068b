/*
 * Negative-button handler of the delete confirmation. It does nothing, so the dialog just closes
 * and the history stays as it is.
 */
package com.garnelio.callhistory.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final CallHistoryDetailFragment fragment;

     CancelClickListener(CallHistoryDetailFragment detailfragment) {
        super();
        fragment = detailfragment;
    }

    public void onClick(DialogInterface dialoginterface, int i) { 
    }
}
