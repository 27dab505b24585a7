/*
 * Dialog button listener that ends the app through MainActivity.exitApp, which stops the ad timers
 * before finishing.
 */
package com.jaltelix.jstutorial;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.exitApp();
    }
}
