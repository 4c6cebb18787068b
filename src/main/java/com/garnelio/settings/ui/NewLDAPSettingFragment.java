/*
 * Edits the LDAP directory settings held by LdapManager. onCreate binds the preferences through
 * initPreferences, reads the SSL mode from LdapManager and copies it into the "ldap_security" app
 * preference, then loadSettings puts every LdapManager value into the fields' text and summary.
 * From onResume to onPause, shared-preference changes refresh summaries, and onPreferenceChange
 * clamps port and max-hit edits. When the screen is shown again, onHiddenChanged reads the
 * security mode back from "ldap_security". onSave checks the timeout, writes the fields to
 * LdapManager, commits NVRAM, starts NewLDAPSettingTask on a cached thread pool and leaves the
 * screen.
 */
package com.garnelio.settings.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.garnelio.R;
import com.garnelio.common.PrefsHelper;
import com.garnelio.common.ThreadPools;
import com.garnelio.connect.NvramJNI;
import com.garnelio.ldap.LdapManager;
import com.garnelio.settings.preference.AppSwitchPreference;
import com.garnelio.settings.preference.SimpleEditTextPreference;

public class NewLDAPSettingFragment extends SaveActionFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

  private SimpleEditTextPreference serverAddress;
  private SimpleEditTextPreference port;
  private SimpleEditTextPreference baseDn;
  private SimpleEditTextPreference bindingDn;
  private SimpleEditTextPreference ldapPassword;
  private SimpleEditTextPreference nameAttributes;
  private SimpleEditTextPreference numberAttributes;
  private SimpleEditTextPreference nameFilter;
  private SimpleEditTextPreference numberFilter;
  private SimpleEditTextPreference displayNameAttributes;
  private SimpleEditTextPreference maxHits;
  private SimpleEditTextPreference searchTimeout;
  private Preference securitySetting;
  private AppSwitchPreference dialingSwitch;
  private AppSwitchPreference incomingSwitch;
  private String securityMode;

  /**
   * Needs initPreferences to have bound the fields and securityMode to be set, so onCreate calls
   * it last. Each field gets the same value as text and summary, except the password, whose
   * summary is one asterisk per character: "abc" shows "***" while the text keeps "abc".
   */
  private void loadSettings() {
    LdapManager ldapManager = LdapManager.getInstance(getActivity());

    serverAddress.setSummary(ldapManager.getServerAddress());
    serverAddress.setText(ldapManager.getServerAddress());

    port.setSummary(ldapManager.getPort() + "");
    port.setText(ldapManager.getPort() + "");

    baseDn.setSummary(ldapManager.getBaseDn());
    baseDn.setText(ldapManager.getBaseDn());

    bindingDn.setSummary(ldapManager.getBindDn());
    bindingDn.setText(ldapManager.getBindDn());

    StringBuffer password = new StringBuffer();
    for (int i = 0; i < ldapManager.getPassword().length(); i++) {
      password.append("*");
    }
    ldapPassword.setSummary(password.toString());
    ldapPassword.setText(ldapManager.getPassword());

    nameAttributes.setSummary(ldapManager.getNameAttr());
    nameAttributes.setText(ldapManager.getNameAttr());

    numberAttributes.setSummary(ldapManager.getNumberAttr());
    numberAttributes.setText(ldapManager.getNumberAttr());

    nameFilter.setSummary(ldapManager.getNameFilter());
    nameFilter.setText(ldapManager.getNameFilter());

    numberFilter.setSummary(ldapManager.getNumberFilter());
    numberFilter.setText(ldapManager.getNumberFilter());

    displayNameAttributes.setSummary(ldapManager.getDisplayNameTemplate());
    displayNameAttributes.setText(ldapManager.getDisplayNameTemplate());

    maxHits.setSummary(ldapManager.getMaxHit() + "");
    maxHits.setText(ldapManager.getMaxHit() + "");

    searchTimeout.setSummary(ldapManager.getTimeout() + "");
    searchTimeout.setText(ldapManager.getTimeout() + "");

    // Uses the securityMode field rather than LdapManager, so the summary follows the mode last
    // read in onCreate or onHiddenChanged.
    securitySetting.setSummary(LDAPSecurityFragment.getSecurityTypeText(getActivity(),
        securityMode));

    // Overrides the checked state onCreate set just before, so the stored flags win.
    dialingSwitch.setChecked(ldapManager.getDialingEnabled());
    incomingSwitch.setChecked(ldapManager.getIncomingEnabled());
  }

  /**
   * The casts require settings_ldap to declare these keys with these preference types. Only port
   * and max hits get this fragment as change listener, so they are the only fields clamped; the
   * search timeout gets a number keyboard but no range check.
   */
  private void initPreferences() {
    serverAddress = (SimpleEditTextPreference) findPreference("server_address");
    port = (SimpleEditTextPreference) findPreference("port");
    port.setHintText("5~65535");
    port.setOnPreferenceChangeListener(this);
    baseDn = (SimpleEditTextPreference) findPreference("base_dn");
    bindingDn = (SimpleEditTextPreference) findPreference("binding_dn");
    ldapPassword = (SimpleEditTextPreference) findPreference("ldap_password");
    nameAttributes = (SimpleEditTextPreference) findPreference("name_attributes");
    numberAttributes = (SimpleEditTextPreference) findPreference("number_attributes");
    nameFilter = (SimpleEditTextPreference) findPreference("name_filter");
    numberFilter = (SimpleEditTextPreference) findPreference("number_filter");
    displayNameAttributes = (SimpleEditTextPreference) findPreference("display_name_attributes");
    maxHits = (SimpleEditTextPreference) findPreference("max_hits");
    searchTimeout = (SimpleEditTextPreference) findPreference("search_timeout");
    securitySetting = findPreference("security_setting");
    dialingSwitch = (AppSwitchPreference) findPreference("dialing_switch");
    incomingSwitch = (AppSwitchPreference) findPreference("incoming_switch");

    port.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    maxHits.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    maxHits.setHintText("1~100");
    maxHits.setOnPreferenceChangeListener(this);
    searchTimeout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

    // The text class combined with the password variation makes the field hide the typed
    // characters.
    ldapPassword.getEditText().setInputType(
        InputType.TYPE_TEXT_VARIATION_PASSWORD
            | InputType.TYPE_CLASS_TEXT);
  }

  @Override
  protected String getTitle() {
    return getString(R.string.ldap_settings);
  }

  @Override
  protected void onSave() {
    // The timeout is checked before LdapManager is touched, so a bad timeout leaves every stored
    // value as it was.
    super.onSave();
    // A timeout that fails to parse, such as one beyond the int range, shows a toast and stops the
    // save before any field is written.
    if (!searchTimeout.getText().toString().trim().equals("")) {
      try {
        Integer.parseInt(searchTimeout.getText().toString().trim());
      } catch (NumberFormatException e) {
        Toast.makeText(getActivity(), R.string.timeout_exception,
            Toast.LENGTH_SHORT).show();
        return;
      }
    }
    // An empty port leaves the stored port unchanged, while text fields are written even when
    // empty.
    LdapManager ldapManager = LdapManager.getInstance(getActivity());
    ldapManager.setServerAddress(serverAddress.getText().toString().trim());
    if (!port.getText().toString().trim().equals("")) {
      ldapManager.setPort(Integer.parseInt(port.getText().toString().trim()));
    }
    ldapManager.setBaseDn(baseDn.getText().toString().trim());
    ldapManager.setBindDn(bindingDn.getText().toString().trim());
    ldapManager.setPassword(ldapPassword.getText().toString().trim());
    ldapManager.setNameAttr(nameAttributes.getText().toString().trim());
    ldapManager.setNumberAttr(numberAttributes.getText().toString().trim());
    ldapManager.setDisplayNameTemplate(displayNameAttributes.getText()
        .toString().trim());
    ldapManager.setDialingEnabled(dialingSwitch.isChecked());
    ldapManager.setIncomingEnabled(incomingSwitch.isChecked());
    // Name and number filters are written on each save, empty text included.
    if (!nameFilter.getText().toString().trim().equals(null)) {
      ldapManager.setNameFilter(nameFilter.getText().toString().trim());
    }
    if (!numberFilter.getText().toString().trim().equals(null)) {
      ldapManager.setNumberFilter(numberFilter.getText().toString().trim());
    }
    // An empty max-hits field keeps the stored count.
    if (!maxHits.getText().toString().trim().equals("")) {
      ldapManager.setMaxHit(Integer.parseInt(maxHits.getText().toString()
          .trim()));
    }
    // A timeout that does not parse was already refused above.
    if (!searchTimeout.getText().toString().trim().equals("")) {
      try {
        ldapManager.setTimeout(Integer.parseInt(searchTimeout.getText()
            .toString().trim()));
      } catch (NumberFormatException e) {
        Toast.makeText(getActivity(), R.string.timeout_exception,
            Toast.LENGTH_SHORT).show();
        return;
      }
    }
    // The mode saved is the one read in onCreate or the latest onHiddenChanged, not a field of
    // this screen.
    ldapManager.setSslMode(securityMode);
    // Called after every setter and before the background task starts and the screen closes.
    NvramJNI.nvramCommit();
    // NewLDAPSettingTask gets this fragment and the manager and runs off the UI thread.
    ThreadPools.executeCached(new NewLDAPSettingTask(this, ldapManager));
    getActivity().onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.settings_ldap);
    initPreferences();
    // Only a starting state: loadSettings below replaces both with the values from LdapManager.
    dialingSwitch.setChecked(true);
    incomingSwitch.setChecked(true);
    securityMode = LdapManager.getInstance(getActivity()).getSslMode();
    // Copies the manager's mode into app preferences so onHiddenChanged reads the current value
    // until something else changes the key.
    PrefsHelper.putString(getActivity(), "ldap_security", securityMode);
    loadSettings();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // Falls back to "0" when the key is missing.
      securityMode = PrefsHelper.getDefaultString(getActivity(), "ldap_security", "0");
      securitySetting.setSummary(LDAPSecurityFragment.getSecurityTypeText(getActivity(),
          securityMode));
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops summary updates while paused; onResume registers the listener again.
    getPreferenceScreen().getSharedPreferences()
        .unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    boolean ret = true;
    String info = String.valueOf(newValue);
    if (maxHits == preference) {
      try {
        int value = Integer.parseInt(info);
        if (value > 100) {
          value = 100;
          ret = false;
        } else if (value < 1) {
          value = 1;
          ret = false;
        }
        // Max hits has its text set even when in range, and its summary always follows the clamped
        // value.
        maxHits.setText("" + value);
        maxHits.setSummary("" + value);
      } catch (NumberFormatException e) {
        ret = false;
      }
    } else if (port == preference) {
      try {
        int value = Integer.parseInt(info);
        if (value < 5) {
          value = 5;
          port.setText(5 + "");
          ret = false;
        } else if (value > 65535) {
          value = 65535;
          port.setText(65535 + "");
          ret = false;
        }

        // Port's text is only set when clamped; an accepted value is left for the framework to
        // store.
        port.setSummary("" + value);
      } catch (NumberFormatException e) {
        ret = false;
      }
    }
    return ret;
  }

  @Override
  public void onResume() {
    super.onResume();
    getPreferenceScreen().getSharedPreferences()
        .registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
      String key) {
    // findPreference returns null for keys not on this screen, which fails the instanceof test and
    // is ignored.
    Preference preference = findPreference(key);
    if (preference instanceof SimpleEditTextPreference) {
      SimpleEditTextPreference editText = (SimpleEditTextPreference) preference;
      if (editText == ldapPassword) {
        StringBuffer password = new StringBuffer();
        for (int i = 0; i < editText.getText().length(); i++) {
          password.append("*");
        }
        preference.setSummary(password.toString());
      } else {
        preference.setSummary(editText.getText());
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Shows the save option; with visible true, SaveActionFragment attaches no radio selection
    // listener.
    setRightOptionVisible(true);
  }

}
