package app.res.core.json.util;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * A Map becomes a JSONObject (nested maps and collections too); other values become the
     * matching JSON value.
     */
    public static Object toJSON(Object object) {
        return JSONObject.wrap(object);
    }
}
