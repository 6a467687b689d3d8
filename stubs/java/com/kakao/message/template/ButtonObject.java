package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Kakao link SDK's button of a template (label and link).
 */
public class ButtonObject {

    private final String title;
    private final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }

    JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("title", title);
            if (link != null) {
                json.put("link", link.toJSONObject());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
