/*
 * Classifies a result code string returned from SAS calls as an error or not.
 */
package com.brilalin.serp3_0.sas;

/**
 *
 * SAS 연동 결과값 코드체크를 위한 클래스
 */
public class ResultCode {

    /**
     * 에러여부조회(에러면 true 아니면 false 리턴)
     */
    public static boolean isError(String resultCode) {
        if ("00000000".equals(resultCode)
                || "C2110000".equals(resultCode)) {
            return false;
        } else if ("42110000".equals(resultCode)
                || "42120011".equals(resultCode)
                || "42120101".equals(resultCode)
                || "42120110".equals(resultCode)
                || "42120111".equals(resultCode)) {
            return false;
        }

        // Any code outside the seven accepted ones, including null, is reported as an error.
        return true;
    }


}
