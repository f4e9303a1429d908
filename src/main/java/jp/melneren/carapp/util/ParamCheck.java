package jp.melneren.carapp.util;

import java.util.regex.Pattern;

/**
 * パラメータのチェックを行うユーティリティクラスです。
 *
 */
public class ParamCheck {

    /** 符号付き整数 */
    private static final String INTEGER_PATTERN = "^[-]?[0-9]+$";

    /**
     * 指定した文字列の存在チェックを行う
     * @param str 文字列
     * @return チェック結果 true:文字列有り false:文字列無し
     */
    public static boolean checkString(String str) {

        if (str == null || str.equals("")) {
            return false;
        }

        return true;
    }

    /**
     * 指定した文字列が整数であることのチェックを行う
     * @param string 検査対象値
     * @return チェック結果 true:整数 false:整数以外
     */
    public static boolean checkInteger(String string) {
        // The pattern is an optional minus followed by one or more digits, with no plus sign,
        // spaces or decimal point, so "007" and "-0" match. A null string throws from matcher.
        Pattern patten = Pattern.compile(INTEGER_PATTERN);
        return patten.matcher(string).matches();
    }

}
