/*
 * When the ringing dialog closes, clears the activity's ringingDialog and ringingLine;
 * CallDismissListener checks ringingDialog before reopening a dialog.
 */
package com.garnelio.phone.ui;

import android.content.DialogInterface;

class RingingDialogDismissListener implements DialogInterface.OnDismissListener
{
  final CallActivity activity;

  RingingDialogDismissListener(CallActivity callActivity)
  {
    activity = callActivity;
  }

  public void onDismiss(DialogInterface dialog)
  {
    activity.ringingDialog = null;
    activity.ringingLine = null;
  }
}
