package com.brilalin.serp3_0.ui.evidence;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test fixture: the device's image store (the MediaStore "media" provider), which Robolectric
 * does not have. It lists the JPEG files added with {@link #add} newest first, finds one by its
 * path ("_data"), and each file's content URI reads the file, as the gallery and the uploader ask.
 */
public class DeviceImages extends ContentProvider {

    private static final List<File> images = new ArrayList<>();

    /** Writes a small JPEG of one colour under DCIM and adds it to the store. */
    static File add(String name, int color) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Test");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        images.add(file);
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.size());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return file;
    }

    static void clear() {
        images.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN});
        for (int i = images.size() - 1; i >= 0; i--) {
            String path = images.get(i).getAbsolutePath();
            if (selectionArgs == null || path.equals(selectionArgs[0])) {
                cursor.addRow(new Object[]{i + 1, path, images.get(i).lastModified()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
