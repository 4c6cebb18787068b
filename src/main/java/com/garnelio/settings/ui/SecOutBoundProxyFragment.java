/*
 * Edits one account's secondary outbound proxy, using the inherited editor and account index.
 * onViewCreated loads the NVRAM value at secOutboundProxyKeys for that account. save commits the
 * trimmed text, sends "cfupdated" and a "restart_stack" event for the account, then goes back.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;

public class SecOutBoundProxyFragment extends DialingPrefixFragment {

  @Override
  protected String getTitle() {
    return getResources().getString(R.string.sec_outbound_proxy);
  }

  @Override
  protected void save() {
    String sproxy = editText.getText().toString().trim();
    if (TextUtils.isEmpty(sproxy)) {
      sproxy = "";
    }
    // getAccountId indexes secOutboundProxyKeys, so it must be within that array's bounds.
    NvramStore.setValueAndCommit(
        AccountConstants.secOutboundProxyKeys[getAccountId()], sproxy);
    PhoneJNI.instance().handleGuiEvent("cfupdated");
    PhoneJNI.instance().handleGuiEvent("restart_stack", getAccountId());
    getActivity().onBackPressed();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    String proxyServer = NvramStore.getValue(AccountConstants.secOutboundProxyKeys[getAccountId()]);
    editText.setHint(R.string.sec_outbound_proxy);
    // A missing value shows an empty field.
    if (proxyServer != null) {
      editText.setText(proxyServer.trim());
    } else {
      editText.setText("");
    }
  }

}
