/*
 * Describes one account read from an Account XML element and writes it into the account store.
 * apply picks a slot: the index passed in, or the first unconfigured account when that index is
 * -1. It then builds a fresh Account and saves it only when both a user ID and a register server
 * are present. Optional fields are copied only when non-null, and the dialplan goes to the phone
 * settings for that slot.
 */
package com.garnelio.settings.qrcodescan;

import android.content.Context;
import android.provider.Settings;

import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.Logger;
import com.garnelio.settings.PhoneSettings;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Account")
public class AccountEntity extends BaseConfig {

    @XStreamAlias("AccountName")
    private String accountName;
    @XStreamAlias("RegisterServer")
    private String registerServer;
    @XStreamAlias("UserID")
    private String userId;
    @XStreamAlias("AuthID")
    private String authId;
    @XStreamAlias("AuthPass")
    private String authPass;
    @XStreamAlias("Voicemail")
    private String voicemail;
    @XStreamAlias("DisplayName")
    private String displayName;
    @XStreamAlias("OutboundServer")
    private String outboundServer;
    @XStreamAlias("SecOutboundServer")
    private String secOutboundServer;
    @XStreamAlias("Dialplan")
    private String dialplan;

    /**
     * -1 means no slot has been chosen yet.
     */
    private int accountIndex = -1;

    @Override
    public boolean apply(Context context, int waitingAccountIndex) {
        // The caller's index always replaces any earlier value, including a slot found on an
        // earlier call.
        setAccountIndex(waitingAccountIndex);
        boolean bResult = false;
        AccountManager accountManager = AccountManager.getInstance();
        Account[] accounts = accountManager.getAccounts();
        // With no slot requested, take the first account that is not configured. If accounts 0 and
        // 1 are configured and 2 is free, the index becomes 2. If every account is configured, the
        // index stays -1 and nothing is saved.
        if (accountIndex == -1) {
            for (int i = 0; i < accounts.length; i++) {
                if (!accounts[i].isConfigured()) {
                    accountIndex = i;
                    break;
                }
            }
        } else if (userId != null && !"".equals(userId.trim())
                && registerServer != null && !"".equals(registerServer.trim())) {
            accountManager.removeAccount(context, accountIndex);
        }
        Logger.log("AccountEntity","apply accountIndex = " + accountIndex);
        if (accountIndex != -1) {
            Account newAcc = new Account();
            newAcc.setAccountId(accountIndex);
            if (accountName != null)
                newAcc.setName(accountName);
            // A user ID that is null or only whitespace skips saving, so the result stays false.
            if (userId != null && !"".equals(userId.trim())) {
                newAcc.setUserId(userId);
                if (authId != null) {
                    newAcc.setAuthId(authId);
                }
                if (registerServer != null && !"".equals(registerServer.trim())) {
                    newAcc.setSipServer(registerServer);
                    if (authPass != null) {
                        newAcc.setAuthPassword(authPass);
                    }

                    if (voicemail != null) {
                        newAcc.setVoiceMailUserId(voicemail);
                    }
                    if (displayName != null)
                        newAcc.setDisplayName(displayName);
                    // Both outbound servers are written to the account manager for this slot
                    // rather than onto newAcc.
                    if (outboundServer != null)
                        accountManager.setAccountField(accountIndex, outboundServer);
                    if (secOutboundServer != null)
                        accountManager.setAccountDisplay(accountIndex, secOutboundServer);
                    // Stores the system default ringtone URI string through setAccountNumber for
                    // this slot on each successful save.
                    accountManager.setAccountNumber(accountIndex, Settings.System.DEFAULT_RINGTONE_URI.toString());
                    if (dialplan != null){
                        PhoneSettings.getInstance().setDialPlan(accountIndex, dialplan);
                    }
                    // Every account saved here gets setScaEnabled(true).
                    newAcc.setScaEnabled(true);
                    // saveAccount runs after all the per-slot fields are set, and only this path
                    // makes apply return true.
                    accountManager.saveAccount(accountIndex, newAcc);
                    bResult = true;
                }
            }
        }
        return bResult;
    }

    public int getAccountIndex() {
        return accountIndex;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAuthId() {
        return authId;
    }

    public String getAuthPass() {
        return authPass;
    }

    public String getDialplan() {
        return dialplan;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOutboundServer() {
        return outboundServer;
    }

    public String getRegisterServer() {
        return registerServer;
    }

    public String getSecOutboundServer() {
        return secOutboundServer;
    }

    public String getUserId() {
        return userId;
    }

    public String getVoicemail() {
        return voicemail;
    }

    public void setAccountIndex(int accountIndex){
        this.accountIndex = accountIndex;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setAuthPass(String authPass) {
        this.authPass = authPass;
    }

    public void setDialplan(String dialplan) {
        this.dialplan = dialplan;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setOutboundServer(String outboundServer) {
        this.outboundServer = outboundServer;
    }

    public void setRegisterServer(String registerServer) {
        this.registerServer = registerServer;
    }

    public void setSecOutboundServer(String secOutboundServer) {
        this.secOutboundServer = secOutboundServer;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVoicemail(String voicemail) {
        this.voicemail = voicemail;
    }
}
