/*
 * Shows the account editor: on creation it fills the window's content area with a
 * NewAddAccountFragment built from the launching intent's "accountId" extra, using -1 when that
 * extra is absent.
 */
package com.garnelio.settings.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.garnelio.BaseActivity;
import com.garnelio.settings.ui.NewAddAccountFragment;

public class AccountEditActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, NewAddAccountFragment.newInstance(this.getIntent().getIntExtra("accountId", -1)));
        transaction.commit();
    }
}
