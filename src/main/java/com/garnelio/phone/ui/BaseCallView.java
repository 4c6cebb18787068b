/*
 * Abstract LinearLayout base for call screens that refreshes when either of two refresh actions is
 * broadcast. A CallViewReceiver built for this view is registered on attach and unregistered on
 * detach, so it listens only while the view is in a window. Subclasses supply the phone listener
 * setup and the speaker view update. sendRefreshBroadcast fires one of the two actions and then
 * updates audio state.
 */
package com.garnelio.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.base.CallInfo;

public abstract class BaseCallView extends LinearLayout {
    /**
     * One receiver per view, reused so the unregister call matches the earlier register call.
     */
    private BroadcastReceiver refreshReceiver = new CallViewReceiver(this);

    public static void sendRefreshBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.garnelio.phone.ui.action_bluetooth_view_fresh"));
        // Runs at once, while registered receivers get the broadcast asynchronously.
        PhoneAudioManager.getInstance().updateAudioState();
    }

    protected abstract void setPhoneListener(CallInfo callInfo);

    public abstract void updateSpeakerView();

    public BaseCallView(Context context) {
        super(context);
    }

    public BaseCallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter("com.garnelio.phone.ui.action_bluetooth_view_fresh");
        filter.addAction("com.garnelio.refresh_callview_info");
        getContext().registerReceiver(this.refreshReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is caught and printed.
        try {
            getContext().unregisterReceiver(this.refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }
}
