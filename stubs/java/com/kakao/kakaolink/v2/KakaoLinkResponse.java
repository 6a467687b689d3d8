package com.kakao.kakaolink.v2;

/**
 * Stand-in for the Kakao link SDK's reply to a share (the app reads nothing from it).
 */
public class KakaoLinkResponse {
}
