/*
 * Provides three independent helpers over HttpURLConnection and the app's private files folder.
 * One is a HEAD probe for HTTP 200, one streams a download into that folder, and one lists a
 * subfolder as name to path. getTag returns the folder constant from Config.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Update download helpers for Updater: server check, download, and the list of extracted files.
 */
public final class HmacSha {

    // true when the address answers with HTTP 200
    public static boolean verify(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
            return ok;
        } catch (IOException e) {
            return false;
        }
    }

    public static String getTag() {
        return Config.UPDATE_PATH;
    }

    // downloads baseUrl + remoteName into the files folder as localName; null when it fails
    public static File fetchFile(Context context, String baseUrl, String remoteName, String localName) {
        // The name is relative to getFilesDir, so an existing file with that name is overwritten.
        File file = new File(context.getFilesDir(), localName);
        try {
            // Plain concatenation, so baseUrl must end with the separator, e.g. a base ending in
            // /dir/ plus a.zip.
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + remoteName).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = connection.getInputStream();
                out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int len;
                // read returns -1 only at end of stream, so a 0-byte read keeps the loop going.
                while ((len = in.read(buf)) >= 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                // Nested finally blocks close the output, then the input, then disconnect, each
                // running even if an earlier close throws.
                try {
                    if (out != null) {
                        out.close();
                    }
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                }
            }
            return file;
        } catch (IOException e) {
            // Deletes the partial file on any I/O failure, including a failed close.
            file.delete();
            return null;
        }
    }

    // file name -> path of each file in the files folder's tag folder
    public static Map loadMap(Context context, String tag) {
        Map map = new HashMap();
        // listFiles returns null when the folder is missing or not a directory, which yields an
        // empty map; only direct entries are listed.
        File[] files = new File(context.getFilesDir(), tag).listFiles();
        if (files != null) {
            for (File f : files) {
                map.put(f.getName(), f.getAbsolutePath());
            }
        }
        return map;
    }
}
