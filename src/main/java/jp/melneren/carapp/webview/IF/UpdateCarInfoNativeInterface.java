package jp.melneren.carapp.webview.IF;

/**
 * カーオーナー整備情報テンプレートで使用するコールバックインターフェース(Native→Unity).
 */
public interface UpdateCarInfoNativeInterface {

    /**
     * タイヤ色取得NIコールバック関数.
     *
     * @param colorCode 色コード
     * @param partsList 車種ID＋グレード＋色＋画像パスのリスト
     */
    void getColorPartsCallBack(String colorCode, String partsList);

    /**
     * 車種情報名称取得コールバック関数.
     *
     * @param jsonCarInfoList 車名＋車種コード＋グレードコード＋グレード名のリスト
     */
    void getGradeNameCallBack(String jsonCarInfoList);

    /**
     * 色名称取得コールバック関数.
     *
     * @param jsonColorNameList 色コード色名改訂情報
     */
    void getColorNameCallBack(String jsonColorNameList);

}
