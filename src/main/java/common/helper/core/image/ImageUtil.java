/*
 * Resizes, rotates and JPEG/Base64-encodes Bitmaps, and reads photos with power-of-two
 * subsampling. Both readers decode the image bounds first, choose an inSampleSize with sampleSize,
 * then decode again at that reduced size.
 */
package common.helper.core.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 사진 크기 조정, 회전, 인코딩.
 */
public class ImageUtil {

    /** 긴 변이 limit 을 넘지 않게 하는 축소 비율 (넘지 않으면 1) */
    public static float getMaxTextureResizeRate(int width, int height, int limit) {
        int max = Math.max(width, height);
        // E.g. 4000x3000 with limit 2048 gives 2048/4000 = 0.512.
        return max <= limit ? 1f : (float) limit / max;
    }

    public static Bitmap getImageResize(Bitmap bitmap, float rate) {
        if (rate >= 1f) {
            return bitmap;
        }
        // Rounded and kept at least 1 pixel, e.g. 4000 at 0.512 gives 2048.
        int w = Math.max(1, Math.round(bitmap.getWidth() * rate));
        int h = Math.max(1, Math.round(bitmap.getHeight() * rate));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // Filtering is on, and for 90 or 270 degrees the width and height swap in the new bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** JPEG 으로 압축한 Base64 문자열 */
    public static String getBase64EncodeByBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 90, and NO_WRAP keeps the Base64 on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Uri getUriFromPath(Context context, String path) {
        if (path.startsWith("content:") || path.startsWith("file:")) {
            return Uri.parse(path);
        }
        // Anything without a content: or file: prefix is taken as a file path.
        return Uri.fromFile(new File(path));
    }

    /** 갤러리의 사진을 긴 변이 maxSize 근처가 되도록 줄여 읽는다. */
    public static Bitmap getBitmapByGalleryAtFragment(Activity activity, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSize);
        // A second stream is opened because the bounds pass consumed the first one.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** 카메라로 찍은 파일을 긴 변이 maxSize 근처가 되도록 줄여 읽는다. */
    public static Bitmap getBitmapByCamera(String path, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSize);
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(int width, int height, int maxSize) {
        int sample = 1;
        // Doubles while the long side at the next size stays at least maxSize. E.g. 4000 with
        // maxSize 1000: 2000 and 1000 pass and 500 fails, so the result is 4, and sampling alone
        // never takes the long side below maxSize.
        while (Math.max(width, height) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }
}
