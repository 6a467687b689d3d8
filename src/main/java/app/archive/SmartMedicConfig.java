package app.archive;

import android.content.Context;

/**
 * 검사 엔진(SmartMedicJni) 설정: DB 경로 인코딩 여부와 마지막으로 읽어 들인 네이티브 라이브러리 경로.
 */
public class SmartMedicConfig {

    public static boolean encodeEnabled = false;

    public static String libraryPath = "";

    /** 엔진을 쓰기 전에 부른다. 파일 이름이 숨겨져 있어 기본 라이브러리 경로는 두지 않는다. */
    public static void init(Context context) {
        encodeEnabled = false;
    }
}
