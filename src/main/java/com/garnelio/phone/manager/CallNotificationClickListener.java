/*
 * Opens the call screen when the floating status view is tapped. It wraps an intent for
 * CallActivity in a PendingIntent and sends it at once, using the shared PhoneService's context.
 */
package com.garnelio.phone.manager;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import com.garnelio.common.Logger;
import com.garnelio.phone.ui.CallActivity;

class CallNotificationClickListener implements View.OnClickListener {

    final PhoneService service;

    CallNotificationClickListener(PhoneService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(service.context, CallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        PendingIntent pendingIntent = PendingIntent.getActivity(service.context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // A CanceledException is printed and logged under the CallActivity tag rather than
            // thrown, so the tap then has no visible effect.
            pendingIntent.send(service.context, 0, null);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();

            Logger.log(CallActivity.class.getSimpleName(), "" + e.getMessage());
        }
    }
}
