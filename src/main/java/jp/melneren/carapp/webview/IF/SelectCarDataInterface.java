package jp.melneren.carapp.webview.IF;

/**
 * SelectCarテンプレートのインターフェース（デモ車デバッグ用）.
 */
public interface SelectCarDataInterface {

    /**
     * 車種・外装色・内装色選択画面（デモ車デバッグ用メニュー）のJavaScript関数を呼び出すためのコールバック関数.
     * @param carData グレード情報（名称、表示順）
     */
    void selectCarDataCallBack(String carData);
}
