package jp.melneren.carapp.webview.IF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * WebAsseetWebViewのJavascript実行用インターフェース.
 */
public interface JavascriptCallBackInterface {
    /**
     * javascriptを呼び出しインターフェース名.
     */
    String JAVASCRIPT_INTERFACE_STRING = "javascriptInterfaceCarViewer";

    /**
     * WebViewを破棄する前に実行するjavascriptのメソッド名.
     */
    String JAVASCRIPT_EXEC_END_CALLBACK_METHOD_NAME = "endJavascriptCallBack();";

    /**
     * 新世代の車変更後の変更完了コールバックのメソッド名
     */
    String NEW_GENERATION_CHANGE_CALLBACK = "endCancelSelectedCar();";

    /**
     * 同期化したJavascriptのフラグをキューとして保持するリスト.
     */
    List<String> mJavascriptExecuteQueue = Collections.synchronizedList(new ArrayList<String>());

    /**
     * キューに詰めたフラグを元にjavascriptを実行するメソッド.
     */
    void javascriptExecute();

    /**
     * 新世代の車のWebStorage再作成完了コールバック.
     */
    void newGenerationInitCallback();
}
