package com.garnelio.phone.ui;

import android.content.DialogInterface;

/**
 * Closing the incoming-call dialog clears both the dialog and its line together.
 */
class DialogDismissListener2 implements DialogInterface.OnDismissListener
{
  final CallActivity activity;

  DialogDismissListener2(CallActivity callActivity)
  {
    activity = callActivity;
  }

  public void onDismiss(DialogInterface dialog)
  {
    activity.ringingDialog = null;
    activity.ringingLine = null;
  }
}
