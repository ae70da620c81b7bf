/*
 * Runs one tick of a once-a-second countdown on the service's handler. Each tick decrements the
 * shared counter. While the count is above zero, the tick shows it in a toast and reposts itself
 * one second later. Once the count reaches zero or below, the tick clears the toast and sends the
 * stored message id to the handler after one more second.
 */
package com.lanravex.android.scrd.main;

import java.util.concurrent.atomic.AtomicInteger;

class CountdownTask implements Runnable {
    CountdownTask(MainService service, AtomicInteger counter, int actionId) {
        this.service = service;
        this.counter = counter;
        what = actionId;
    }

    @Override
    public void run() {
        int value = counter.decrementAndGet();

        // Starting from 3, the first two ticks show 2 and 1, and the third reaches 0 and sends
        // what, so the count is never shown as zero.
        if (value <= 0) {
            if (service.toast != null) service.toast.cancel();
            service.handler.sendEmptyMessageDelayed(what, 1000);
        } else {
            if (service.toast != null) service.toast.cancel();
            service.toast = MessageUtils.showCountToast(service.context, value, 0, service.toast);
            service.handler.postDelayed(this, 1000);
        }
    }

    private final AtomicInteger counter;
    private final int what;
    final MainService service;
}
