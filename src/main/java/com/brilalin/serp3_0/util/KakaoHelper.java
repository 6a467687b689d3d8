/*
 * Two independent KakaoLink helpers. getKeyHash digests the app's signing certificate into a
 * Base64 string. shareKakao builds a feed message with two link buttons and sends it, reporting
 * only failures to the user through an alert.
 */
package com.brilalin.serp3_0.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.Utility;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.comm.DialogHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KakaoHelper {

    public String getKeyHash(final Context context) {

        // Returns null when no package info is available, when the signature array is empty, or
        // when no signature produces a digest.
        PackageInfo packageInfo = Utility.getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (packageInfo == null)
            return null;

        // The first signature that digests successfully is returned, and later ones are ignored.
        // "SHA" is the standard name for SHA-1, and NO_WRAP keeps the Base64 text on a single
        // line.
        for (Signature signature : packageInfo.signatures) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void shareKakao(final Activity activity, String title, String description, String imageUrl, String linkUrl, String button1Title, String button1Url, String button2Title, String button2Url) {

        // The content link and each button link set the same URL for both the web and mobile web
        // targets. The two buttons are added in order, button1 first.
        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder(title, imageUrl,
                        LinkObject.newBuilder()
                                .setWebUrl(linkUrl)
                                .setMobileWebUrl(linkUrl)
                                .build())
                        .setDescrption(description)
                        .build())
                .addButton(new ButtonObject(button1Title,
                        LinkObject.newBuilder()
                                .setWebUrl(button1Url)
                                .setMobileWebUrl(button1Url)
                        .build()))
                .addButton(new ButtonObject(button2Title,
                        LinkObject.newBuilder()
                                .setWebUrl(button2Url)
                                .setMobileWebUrl(button2Url)
                        .build()))
                .build();

        // The result comes back only through this callback. On failure, an alert shows a fixed
        // prefix followed by the error text, with a confirm handler that does nothing. Success
        // triggers no action.
        KakaoLinkService.getInstance().sendDefault(activity, params, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {

                DialogHelper.showAlert(activity
                        , "카카오 메시지 전송 실패_" + errorResult.toString()
                        , activity.getString(R.string.comm_dialog_btn_confirm)
                        , new DialogHelper.DialogButtonListener() {
                    @Override
                    public void onClickDlgButton(DialogHelper.DialogButton which) {
                    }
                }, true);
            }

            @Override
            public void onSuccess(KakaoLinkResponse result) {

            }
        });
    }
}
