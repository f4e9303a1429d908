package jp.melneren.carapp.util;

/**
 * ログ出力用のクラスです<br>
 * 各メソッドはログを出力しません。
 *
 */
public class SLog {
    /** ログのタグです。 */
    private static final String TAG = "[TOYOTA]";

    /**
     * エラー情報のログ用（出力なし）
     * @param msg 文字列
     */
    public static void e(String msg) {
    }

    /**
     * エラー情報のログ用（出力なし）
     * @param format フォーマット付き文字列
     * @param args フォーマットの各引数
     */
    public static void e(String format, Object... args) {
    }

    /**
     * 警告情報のログ用（出力なし）
     * @param msg 文字列
     */
    public static void w(String msg) {
    }

    /**
     * 警告情報のログ用（出力なし）
     *
     * @param format フォーマット付き文字列
     * @param args フォーマットの各引数
     */
    public static void w(String format, Object... args) {
    }

    /**
     * 情報のログ用（出力なし）
     * @param msg 文字列
     */
    public static void i(String msg) {
    }

    /**
     * 情報のログ用（出力なし）
     *
     * @param format フォーマット付き文字列
     * @param args フォーマットの各引数
     */
    public static void i(String format, Object... args) {
    }

    /**
     * デバッグ情報のログ用（出力なし）
     * @param msg 文字列
     */
    public static void d(String msg) {
    }

    /**
     * デバッグ情報のログ用（出力なし）
     * @param format フォーマット付き文字列
     * @param args フォーマットの各引数
     */
    public static void d(String format, Object... args) {
    }

    /**
     * 詳細ログ情報のログ用（出力なし）
     * @param msg 文字列
     */
    public static void v(String msg) {
    }

    /**
     * 詳細ログ情報のログ用（出力なし）
     * @param format フォーマット付き文字列
     * @param args フォーマットの各引数
     */
    public static void v(String format, Object... args) {
    }

    /**
     * タグを取得します
     * @return タグ文字列
     */
    private static String getTag() {
        String tag = TAG;
        try {
            // Frame 0 is getTag and frame 1 the logging method, so frame 2 is the code that called
            // the logger. This holds only when getTag is called directly from an SLog method.
            StackTraceElement s = new Exception().getStackTrace()[2];
            String className = s.getClassName();
            tag += String.format("%s.%s(%d)", className.substring(className.lastIndexOf('.') + 1, className.length()),
                    s.getMethodName(), s.getLineNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }
}
