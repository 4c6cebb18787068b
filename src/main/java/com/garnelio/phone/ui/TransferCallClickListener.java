/*
 * Dialog button handler that sends event 1 for the transfer line and clears autoAttended, but only
 * when no split transfer is pending and the transfer line exists and is active.
 */
package com.garnelio.phone.ui;

import android.content.DialogInterface;

import com.garnelio.phone.audio.CallEventSender;

class TransferCallClickListener
  implements DialogInterface.OnClickListener
{
  final CallActivity activity;

  TransferCallClickListener(CallActivity callActivity)
  {
    activity = callActivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    if ((!activity.splitTransferPending) && (activity.transferLine != null) && (activity.transferLine.isActive())) {
      activity.autoAttended = false;
      CallEventSender.dispatch(1, activity.transferLine.getCode());
    }
  }
}
