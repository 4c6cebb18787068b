/*
 * Reacts to a dialog closing on the call screen. It clears the dialog flags kept in CallState and
 * on CallActivity and, for an auto-attended transfer, may dispatch event 1 for the transfer line.
 * It then either shows the ringing line or reopens an incoming-call dialog for it. Its outcome
 * depends on the transfer fields that the click listeners and CallHandler set before the dismiss.
 */
package com.garnelio.phone.ui;

import android.content.DialogInterface;

import com.garnelio.phone.audio.CallEventSender;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.manager.CallState;

class CallDismissListener
  implements DialogInterface.OnDismissListener
{
  final CallActivity activity;

  CallDismissListener(CallActivity callActivity)
  {
    activity = callActivity;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    CallState.dialogShowing = false;
    if (activity.autoAttended) {
      CallState.autoAttendedPending = false;
      activity.autoAttended = false;
      // Event 1 is sent only when neither cancel path (transferCancelled or targetLineEnded) was
      // taken, and only while the transfer line is still active.
      if ((!activity.transferCancelled) && (!activity.targetLineEnded)) {
        if ((activity.transferLine != null) && (activity.transferLine.isActive()))
          CallEventSender.dispatch(1, activity.transferLine.getCode());
        PhoneAudioManager.getInstance().stopSpeakOnTone();
      }
    }
    // Dropping queued 200202 messages stops a pending CallMessageHandler action from running after
    // the dialog has closed.
    activity.handler.removeMessages(200202);
    if ((activity.ringingLine != null) && (activity.currentLine != activity.ringingLine))
    {
      if (activity.targetLineEnded) {
        // The flag is consumed here so the next dismiss takes the normal path.
        activity.targetLineEnded = false;
        activity.showLine(activity.ringingLine);
      } else if ((LineStatusManager.getInstance().findOtherActiveLine(activity.ringingLine.getCode()) != null)
          && (!activity.isFinishing()) && (activity.ringingDialog != null) && (!activity.ringingDialog.isShowing())) {
        // The new dialog gets a ClearLineListener, which clears ringingLine when that dialog
        // closes.
        activity.ringingDialog = new IncomingCallDialog(activity, activity.blurredBg, activity.currentLine, new ClearLineListener(this));
        activity.ringingDialog.show();
      }
    }
  }
}
