/*
 * Carries one history row's contact id, name, number, account and local-history flag from getView
 * to the click. On a click it hides the keyboard and calls the adapter's openDetail.
 */
package com.garnelio.phone.ui;

import android.view.View;

import com.garnelio.common.CommonUtils;

class DetailClickListener implements View.OnClickListener {
        final CallMatchAdapter adapter;
        private final Long contactId;
        private final String contactName;
        private final String contactNumber;
        private final Integer account;
        private final Boolean fromLocalHistory;

        DetailClickListener(CallMatchAdapter adapter, Long contactId, String contactName, String contactNumber, Integer account, Boolean fromLocalHistory) {
            this.adapter = adapter;
            this.contactId = contactId;
            this.contactName = contactName;
            this.contactNumber = contactNumber;
            this.account = account;
            this.fromLocalHistory = fromLocalHistory;
        }

        @Override
        public void onClick(View v) {
            // A rapid second tap is dropped, so one gesture opens only one detail fragment.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            adapter.fragment.hideKeyboard();
            com.garnelio.common.Logger.log("DialerFragment", "detailLayout click");
            // A missing account index is passed as -1.
            adapter.openDetail(contactId, contactName, contactNumber, account == null ? -1 : account, fromLocalHistory);
        }
    }
