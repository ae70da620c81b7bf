/*
 * Drawer button that sends the user to a third fixed store page.
 */
package com.lanravex.android.scrd.main;

class SmartEverClickListener extends StorePageClickListener {
    SmartEverClickListener(MainActivity activity) {
        super(activity, "com.lanravex.android.smartever");
    }
}
