package com.garnelio.settings.ui;

import com.mobeta.android.dslv.s;

/**
 * Drag-sort list callback that accepts every move without reordering anything.
 */
class AccountDragListener implements s {
  final AccountFragment fragment;

  AccountDragListener(AccountFragment accountListFragment) {
    this.fragment = accountListFragment;
  }
  
  @Override
  public boolean a(int from, int to, int count) {
    return true;
  }
}
