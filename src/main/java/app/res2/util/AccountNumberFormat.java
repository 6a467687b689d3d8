package app.res2.util;

import java.text.DecimalFormat;

/**
 * 계좌번호와 금액의 표시 형식.
 */
public class AccountNumberFormat {

    /** 계좌번호를 앞에서부터 3-3-나머지 자리로 끊어 '-' 로 잇는다. 이미 '-' 가 있으면 그대로. */
    public static String format(String acctNo) {
        if (acctNo == null || acctNo.contains("-") || acctNo.length() <= 6) {
            return acctNo == null ? "" : acctNo;
        }
        return acctNo.substring(0, 3) + "-" + acctNo.substring(3, 6) + "-" + acctNo.substring(6);
    }

    /** 금액을 세 자리마다 ',' 로 끊는다. */
    public static String format(long amount) {
        return new DecimalFormat("#,##0").format(amount);
    }
}
