package jp.melneren.carapp.webview.IF;

/**
 * 車情報の初期化用インターフェース.
 */
public interface InitCarDataInterface {

    /**
     * 車情報の初期化.
     * @param gradeCode 車種コード
     * @param eColorCode 外装色コード
     * @param iColorCode 内装色コード
     */
    void getInitCarDataCallBack(String gradeCode, String eColorCode, String iColorCode);
}
