package com.solrelia.smartmedic.core;

import android.content.Context;

import com.dalleria.mvaccine.crypto.OctetStringConverter;

/**
 * Engine date and local pattern version, read from the engine settings (SettingsStore).
 * The settings' SQL and key names are hidden, so an unread value is "".
 */
public final class Asn1Result {
    private final Context context;

    public Asn1Result(Context context) {
        this.context = context;
    }

    public String getDualEngineDate() {
        return setting(OctetStringConverter.decode(""));
    }

    public String getLocalPatternVersion() {
        return setting(OctetStringConverter.decode(""));
    }

    private String setting(String key) {
        try {
            return new SettingsStore().load(context).getProperty(key, "");
        } catch (RuntimeException e) {
            return "";
        }
    }
}
