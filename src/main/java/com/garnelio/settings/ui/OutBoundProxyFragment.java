/*
 * Edits one account's outbound proxy, using the editor and account index inherited from
 * DialingPrefixFragment. onViewCreated loads the NVRAM value at outboundProxyKeys for that account
 * into the field. save commits the trimmed text, sends "cfupdated" and a "restart_stack" event for
 * the account, hides the keyboard and goes back.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;

public class OutBoundProxyFragment extends DialingPrefixFragment {

  @Override
  protected String getTitle() {
    return getResources().getString(R.string.outbound_proxy);
  }

  @Override
  protected void save() {
    String sproxy = editText.getText().toString().trim();
    if (TextUtils.isEmpty(sproxy)) {
      sproxy = "";
    }
    // getAccountId indexes outboundProxyKeys, so it must be within that array's bounds.
    NvramStore.setValueAndCommit(
        AccountConstants.outboundProxyKeys[getAccountId()], sproxy);
    PhoneJNI.instance().handleGuiEvent("cfupdated");
    PhoneJNI.instance().handleGuiEvent("restart_stack", getAccountId());
    hideKeyboardIfFocused();
    getActivity().onBackPressed();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    String proxyServer = NvramStore
        .getValue(AccountConstants.outboundProxyKeys[getAccountId()]);
    editText.setHint(R.string.outbound_proxy);
    // A missing value shows an empty field.
    if (proxyServer != null) {
      editText.setText(proxyServer.trim());
    } else {
      editText.setText("");
    }
  }
}
