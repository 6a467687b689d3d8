/*
 * Keeps settings that outlive a restart in one private SharedPreferences file, reached through a
 * single instance bound to the application context; absent keys read as "".
 */
package app.res2.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 앱 재시작 후에도 남는 설정 값 (SharedPreferences). 없는 값은 "" 로 읽힌다.
 */
public class PrefsManager {

    private static final String PREF_NAME = "serp_prefs";
    private static PrefsManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private PrefsManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefsManager getInstance(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The instance is rebuilt when the resolved context differs from the one it holds.
        if (instance == null || instance.context != app) {
            instance = new PrefsManager(app);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String get(String key) {
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        // apply() makes the value readable by get at once but writes it to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Tells a stored "" apart from an absent key, which get cannot do.
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
