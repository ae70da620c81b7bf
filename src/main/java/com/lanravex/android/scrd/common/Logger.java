/*
 * Logging helpers in which every method but logException does nothing, so info, warn and error
 * calls produce no output; logException prints the stack trace.
 */
package com.lanravex.android.scrd.common;

public class Logger {

    public static void logVerbose(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logWarn(String tag, String message) {
    }

    public static void logError(String tag, String message) {
    }

    public static void logException(String tag, Throwable e) {
        e.printStackTrace();
    }
 }
