/*
 * Logging facade whose info, debug and warning methods do nothing; only logError acts, printing
 * the stack trace.
 */
package com.lanravex.android.scrd.main;

public class AppLog {

    static public void logInfo(String tag, String text) {
    }

    static public void logError(String tag, Throwable e) {
        e.printStackTrace();
    }

    static public void logDebug(String tag, String msg) {
    }

    static public void logWarning(String tag, String msg) {
    }
}
