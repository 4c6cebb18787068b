/*
 * Dialog button handler that clears autoAttended and sends event 2 for the transfer line.
 */
package com.garnelio.phone.ui;

import android.content.DialogInterface;

import com.garnelio.phone.audio.CallEventSender;

class HoldCallClickListener
  implements DialogInterface.OnClickListener
{
  final CallActivity activity;

  HoldCallClickListener(CallActivity callActivity)
  {
    activity = callActivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    activity.autoAttended = false;
    // Requires transferLine to be set when the button is pressed.
    CallEventSender.dispatch(2, activity.transferLine.getCode());
  }
}
