/*
 * Root object for an AccountConfig XML element, holding its version attribute and every Account
 * child. apply passes the same waiting index to each account entry in turn.
 */
package com.garnelio.settings.qrcodescan;

import android.content.Context;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("AccountConfig")
public class AccountConfig extends BaseConfig {

    @XStreamAlias("version")
    @XStreamAsAttribute
    private String mVersion;
    @XStreamImplicit(itemFieldName = "Account")
    private List<AccountEntity> mAccounts;

    @Override
    public boolean apply(Context context, int waitingAccountIndex) {
        // Every entity is applied even after one succeeds, so the result is true if at least one
        // account was saved; a null list gives false.
        boolean result = false;
        if (mAccounts != null) {
            for (AccountEntity account : mAccounts) {
                if (account.apply(context, waitingAccountIndex) && result != true) {
                    result = true;
                }
            }
        }
        return result;
    }

    public List<AccountEntity> getAccounts(){
        return mAccounts;
    }
}
