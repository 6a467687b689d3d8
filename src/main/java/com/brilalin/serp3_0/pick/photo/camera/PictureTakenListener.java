/*
 * Receives each captured bitmap and its rotation from CameraView and starts the delayed save on
 * the UI thread.
 */
package com.brilalin.serp3_0.pick.photo.camera;

import android.graphics.Bitmap;

import com.google.android.cameraview.CameraView;

class PictureTakenListener implements CameraView.OnPictureTakenListener{

    final com.brilalin.serp3_0.pick.photo.camera.CameraFragment fragment;

    PictureTakenListener(com.brilalin.serp3_0.pick.photo.camera.CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPictureTaken(Bitmap bitmap, int rotation) {
        fragment.getActivity().runOnUiThread(new ShutterDelayTask(
                this, bitmap, rotation
        ));

        // Stopping right after posting the save stops the preview before the save runs.
        fragment.cameraView.stop();
    }
}
