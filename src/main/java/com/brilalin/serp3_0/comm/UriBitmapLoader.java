/*
 * Loads an image from a URI off the UI thread, scales it against a 1024 limit, and rotates it by
 * EXIF orientation when the URI path names an existing local file. onPreExecute shows the optional
 * progress view and onPostExecute hides it. onPostExecute then hands the bitmap, or null on any
 * failure, to the registered listener. The context is held weakly and must be a BaseActivity.
 */
package com.brilalin.serp3_0.comm;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.brilalin.serp3_0.ui.BaseActivity;
import common.helper.core.image.ImageUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class UriBitmapLoader extends AsyncTask<Uri, String, Bitmap> {


    /**
     * Held weakly so the running task does not keep the activity alive; if it has been collected,
     * getContext returns null and doInBackground fails into its catch, producing a null result.
     */
    private WeakReference<BaseActivity> contextRef;
    @SuppressLint("StaticFieldLeak")
    private View progressView;

    private OnUriLoadedListener listener;

    public interface OnUriLoadedListener {
        void onUriLoaded(Bitmap loadedBitmap);
    }

    /**
     * The context is cast to BaseActivity here, so any other Context type throws
     * ClassCastException at construction.
     */
    public UriBitmapLoader(Context context, View progressView) {
        contextRef = new WeakReference<>((BaseActivity) context);
        this.progressView = progressView;
    }

    private Context getContext(WeakReference<BaseActivity> contextRef) {
        return contextRef.get();
    }

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        try {
            Bitmap rotated;
            ContentResolver cr = getContext(contextRef).getContentResolver();
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, uris[0]);
            // Width, height and this limit give the rate that getImageResize then applies to the
            // decoded bitmap.
            int sizeLimit = 1024;
            float resizeRate = ImageUtil.getMaxTextureResizeRate(bitmap.getWidth(), bitmap.getHeight(), sizeLimit);
            Bitmap resized = ImageUtil.getImageResize(bitmap, resizeRate);

            if (bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // Only a local file carries EXIF orientation; otherwise the resized bitmap is returned
            if (uris[0].getPath() != null && new File(uris[0].getPath()).exists()) {
                ExifInterface ei = new ExifInterface(uris[0].getPath());
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int degree = 0;
                // Orientations other than the three rotations, such as mirrored ones, leave degree
                // at 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
                rotated = ImageUtil.rotate(resized, degree);
            } else {
                rotated = resized;
            }
            return rotated;
        } catch (Exception e) {
            // Any failure while reading, scaling or rotating yields null, which onPostExecute
            // still passes to the listener.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onUriLoaded(bitmap);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Shows the first progress value as a short toast on the activity.
        Toast.makeText(getContext(contextRef), values[0], Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener must be set before the task finishes, or the loaded bitmap is discarded in
     * onPostExecute.
     */
    public void setOnUriLoadedListener(OnUriLoadedListener listener) {
        this.listener = listener;
    }

}
