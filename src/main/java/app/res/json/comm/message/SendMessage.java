package app.res.json.comm.message;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every message: the send side is one map (json and params are the same map), the
 * receive side is a list of rows read through a cursor. Getters read the current row.
 */
public class SendMessage {

    protected HashMap<String, Object> json;

    protected HashMap<String, Object> params;

    private JSONArray rows = new JSONArray();

    private int position;

    public void initSendMessage() {
        json = new HashMap<String, Object>();
        params = json;
    }

    public HashMap<String, Object> getSendMessage() {
        return json;
    }

    /**
     * msg is the rows of a reply: a JSONArray of row objects (TranManager hands the reply data
     * this way), a single JSONObject row, or their JSON text.
     */
    public void initRecvMessage(Object msg) throws JSONException {
        rows = toRows(msg);
        position = 0;
    }

    private static JSONArray toRows(Object msg) throws JSONException {
        if (msg == null || msg == JSONObject.NULL) {
            return new JSONArray();
        }
        if (msg instanceof JSONArray) {
            return (JSONArray) msg;
        }
        if (msg instanceof JSONObject) {
            return new JSONArray().put(msg);
        }
        String text = msg.toString().trim();
        if (text.isEmpty()) {
            return new JSONArray();
        }
        if (text.startsWith("[")) {
            return new JSONArray(text);
        }
        return new JSONArray().put(new JSONObject(text));
    }

    private JSONObject row() {
        return isRecvEOR() || position < 0 ? null : rows.optJSONObject(position);
    }

    /**
     * "" when the current row has no value for the key.
     */
    public String getString(String key) throws JSONException {
        JSONObject row = row();
        if (row == null || row.isNull(key)) {
            return "";
        }
        return row.getString(key);
    }

    /**
     * 0 when the current row has no value for the key.
     */
    public int getInt(String key) throws JSONException {
        JSONObject row = row();
        if (row == null || row.isNull(key)) {
            return 0;
        }
        return row.optInt(key, 0);
    }

    /**
     * The nested rows under the key in the current row (empty when absent).
     */
    public Object getRecord(String key) throws JSONException {
        JSONObject row = row();
        if (row == null || row.isNull(key)) {
            return new JSONArray();
        }
        return toRows(row.get(key));
    }

    public void setString(String key, String value) throws JSONException {
        JSONObject row = row();
        if (row == null) {
            row = new JSONObject();
            rows.put(position, row);
        }
        row.put(key, value);
    }

    public int getLength() {
        return rows.length();
    }

    public void move(int index) {
        position = index;
    }

    public void moveFirst() {
        position = 0;
    }

    public void moveNext() {
        position++;
    }

    public boolean isRecvEOR() {
        return position >= rows.length();
    }
}
