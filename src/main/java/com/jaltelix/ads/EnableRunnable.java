/*
 * Sets the manager's canShow back to true on the UI thread, ending the cooldown.
 */
package com.jaltelix.ads;

class EnableRunnable implements Runnable {
    final ScheduleTask task;

    EnableRunnable(ScheduleTask task){
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.canShow = true;
    }
}
