/*
 * Applies results that background tasks post back to the fragment. Code 1002 carries the loaded
 * conference list from LoadConferencesTask, and code 1026 carries the delete outcome from
 * DeleteConferenceTask. Other codes are ignored.
 */
package com.garnelio.phone.conference.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garnelio.R;
import com.garnelio.phone.conference.b.ConferenceInfo;

import java.util.ArrayList;
import java.util.List;

class ConferenceHandler extends Handler {

     ConferenceHandler(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    final ConferenceFragment fragment;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1002: {
                fragment.loaded = false;
                // A reload requested while this load was running is started here, before the list
                // below is swapped in.
                if (fragment.reloadPending) {
                    fragment.reloadPending = false;
                    fragment.loadConferences();
                }
                fragment.progressContainer.setVisibility(View.GONE);
                if (msg.obj != null) {

                    // Keeps a shallow copy so the adapter's list is a separate ArrayList from the
                    // one the loader thread is still walking; the cast requires msg.obj to be an
                    // ArrayList.
                    fragment.conferences = (List<ConferenceInfo>) (ArrayList<ConferenceInfo>) ((ArrayList<ConferenceInfo>) msg.obj).clone();
                } else {
                    fragment.conferences = null;
                }
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                fragment.emptyView.setText(R.string.no_conference_show);

                break;
            }

            case 1026: {
                fragment.dismissProgressDialog();

                // arg1 is 1 only when the DAO reported success, and only success leaves selection
                // mode.
                if (msg.arg1 == 1) {
                    fragment.showToast(R.string.delete_successfully);
                    fragment.setSelectionMode(false);

                } else {
                    fragment.showToast(R.string.delete_failed);
                }

                break;
            }

            default:
                break;
        }
    }
}
