/*
 * Stores which drawer row was tapped and closes the drawer. The row's action does not run here;
 * DrawerToggle runs it once the drawer has finished closing.
 */
package com.tallevel.voicechanger.activities;

import androidx.core.view.GravityCompat;
import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    DrawerItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // DrawerToggle.onDrawerClosed reads this value and then resets it to -1.
        activity.pendingDrawerPosition = position;
        activity.drawerLayout.closeDrawer(GravityCompat.START);
    }
}
