package jp.melneren.carapp.webview.IF;

/**
 * WebStorage再生成のコールバック用インターフェース.
 */
public interface InitLocalStorageInterface {
    /**
     * 新世代の車向けに呼び出されるコールバック.
     */
    void endInitLocalStorageNewGeneration();

    /**
     * LocalStorage再生成時に呼び出されるコールバック.
     * @param result WebStorage再生成の結果
     */
    void endInitLocalStorage(String result);
}
