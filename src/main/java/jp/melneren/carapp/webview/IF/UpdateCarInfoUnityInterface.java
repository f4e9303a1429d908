package jp.melneren.carapp.webview.IF;

/**
 * カーオーナー整備情報テンプレートで使用するコールバックインターフェース(Unity→Native).
 */
public interface UpdateCarInfoUnityInterface {

    /**
     * 整備画面初期表示コールバック関数.
     * @param partsListStr パーツリスト（名称、名称表示位置、文字表示位置）
     */
    void getCarDataUnity(String partsListStr);
}
