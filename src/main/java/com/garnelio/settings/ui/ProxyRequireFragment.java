/*
 * Edits one account's Proxy-Require value, using the inherited editor and account index.
 * onViewCreated loads the NVRAM value at proxyRequireKeys for that account. save commits the
 * trimmed text, sends only "cfupdated" with no stack restart, hides the keyboard and goes back.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;

public class ProxyRequireFragment extends DialingPrefixFragment {
  @Override
  protected String getTitle() {
    return getResources().getString(R.string.proxy_require);
  }

  @Override
  protected void save() {
    String sproxy = editText.getText().toString().trim();
    if (TextUtils.isEmpty(sproxy)) {
      sproxy = "";
    }
    // getAccountId indexes proxyRequireKeys, so it must be within that array's bounds.
    NvramStore.setValueAndCommit(
        AccountConstants.proxyRequireKeys[getAccountId()], sproxy);
    PhoneJNI.instance().handleGuiEvent("cfupdated");
    hideKeyboardIfFocused();
    getActivity().onBackPressed();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    String proxyServer = NvramStore.getValue(AccountConstants.proxyRequireKeys[getAccountId()]);
    editText.setHint(R.string.proxy_require);
    // A missing value shows an empty field.
    if (proxyServer != null) {
      editText.setText(proxyServer.trim());
    } else {
      editText.setText("");
    }
  }
}
