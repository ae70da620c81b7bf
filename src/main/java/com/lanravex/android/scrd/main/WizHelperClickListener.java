/*
 * A StorePageClickListener bound to one fixed package name for the given activity.
 */
package com.lanravex.android.scrd.main;

class WizHelperClickListener extends StorePageClickListener {
    WizHelperClickListener(MainActivity activity) {
        super(activity, "com.lanravex.android.wizhelper");
    }
}
