/*
 * Dialog button listener that cancels the dialog and leaves the activity as it was; the exit
 * prompt uses it for No.
 */
package com.jaltelix.jstutorial;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
