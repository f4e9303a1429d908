package jp.melneren.carapp.webview.IF;

/**
 * 情報変更完了後のインターフェース.
 */
public interface ChangeCompleteInterface {

    /**
     * 車種変更完了時に呼び出される.
     * @param parameter 変更結果 success(成功)， fail(失敗)
     */
    void changeGradeComplete(String parameter);

    /**
     * 外装色変更完了時に呼び出される.
     * @param parameter 変更結果 success(成功)， fail(失敗)
     */
    void changeEColorComplete(String parameter);

    /**
     * 内装色変更完了時に呼び出される.
     * @param parameter 変更結果 success(成功)， fail(失敗)
     */
    void changeIColorComplete(String parameter);

    /**
     * オプション変更完了時に呼び出される.
     * @param parameter 変更結果 success(成功)， fail(失敗)
     */
    void changeOptionComplete(String parameter);

    /**
     * changeGradeComplete等呼び出し時の変更結果戻り値列挙型.
     */
    enum parameterValue {
        // 車種
        GRADE("grade"),
        // 外装色
        E_COLOR("eColor"),
        // 内装色
        I_COLOR("iColor"),
        //オプション
        OPTION("option"),
        // 成功
        SUCCESS("success"),
        // 失敗
        FAIL("fail");

        // パラメータ文字列
        private String param;

        /**
         * コンストラクタ.
         * @param param パラメータ文字列
         */
        parameterValue(String param) {
            // Set only here; nothing shown reassigns it afterwards.
            this.param = param;
        }

        /**
         * Returns the lowercase wire string rather than the constant name, so SUCCESS prints
         * "success" and matches callback parameters. Comparing against name() would give "SUCCESS"
         * and never match.
         */
        @Override
        public String toString() {
            return param;
        }
    }
}
