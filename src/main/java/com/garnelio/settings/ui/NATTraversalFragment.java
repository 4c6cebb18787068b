/*
 * Lets the user pick the NAT traversal mode of one account, stored in NvramStore as a code from
 * "0" to "4". onCreate loads the preference screen, finds the five radio preferences and checks
 * the one that matches the stored code. No button saves the choice: onDestroy reads the checked
 * radio and, only when it differs from the value loaded, commits it and sends the "cfupdated" and
 * "restart_stack" events. getNatLabel turns the same stored code into a display label.
 */
package com.garnelio.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;
import com.garnelio.settings.preference.RadioPreference;

public class NATTraversalFragment extends SaveActionFragment {

    RadioPreference noRadio;
    RadioPreference stunRadio;
    RadioPreference keepAliveRadio;
    RadioPreference upnpRadio;
    RadioPreference autoRadio;
    public String selectedValue;
    private String initialValue;

    /**
     * Returns "" for a null context or for a code outside "0" to "4"; missing or blank stored text
     * counts as "2". accountId indexes NAT_TRAVERSAL directly, so an index outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getNatLabel(Context as, int accountId) {
        String s = "";

        if (as == null) {
            return s;
        }
        String nat;

        nat = NvramStore.getValueOrEmpty(AccountConstants.NAT_TRAVERSAL[accountId]);
        if (nat == null || TextUtils.isEmpty(nat.trim())) {
            nat = "2"; // Default to keep-alive
        }

        if ("0".equals(nat)) {
            s = as.getString(R.string.nat_no);
        } else if ("1".equals(nat)) {
            s = as.getString(R.string.stun);
        } else if ("2".equals(nat)) {
            s = as.getString(R.string.keep_alive);
        } else if ("3".equals(nat)) {
            s = as.getString(R.string.upnp);
        } else if ("4".equals(nat)) {
            s = as.getString(R.string.auto);
        }

        return s;

    }

    public static NATTraversalFragment newInstance(int id) {
        NATTraversalFragment frm = new NATTraversalFragment();
        Bundle args = new Bundle();
        // Stored under "accountId", the key that getAccountId reads back.
        args.putInt("accountId", id);
        frm.setArguments(args);

        return frm;
    }

    private void loadSelection() {
        selectedValue = NvramStore.getValueOrEmpty(AccountConstants.NAT_TRAVERSAL[getAccountId()]);
        if (selectedValue == null || selectedValue.equals("")) {
            selectedValue = "2";
        }
        // Kept so onDestroy can tell whether anything changed. A stored code outside "0" to "4"
        // checks keep-alive but stays raw here, so leaving the screen then stores "2".
        initialValue = selectedValue;
        if (selectedValue.equals("0")) {
            noRadio.setChecked(true);
        } else if (selectedValue.equals("1")) {
            stunRadio.setChecked(true);
        } else if (selectedValue.equals("2")) {
            keepAliveRadio.setChecked(true);
        } else if (selectedValue.equals("3")) {
            upnpRadio.setChecked(true);
        } else if (selectedValue.equals("4")) {
            autoRadio.setChecked(true);
        } else {
            keepAliveRadio.setChecked(true);
        }
    }

    private String readSelection() {
        String selection;
        if (noRadio.isChecked()) {
            selection = "0";
        } else if (stunRadio.isChecked()) {
            selection = "1";
        } else if (keepAliveRadio.isChecked()) {
            selection = "2";
        } else if (upnpRadio.isChecked()) {
            selection = "3";
        } else if (autoRadio.isChecked()) {
            selection = "4";
        } else {
            // With no radio checked the result is "4", whereas loadSelection falls back to "2".
            selection = "4";
        }

        return selection;
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.nat_traversal);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_nat_travesal);

        noRadio = (RadioPreference) findPreference("nat_no");
        stunRadio = (RadioPreference) findPreference("stun");
        keepAliveRadio = (RadioPreference) findPreference("keep_alive");
        upnpRadio = (RadioPreference) findPreference("upnp");
        autoRadio = (RadioPreference) findPreference("auto");

        loadSelection();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The choice is read when the fragment is destroyed, so leaving the screen is what saves
        // it.
        selectedValue = readSelection();
        if (!selectedValue.equals(initialValue)) {
            NvramStore.setValueAndCommit(AccountConstants.NAT_TRAVERSAL[getAccountId()], selectedValue);

            PhoneJNI.instance().handleGuiEvent("cfupdated");
            // restart the stack
            PhoneJNI.instance().handleGuiEvent(
                    "restart_stack", getAccountId());
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No right-hand option is shown, because onDestroy stores the choice.
        setRightOptionVisible(false);

    }
}
