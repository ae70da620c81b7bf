/*
 * Extends the support drawer toggle so that opening and closing the drawer both report through one
 * activity callback, onDrawerStateChanged.
 */
package com.lanravex.android.scrd.main;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {

    final MainActivity activity;


    /**
     * The activity and host parameters are separate: host, layout, toolbar and the two description
     * strings go to the base toggle, while activity only receives the callbacks.
     */
    DrawerToggle(MainActivity activity, Activity host, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {

        super(host, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);

        this.activity = activity;

    }


    @Override
    public void onDrawerOpened(View drawerView) {

        this.activity.onDrawerStateChanged();

    }

    @Override
    public void onDrawerClosed(View drawerView) {

        this.activity.onDrawerStateChanged();

    }
    
}
