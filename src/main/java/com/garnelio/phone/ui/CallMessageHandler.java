/*
 * Delivers message 200202 to CallActivity.access$2000 with arg1 and the CallInfo carried in obj;
 * other codes are ignored.
 */
package com.garnelio.phone.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.garnelio.phone.base.CallInfo;

@SuppressLint({"HandlerLeak"})
class CallMessageHandler extends Handler
{
  final CallActivity activity;

  CallMessageHandler(CallActivity callActivity)
  {
    activity = callActivity;
  }

  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 200202:
      // obj must hold a CallInfo, or this cast throws.
      CallInfo line = (CallInfo)message.obj;
      CallActivity.access$2000(activity, message.arg1, line);
    }
  }
}
