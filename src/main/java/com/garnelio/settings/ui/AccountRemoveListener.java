/*
 * Handles a drag-sort removal in the account list. It marks the removed account as pending, drops
 * its preference from the fragment's list and rebuilds the screen from that list. Only one account
 * is pending at a time.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.mobeta.android.dslv.DragSortListView;
import com.garnelio.common.Logger;

class AccountRemoveListener implements DragSortListView.RemoveListener {
  final AccountFragment fragment;

  AccountRemoveListener(AccountFragment accountListFragment) {
    this.fragment = accountListFragment;
  }
  @Override
  public void remove(int removeItemId) {  
      // removeItemId is a screen position; it matches accountPreferenceList order because the
      // screen is rebuilt from that list.
      Preference p = fragment.getPreferenceScreen()
              .getPreference(removeItemId);

      // -1 means nothing is pending. Example: with pendingAccount 4, removing another row first
      // calls saveAccount(4), then replaces it.
      if (fragment.pendingAccount != -1) {
        fragment.saveAccount(fragment.pendingAccount);
        fragment.pendingAccount = -1;
      } 
              
      // A preference without an accountId extra leaves pendingAccount at -1.
      fragment.pendingAccount = p.getExtras().getInt("accountId", -1);
      
      fragment.accountPreferenceList.remove(p);
      // The screen is cleared and refilled in list order, so the removed row disappears.
      fragment.getPreferenceScreen().removeAll();

      int size = fragment.accountPreferenceList.size();
      Logger.log(size);

      if (size > 0)
      for (int i = 0; i < size; i++) {
          fragment.getPreferenceScreen().addPreference(fragment.accountPreferenceList.get(i));
      }
      
      fragment.showDeleteAccount();
  }

 

}
