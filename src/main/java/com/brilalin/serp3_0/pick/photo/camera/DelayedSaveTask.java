/*
 * A Runnable that fires 1.5 s after capture and passes the stored bitmap and rotation to the
 * fragment's rotateAndSave.
 */
package com.brilalin.serp3_0.pick.photo.camera;

class DelayedSaveTask implements Runnable {

    final ShutterDelayTask task;

    DelayedSaveTask(ShutterDelayTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.fragment.rotateAndSave(
                task.bitmap, task.rotation
        );
    }
}
