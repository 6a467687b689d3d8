package com.kakao.message.template;

import org.json.JSONObject;

/**
 * Stand-in for the Kakao link SDK's template base class: a template turns itself into the JSON
 * object the share service sends.
 */
public abstract class TemplateParams {

    public abstract JSONObject toJSONObject();
}
