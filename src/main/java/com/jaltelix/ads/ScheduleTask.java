/*
 * One-shot timer task for the cooldown; since Timer runs it off the UI thread, it posts
 * EnableRunnable there.
 */
package com.jaltelix.ads;

import android.util.Log;

import java.util.TimerTask;

class ScheduleTask extends TimerTask {
    final AdManager owner;

    ScheduleTask(AdManager owner){
        this.owner = owner;
    }

    @Override
    public void run() {

        Log.d("Admob", "executing timerTask");

        owner.activity.runOnUiThread(new EnableRunnable(this));
    }
}
