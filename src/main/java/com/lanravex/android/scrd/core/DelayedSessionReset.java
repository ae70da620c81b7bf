/*
 * Delayed task, posted by StartCallback, that resets the service's recording session once the stop
 * request has had time to act.
 */
package com.lanravex.android.scrd.core;

class DelayedSessionReset implements Runnable {

  final StartCallback callback;

  DelayedSessionReset(StartCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.service.recordSession.reset();
  }
}
