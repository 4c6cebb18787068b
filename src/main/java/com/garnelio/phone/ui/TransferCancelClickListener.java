/*
 * Dialog button handler that sets targetLineEnded, sends event 2 for the transfer target and drops
 * the dialog reference.
 */
package com.garnelio.phone.ui;

import android.content.DialogInterface;

import com.garnelio.phone.audio.CallEventSender;

class TransferCancelClickListener
  implements DialogInterface.OnClickListener
{
  final CallActivity activity;

  TransferCancelClickListener(CallActivity callActivity)
  {
    activity = callActivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // The flag makes CallDismissListener skip resuming the transfer and show the ringing line
    // instead.
    activity.targetLineEnded = true;
    CallEventSender.dispatch(2, activity.transferTarget.getCode());
    activity.dialog = null;
  }
}
