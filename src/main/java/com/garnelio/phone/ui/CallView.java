/*
 * Contract each call screen meets: report its type, take line updates, and refresh or finish
 * itself.
 */
package com.garnelio.phone.ui;

import com.garnelio.phone.base.CallInfo;

public interface CallView
{
  public abstract CallViewType getViewType();

  public abstract boolean isConference();

  public abstract void onLineUpdated(int paramInt1, int paramInt2, CallInfo paramCallInfo);

  public abstract void refreshView();

  public abstract void finishView();
}
