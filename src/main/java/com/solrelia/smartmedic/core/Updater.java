/*
 * Downloads an update archive from the configured base address, unpacks it and loads the resulting
 * entries into a map. It returns null when the check fails, the download yields nothing or a null
 * value turns up along the way. The file names and the map name all come from HmacSha.getTag(), so
 * the fetch and the later load refer to the same tag.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.util.Log;

import app.archive.DebugLog;
import app.archive.FileArchiver;

import com.dalleria.mvaccine.crypto.CryptoString;
import com.dalleria.mvaccine.crypto.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class Updater {

    public static Properties properties;

    public Map downloadUpdate(Context context) {
        try {
            try {
                // When the base address contains the decoded marker and the verify call returns
                // false, the method stops before any download is attempted.
                if (Config.comBaseUrl.contains(CryptoString.decodeText("")) && !HmacSha.verify(StringDecoder.decode(""))) {
                    if (Config.debug) {
                        Log.d(CryptoString.decodeText(""), StringDecoder.decode(""));
                    }
                    return null;
                }
                DebugLog.log(CryptoString.decodeText(""), new StringBuilder(StringDecoder.decode("")).append(Config.comBaseUrl).append(HmacSha.getTag()).append(CryptoString.decodeText("")).toString());
                File downloaded = HmacSha.fetchFile(context, Config.comBaseUrl, HmacSha.getTag() + StringDecoder.decode(""), HmacSha.getTag() + CryptoString.decodeText(""));
                if (downloaded == null) {
                    return null;
                }
                try {
                    FileArchiver archiver = new FileArchiver();
                    File archive = new File(downloaded.getAbsolutePath());
                    try {
                        // An unpack failure is only printed, so the archive is still deleted and
                        // the map load still runs on whatever was extracted.
                        archiver.unzip(archive);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    archive.delete();
                    Map map = HmacSha.loadMap(context, HmacSha.getTag());
                    return map;
                } catch (NullPointerException e) {
                    return null;
                }
            } catch (NullPointerException e) {
                return null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Map loadEntries(Context context) {
        Map map = null;
        try {
            map = HmacSha.loadMap(context, StringDecoder.decode(""));
            // If loadMap returns null, keySet throws, the catch prints the error and null is
            // returned.
            for (String child : (Set<String>) map.keySet()) {
                String path = (String) map.get(child);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return map;
    }

}
