/*
 * When run, kills the app's own process at once, without any cleanup.
 */
package com.lanravex.android.scrd.main;

import android.os.Process;

class ServiceKiller implements Runnable {
    ServiceKiller(ServiceActionReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Process.killProcess(Process.myPid());
    }

    final ServiceActionReceiver owner;
}
