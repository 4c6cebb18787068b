/*
 * Drag-sort removal gate for the account list. onPrepareRemove returns true for every from, to and
 * count value.
 */
package com.garnelio.settings.ui;

import com.mobeta.android.dslv.GatedDragSortListView;

class AccountDragListener implements GatedDragSortListView.OnPrepareRemoveListener {
  final AccountFragment fragment;

  AccountDragListener(AccountFragment accountListFragment) {
    this.fragment = accountListFragment;
  }
  
  @Override
  public boolean onPrepareRemove(int from, int to, int count) {
    return true;
  }
}
