/*
 * Contract a dialog host implements: showing built dialogs, receiving input or choice results, and
 * retry, close and exit events.
 */
package com.lanravex.android.scrd.main;

import android.app.AlertDialog;

public interface DialogCallback {
    public void showDialog(AlertDialog.Builder builder);
    public void handleInput(String actName, String s);
    public void handleChoice(int action, int button);
    public void onRetry();
    public void onClose();
    public void onExit();
}
