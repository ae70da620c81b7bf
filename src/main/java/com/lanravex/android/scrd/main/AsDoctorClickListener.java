/*
 * Drawer button that opens the store page of one fixed app package.
 */
package com.lanravex.android.scrd.main;

class AsDoctorClickListener extends StorePageClickListener {
    AsDoctorClickListener(MainActivity activity) {
        super(activity, "com.lanravex.android.asdoctor");
    }
}
