/*
 * Imitates a camera view without hardware: start and stop toggle an opened flag and the background
 * colour. Once opened, takePicture reports focus lock at once, then posts a solid 640x480 bitmap
 * to the listener on the main thread with rotation 0. The bitmap is light grey for the front
 * camera and grey for the back. When the view is not opened, takePicture and switchCamera report
 * an IllegalStateException to their listeners instead. Flash is only stored.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Size;
import android.widget.FrameLayout;

/**
 * Stand-in for the camera preview view (com.google.android.cameraview.CameraView, a device part).
 * A plain stand-in: there is no camera hardware here, so a "picture" is a plain solid-colour
 * bitmap of the preview size, delivered on the main thread like a real capture callback.
 * Only the members the app calls are here.
 */
public class CameraView extends FrameLayout {

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;

    public interface OnPictureTakenListener {
        void onPictureTaken(Bitmap bitmap, int rotation);
    }

    public interface OnFocusLockedListener {
        void onFocusLocked();
    }

    public interface OnTurnCameraFailListener {
        void onTurnCameraFail(Exception e);
    }

    public interface OnCameraErrorListener {
        void onCameraError(Exception e);
    }

    private static final Size PREVIEW_SIZE = new Size(640, 480);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean opened;
    private boolean facingFront;
    private int flash = FLASH_OFF;

    private OnPictureTakenListener pictureTakenListener;
    private OnFocusLockedListener focusLockedListener;
    private OnTurnCameraFailListener turnCameraFailListener;
    private OnCameraErrorListener cameraErrorListener;

    public CameraView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void start() {
        opened = true;
        setBackgroundColor(Color.DKGRAY);
    }

    public void stop() {
        opened = false;
        setBackgroundColor(Color.BLACK);
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public Size getPreviewSize() {
        return PREVIEW_SIZE;
    }

    /** Focus locks at once; the picture (front camera light grey, back camera grey) follows. */
    public void takePicture() {
        if (!opened) {
            if (cameraErrorListener != null) {
                cameraErrorListener.onCameraError(new IllegalStateException("Camera is not ready"));
            }
            return;
        }
        if (focusLockedListener != null) {
            focusLockedListener.onFocusLocked();
        }
        final Bitmap picture = Bitmap.createBitmap(PREVIEW_SIZE.getWidth(), PREVIEW_SIZE.getHeight(), Bitmap.Config.ARGB_8888);
        picture.eraseColor(facingFront ? Color.LTGRAY : Color.GRAY);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pictureTakenListener != null) {
                    pictureTakenListener.onPictureTaken(picture, 0);
                }
            }
        });
    }

    public void switchCamera() {
        if (!opened) {
            if (turnCameraFailListener != null) {
                turnCameraFailListener.onTurnCameraFail(new IllegalStateException("Camera is not opened"));
            }
            return;
        }
        facingFront = !facingFront;
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void setOnPictureTakenListener(OnPictureTakenListener listener) {
        this.pictureTakenListener = listener;
    }

    public void setOnFocusLockedListener(OnFocusLockedListener listener) {
        this.focusLockedListener = listener;
    }

    public void setOnTurnCameraFailListener(OnTurnCameraFailListener listener) {
        this.turnCameraFailListener = listener;
    }

    public void setOnCameraErrorListener(OnCameraErrorListener listener) {
        this.cameraErrorListener = listener;
    }
}
