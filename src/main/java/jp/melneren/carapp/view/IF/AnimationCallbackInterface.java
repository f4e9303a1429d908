package jp.melneren.carapp.view.IF;

/**
 * 各画面のクラスで、共通で使用するメソッド群
 *
 */
public interface AnimationCallbackInterface {

    /**
     * アニメーション終了時のCallback
     * @param actionName　タグとしたいアクション名
     */
    public void doCallback(String actionName);
}
