/*
 * Runnable executed on the single-thread pool that hands the raw "blf" event arguments to the
 * listener's BLFManager for status processing.
 */
package com.garnelio.blf;

class BlfEventTask implements Runnable {

    final BlfEventListener listener;

    private final Object[] objects;

    BlfEventTask(BlfEventListener eventListener, Object[] objs) {
        this.listener = eventListener;
        this.objects = objs;
    }


    @Override
    public void run() {
        listener.manager.processBlfStatus(objects);
    }
}
