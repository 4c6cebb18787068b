/*
 * Routes line-status messages to the call screen. Codes 200200 and 200201 finish the activity or
 * the conference view. Any other code is treated as a line status, with arg2 giving the line code
 * and arg1 a message type, and it is ignored while currentView is null. For a status, the handler
 * first unwinds a pending transfer when the transfer or target line reports status 6 with type 2,
 * or status 0 or 7. It then passes the event to the current view or the other-line path, and
 * finally refreshes the line list and sensor listening.
 */
package com.garnelio.phone.ui;

import android.os.Handler;
import android.os.Message;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.phone.audio.LineStatusBinder;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.conference.ConferenceManager;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.ui.ConferenceView;

public class CallHandler extends Handler
{
  final CallActivity activity;

  public CallHandler(CallActivity callActivity)
  {
    activity = callActivity;
  }

  public CallInfo getCurrentLine()
  {
    return activity.currentLine;
  }

  public boolean isActivityFinishing()
  {
    return activity.isFinishing();
  }

  @Override
  public void handleMessage(Message message)
  {
    CallInfo line;
    if (message.what == 200200) {
      Logger.log("CallActivity", "finish activity");
      // With a current line in state 2, the activity shows that line instead of finishing.
      if ((activity.currentLine != null) && (activity.currentLine.getState() == 2))
        activity.showLine(activity.currentLine);
      else
        activity.finish();
    }
    else if (message.what == 200201) {
      Logger.log("CallActivity", "handler message FINISH_CONFRENCE_VIEW");
      // currentLine is nulled and the conference info, view and seats are cleared first, so
      // selectDefaultLine runs with no current line and no conference state.
      activity.currentLine = null;
      ConferenceManager.getInstance().setConferenceInfo((ConferenceInfo)null);
      ConferenceManager.getInstance().setFragment((ConferenceView)null);
      ConferenceManager.getInstance().clearSeats();
      activity.selectDefaultLine();
    }
    else if (activity.currentView != null) {
      // arg2 carries the code of the line this status refers to.
      line = LineStatusManager.getInstance().getLine(message.arg2);
      Logger.log("CallActivity", "lineid=" + line.getCode() + "  status:" + message.what + "  msgType:" + message.arg1);

      int i = message.arg1;

      // Status 6 matters only when it concerns the transfer line or its target with arg1 equal to
      // 2. It then aborts the transfer and skips the view update in the else branch.
      if (6 == message.what)
      {
        if (((activity.transferLine == line) || (activity.transferTarget == line)) && (i == 2))
        {
          PhoneAudioManager.getInstance().stopSpeakOnTone();

          if (activity.transferTarget == line) {
            // When the target failed, the original transfer line is passed to holdConferenceLine.
            LineStatusBinder.getInstance().holdConferenceLine(activity.transferLine);
          }

          activity.transferTarget = null;
          activity.transferLine = null;
          // A failure message is shown unless the user cancelled, in which case the cancel flag is
          // consumed instead.
          if (!activity.transferCancelled)
            CallActivity.access$1800(activity, R.string.transfer_failed);
          else
            activity.transferCancelled = false;
          activity.autoAttended = false;
          activity.splitTransferPending = false;
          activity.dismissDialog();
        }
      }
      else
      {
        // Status 0 or 7 on either transfer line ends the transfer: only the matching field is
        // cleared, and the other stays set.
        if (((activity.transferTarget == line) || (activity.transferLine == line)) && ((message.what == 0) || (7 == message.what)))
        {
          PhoneAudioManager.getInstance().stopSpeakOnTone();

          if (activity.transferTarget == line) {
            activity.transferTarget = null;
            // The remaining transfer line goes to holdConferenceLine only when the audio manager
            // reports no call in progress.
            if (!PhoneAudioManager.getInstance().isInCall()) {
              LineStatusBinder.getInstance().holdConferenceLine(activity.transferLine);
            }
          }
          else if (activity.transferLine == line) {
            activity.transferLine = null;
          }
          activity.autoAttended = false;
          activity.splitTransferPending = false;
          activity.dismissDialog();
        }
        if (activity.currentLine != null)
          Logger.log("CallActivity", "mCurrentLine lineid=" + activity.currentLine.getCode() + "  status:" + activity.currentLine.getState());
        else {
          Logger.log("CallActivity", "mCurrentLine== null");
        }
        if ((activity.currentLine != null) && (line.getCode() == activity.currentLine.getCode()))
        {
          // A current line in state 8 that is not kind 2, shown while the ringing view is up, gets
          // a full showLine rebuild rather than an in-place update.
          if ((activity.currentLine.getState() == 8) && (activity.currentLine.getKind() != 2) && (activity.currentView != null) && (activity.currentView.getViewType() == CallViewType.RINGING_VIEW))
          {
            Logger.log("CallActivity", "updateView new call fail line");
            activity.showLine(line);
          }
          else
          {
            Logger.log("CallActivity", "processUpdateCurrentView");
            activity.dispatchLineEvent(message.what, i, line);
          }
        } else {
          Logger.log("CallActivity", "processUpdateOtherView");
          // Events for any line other than the current one go through CallActivity.access$2900.
          CallActivity.access$2900(activity, message.what, i, line);
        }
        // Both steps run for every line-status message, whether it hit the current line or
        // another.
        activity.refreshLines(line);
        activity.updateSensorListening();
      }
    }
  }
}
