/*
 * Holds one capture and, when run on the UI thread, schedules a DelayedSaveTask 1500 ms later. The
 * new Handler binds to the main thread's looper, so the save starts there.
 */
package com.brilalin.serp3_0.pick.photo.camera;

import android.graphics.Bitmap;
import android.os.Handler;

class ShutterDelayTask implements Runnable {

    final PictureTakenListener listener;
    final Bitmap bitmap;
    final int rotation;

    ShutterDelayTask(PictureTakenListener listener, Bitmap bitmap, int rotation) {
        this.listener = listener;
        this.bitmap = bitmap;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        // wait 1.5 s before rotating and saving the picture
        new Handler().postDelayed(new DelayedSaveTask(this), 1500);
    }
}
