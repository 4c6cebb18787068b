/*
 * Timer task that, each time it fires, switches its owner's forwarding to the out-of-window
 * target.
 */
package com.garnelio.settings;

import android.util.Log;

import java.util.TimerTask;

class ForwardEndTask extends TimerTask {
    final  CallForward owner ;
    
    ForwardEndTask(CallForward callForward)
    {
      this.owner = callForward;
    }

    public void run() {
        Log.d("sss" ,  "mEndTimer");
        owner.applyForward(false);
    }
}
