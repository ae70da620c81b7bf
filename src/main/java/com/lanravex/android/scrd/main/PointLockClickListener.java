/*
 * Drawer button that opens the store page of another fixed app.
 */
package com.lanravex.android.scrd.main;

class PointLockClickListener extends StorePageClickListener {
    PointLockClickListener(MainActivity activity) {
        super(activity, "com.lanravex.android.pointlockm");
    }
}
