/*
 * Clears the activity's ringingLine when the incoming-call dialog opened by CallDismissListener
 * closes, reaching the activity through that listener.
 */
package com.garnelio.phone.ui;

import android.content.DialogInterface;

class ClearLineListener
  implements DialogInterface.OnDismissListener
{
  final CallDismissListener owner;

  ClearLineListener(CallDismissListener dismissListener)
  {
    owner = dismissListener;
  }

  public void onDismiss(DialogInterface dialog)
  {
    owner.activity.ringingLine = null;
  }
}
