package jp.melneren.carapp.webview.IF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * コンテンツ用のWebViewのJavascript実行用インターフェース.
 */
public interface ContentsWebViewJavascriptInterface {
    /**
     * javascriptを呼び出しインターフェース名.
     */
    String JAVASCRIPT_INTERFACE_STRING = "android";

    /**
     * WebViewを破棄する前に実行するjavascriptのメソッド名.
     */
    String JAVASCRIPTINTERFACE_METHOD_NAME = "endJavascriptCallBack();";

    /**
     * 同期化したJavascriptのリスト.
     */
    List<String> mJavascriptList = Collections.synchronizedList(new ArrayList<String>());

    /**
     * キューに詰めたフラグを元にjavascriptを実行するメソッド.
     */
    void javascriptExecut();

}
