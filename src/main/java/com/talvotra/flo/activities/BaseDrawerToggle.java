/*
 * Drawer toggle that passes the host activity, drawer layout, icon id and two string resources
 * straight to ActionBarDrawerToggle, and keeps a reference to the owning base activity.
 */
package com.talvotra.flo.activities;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class BaseDrawerToggle extends ActionBarDrawerToggle {

    final BaseActivity activity;


    BaseDrawerToggle(BaseActivity activity, Activity host, DrawerLayout layout, int navId, int stringId1, int stringId2)
    {
        super(host, layout, navId, stringId1, stringId2);
        this.activity=activity;
    }

    /**
     * Both drawer callbacks are overridden with empty bodies that do not call super, so opening or
     * closing the drawer runs nothing here.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }
}
