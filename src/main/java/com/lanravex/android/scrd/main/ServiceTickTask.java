/*
 * Refreshes the service's widget when run, and does nothing while there is no widget.
 */
package com.lanravex.android.scrd.main;

class ServiceTickTask implements Runnable {
    ServiceTickTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.widget != null) service.widget.update();
    }

    final MainService service;
}
