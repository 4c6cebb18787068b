/*
 * Edits the LDAP lookup settings held by the LdapManager singleton. onCreateView inflates the
 * form, wires the two lookup switches and the security row, then loadSettings copies each stored
 * value into its field. save checks max hits, timeout and port before writing anything, stores all
 * fields, hands the manager to a background LDAPSettingTask and leaves the screen. The SSL mode
 * read in onCreate is written back in onDestroy unless save got past its checks, so leaving
 * without a valid save restores the SSL mode the screen started with.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.view.AppSwitch;
import com.garnelio.ldap.LdapManager;

public class LDAPSettingFragment extends MyFragment {

    private EditText server_address;
    private EditText port;
    private EditText base_dn;
    private EditText binding_dn;
    private EditText password;
    private EditText name_attributes;
    private EditText number_attributes;
    private EditText name_filter;
    private EditText number_filter;
    private EditText display_name_attributes;
    private EditText max_hit;
    private EditText search_timeout;
    AppSwitch dialingSwitch;
    AppSwitch incomingSwitch;
    /**
     * SSL mode read in onCreate, before this screen's security row can be used; onDestroy writes
     * it back when saved is still false.
     */
    private String original_setting;
    /**
     * Whether is saved
     */
    private boolean saved = false;

    /**
     * Looks up each field in the inflated layout and fills it from LdapManager. dialingSwitch and
     * incomingSwitch must already be assigned, which onCreateView does before calling this, or the
     * last two lines throw NullPointerException. Numeric settings become text by string
     * concatenation, so a port of 389 shows as "389".
     */
    private void loadSettings(final LinearLayout ldapSettings) {
        LdapManager ldapi = LdapManager.getInstance(getActivity());

        server_address = (EditText) ldapSettings
                .findViewById(R.id.server_address);
        server_address.setText(ldapi.getServerAddress());

        port = (EditText) ldapSettings.findViewById(R.id.port);
        port.setText("" + ldapi.getPort());

        base_dn = (EditText) ldapSettings.findViewById(R.id.base_dn);
        base_dn.setText(ldapi.getBaseDn());

        binding_dn = (EditText) ldapSettings.findViewById(R.id.binding_dn);
        binding_dn.setText(ldapi.getBindDn());

        password = (EditText) ldapSettings.findViewById(R.id.password);
        password.setText(ldapi.getPassword());

        name_attributes = (EditText) ldapSettings
                .findViewById(R.id.name_attributes);
        name_attributes.setText(ldapi.getNameAttr());

        number_attributes = (EditText) ldapSettings
                .findViewById(R.id.number_attributes);
        number_attributes.setText(ldapi.getNumberAttr());

        name_filter = (EditText) ldapSettings.findViewById(R.id.name_filter);
        name_filter.setText(ldapi.getNameFilter());

        number_filter = (EditText) ldapSettings
                .findViewById(R.id.number_filter);
        number_filter.setText(ldapi.getNumberFilter());

        display_name_attributes = (EditText) ldapSettings.
                findViewById(R.id.display_name_attributes);
        display_name_attributes.setText(ldapi.getDisplayNameTemplate());

        max_hit = (EditText) ldapSettings.findViewById(R.id.max_hits);
        max_hit.setText("" + ldapi.getMaxHit());

        search_timeout = (EditText) ldapSettings
                .findViewById(R.id.search_timeout);
        search_timeout.setText("" + ldapi.getTimeout());
        dialingSwitch.setChecked(ldapi.getDialingEnabled());
        incomingSwitch.setChecked(ldapi.getIncomingEnabled());
    }

    @Override
    protected String getTitle() {
        return getString(R.string.ldap_settings);
    }

    @Override
    protected void save() {
        super.save();
        int newint;
        try {
            // The leading "0" makes empty text parse as 0, which the range check below then
            // rejects, and "50" becomes "050", which parses to 50. A minus sign gives text such as
            // "0-5", which throws and ends the save here.
            newint = Integer.parseInt("0" + max_hit.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), R.string.max_hit_toast,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepted max hits are 1 to 100 inclusive; anything else only shows a toast and writes
        // nothing.
        if (newint > 100 || newint <= 0) {
            Toast.makeText(getActivity(), R.string.max_hit_toast,
                    Toast.LENGTH_SHORT).show();
        } else {
            // The timeout is checked before anything is stored, so text that is not a number
            // stops the save with no field written.
            if (!search_timeout.getText().toString().trim().equals("")) {
                try {
                    Integer.parseInt(search_timeout.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), R.string.timeout_exception,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            LdapManager ldapi = LdapManager.getInstance(getActivity());

            // An empty port keeps the stored port. No field has been written yet when a port
            // error returns.
            if (!port.getText().toString().trim().equals("")) {
                try {
                    // Uses the same "0" prefix as max hits. The accepted port range is 5 to 65535,
                    // so "4" is refused and "5060" passes.
                    newint = Integer.parseInt("0"
                            + port.getText().toString().trim());
                    if (newint < 5 || newint > 65535) {
                        Toast.makeText(getActivity(), R.string.sip_port_error,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), R.string.sip_port_error,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Parses the text again without the prefix; the value has already passed the range
                // check, so the same number is stored.
                ldapi.setPort(Integer.parseInt(port.getText().toString()
                        .trim()));
            }
            // This is set only after the port and timeout checks, so an early return leaves saved
            // false and the SSL mode is restored in onDestroy.
            saved = true;
            // From here every field is written with its surrounding spaces trimmed, an empty
            // server address or password included.
            ldapi.setServerAddress(server_address.getText().toString().trim());
            ldapi.setBaseDn(base_dn.getText().toString().trim());
            ldapi.setBindDn(binding_dn.getText().toString().trim());
            ldapi.setPassword(password.getText().toString().trim());
            ldapi.setNameAttr(name_attributes.getText().toString().trim());
            ldapi.setNumberAttr(number_attributes.getText().toString().trim());
            ldapi.setDisplayNameTemplate(display_name_attributes.getText()
                    .toString().trim());
            ldapi.setDialingEnabled(dialingSwitch.isChecked());
            ldapi.setIncomingEnabled(incomingSwitch.isChecked());
            if (!name_filter.getText().toString().trim().equals(null)) {
                ldapi.setNameFilter(name_filter.getText().toString().trim());
            }
            if (!number_filter.getText().toString().trim().equals(null)) {
                ldapi.setNumberFilter(number_filter.getText().toString().trim());
            }
            if (!max_hit.getText().toString().trim().equals("")) {
                ldapi.setMaxHit(Integer.parseInt(max_hit.getText().toString()
                        .trim()));
            }
            // The timeout has no range check. Text that is not a number was already refused above.
            if (!search_timeout.getText().toString().trim().equals("")) {
                try {
                    ldapi.setTimeout(Integer.parseInt(search_timeout.getText()
                            .toString().trim()));
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), R.string.timeout_exception,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Fetches the manager with the application context and passes it, with this fragment,
            // to LDAPSettingTask on a cached thread pool, so save returns without waiting for the
            // task.
            LdapManager ldapiKeep = LdapManager.getInstance(getActivity()
                    .getApplicationContext());
            ThreadPools.executeCached(new LDAPSettingTask(this, ldapiKeep));

            // Reached only after a successful save; every failed check above returns with the
            // screen still open.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once per fragment instance, before the view exists, so onDestroy has the
        // starting mode to restore.
        original_setting = LdapManager.getInstance(getActivity())
                .getSslMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        CommonUtils.resetLastClickTime();
        // Inflated with no parent; the returned layout becomes the fragment's view.
        LinearLayout ldapSettings = (LinearLayout) inflater.inflate(
                R.layout.ldap_settings, null);

        dialingSwitch = (AppSwitch) ldapSettings
                .findViewById(R.id.dialing_switch);
        // Checked by default here; loadSettings then replaces this with the stored state.
        dialingSwitch.setChecked(true);
        RelativeLayout ldapDialLayout = (RelativeLayout) ldapSettings
                .findViewById(R.id.lookup_when_dialing);
        // The listener sits on the whole row rather than on the switch, so a tap anywhere on the
        // row reaches it.
        ldapDialLayout.setOnClickListener(new LDAPCheckToggleListener(this));

        incomingSwitch = (AppSwitch) ldapSettings
                .findViewById(R.id.incoming_switch);
        incomingSwitch.setChecked(true);
        RelativeLayout ldapIncomingLayout = (RelativeLayout) ldapSettings
                .findViewById(R.id.lookup_when_incoming);
        ldapIncomingLayout.setOnClickListener(new LDAPSecondCheckToggleListener(
                this));

        RelativeLayout securitySetting = (RelativeLayout) ldapSettings
                .findViewById(R.id.security_setting);
        securitySetting.setOnClickListener(new LDAPSecurityClickListener(this));
        // Must come after both switches are assigned, because loadSettings sets their checked
        // state.
        loadSettings(ldapSettings);
        return ldapSettings;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Backing out without pressing save also leaves saved false, so the SSL mode is restored
        // in that case too.
        if (!saved) {
            LdapManager.getInstance(getActivity()).setSslMode(original_setting);
        }
    }
}
