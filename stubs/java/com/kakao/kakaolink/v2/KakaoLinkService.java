package com.kakao.kakaolink.v2;

import android.content.Context;

import com.kakao.message.template.TemplateParams;
import com.kakao.network.callback.ResponseCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Kakao link SDK's share service (com.kakao.kakaolink.v2.KakaoLinkService).
 * KakaoTalk is not present here, so the service keeps each template it was given, as the JSON
 * the SDK would send, and reports success to the caller.
 */
public class KakaoLinkService {

    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    private final List<JSONObject> sent = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void sendDefault(Context context, TemplateParams params, ResponseCallback<KakaoLinkResponse> callback) {
        JSONObject feed = params.toJSONObject();
        sent.add(feed);
        if (callback != null) {
            callback.onSuccess(new KakaoLinkResponse());
        }
    }

    /** The templates shared so far, oldest first (what a KakaoTalk chat would have received). */
    public List<JSONObject> getSentTemplates() {
        return new ArrayList<>(sent);
    }
}
