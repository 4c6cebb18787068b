/*
 * Makes the floating call status view draggable. Every event stores the raw screen position, less
 * the status bar height, in PhoneService. A down event also stores the finger offset inside the
 * view and the window's starting position, and each move event repositions the window through
 * updateViewPosition.
 */
package com.garnelio.phone.manager;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {
    int startX, startY;
    boolean moved;
    final PhoneService service;
    private final int statusBarHeight;

    DragTouchListener(PhoneService service,int statusBarHeight) {
        this.service = service;
        this.statusBarHeight=statusBarHeight;
        moved = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        service.rawX = motionevent.getRawX();
        service.rawY = motionevent.getRawY()-statusBarHeight;
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                service.touchX = motionevent.getX();
                service.touchY = motionevent.getY();
                startX = service.layoutParams.x;
                startY = service.layoutParams.y;
                break;
            case MotionEvent.ACTION_UP:
                service.touchY = (service.touchX = 0.0F);
                // A drag of more than 5 pixels on either axis makes onTouch return true on
                // release. That consumes the event, so the click listener does not open the call
                // screen; a smaller movement still counts as a tap.
                if (Math.abs(startX - service.layoutParams.x) > 5 || Math.abs(startY - service.layoutParams.y) > 5){
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                service.updateViewPosition();
                break;
            default:
                break;
        }
        return moved;
    }
}
