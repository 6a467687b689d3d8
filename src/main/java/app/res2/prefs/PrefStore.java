package app.res2.prefs;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 프로세스 전체에서 공유하는 값 저장소 (설정 응답, 세션 값, 전문 공통부). 없는 값은 "" 로 읽힌다.
 */
public class PrefStore {

    private static final PrefStore instance = new PrefStore();

    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static PrefStore getInstance() {
        return instance;
    }

    public String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void remove(String key) {
        values.remove(key);
    }
}
