package com.brilalin.serp3_0.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 웹 액션(ServiceAction)에서 외부 앱(지도, 전화, 문자, 메일)을 여는 인텐트 모음.
 */
public class IntentUtil {

    /** 주소로 지도 앱을 연다. */
    public static void callGoogleMap(Context context, String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
        context.startActivity(intent);
    }

    /** 전화번호를 입력한 다이얼 화면을 연다. */
    public static void callPhone(Context context, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        context.startActivity(intent);
    }

    /** 영상 통화로 다이얼 화면을 연다. */
    public static void callVideoPhone(Context context, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_BIDIRECTIONAL);
        context.startActivity(intent);
    }

    /** 받는 번호와 본문을 채운 문자 작성 화면을 연다. */
    public static void sendSMS(Context context, String phoneNum, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNum));
        intent.putExtra("sms_body", message);
        context.startActivity(intent);
    }

    /** 받는 주소, 제목, 본문을 채운 메일 작성 화면을 연다. */
    public static void sendMail(Context context, String address, String subject, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(intent);
    }

    /** 문자열의 SHA-256 값을 대문자 16진수(64자)로 돌려준다 (보안키패드 키 생성에 쓰인다). */
    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
