/*
 * Dialog button handler that marks the transfer as cancelled, sends event 34 and drops the
 * activity's dialog reference.
 */
package com.garnelio.phone.ui;

import android.content.DialogInterface;

import com.garnelio.phone.audio.CallEventSender;

class HangupClickListener
  implements DialogInterface.OnClickListener
{
  final CallActivity activity;

  HangupClickListener(CallActivity callActivity)
  {
    activity = callActivity;
  }


  public void onClick(DialogInterface dialog, int which)
  {
    // The flag makes CallHandler skip the failure message and makes CallDismissListener skip
    // resuming the transfer.
    activity.transferCancelled = true;
    CallEventSender.dispatch(34);
    activity.dialog = null;
  }
}
