package jp.melneren.carapp.webview.IF;

/**
 * AlertViewの返却インターフェース.
 */
public interface AlertViewInterface {

    /**
     * OKボタン押下時.
     */
    void okCallBak();

    /**
     * キャンセルボタン押下時.
     */
    void cancelCallBack();
}
