/*
 * Shows content pages in a WebView and turns button taps reported by the page's JavaScript into
 * navigation through the shared ViewController. init sets up the WebView, registers the bridge
 * object and loads the URL unless another page is still loading. The page then calls
 * clickNotification with a query string, which is parsed into a key/value map and handled on
 * mHandlerProgress's thread. The on_cmd value picks close, switch, popup or external browser. The
 * form of next_conid picks the target and whether the plain or the anki popup is used. Any anchor
 * is stored on the emanual view so the client's onPageFinished can hand it to the next page.
 */
package jp.melneren.carapp.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;

import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.ContentsUtil;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.webview.IF.ContentsWebViewJavascriptInterface;

/**
 * コンテンツ表示用WebView制御クラス
 *
 *
 */
public class ContentsWebView implements ContentsWebViewJavascriptInterface {

    /**
     * Activity taken from ViewController when the object is built; here it is used only to start
     * the external-browser intent.
     */
    private Activity mActivity = null;
    /**
     * Set by init, then destroyed and set to null by closeWebView, so a new init with a WebView is
     * needed before the object can be used again.
     */
    public WebView mWebView = null;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this object; clickNotification uses it to leave the WebView's JavaScript bridge thread,
     * which is not the main thread.
     */
    Handler mHandlerProgress = new Handler();
    /**
     * True when this WebView is shown as a popup; decides whether a CON target switches content
     * inside the popup or loads in the emanual view.
     */
    private boolean mIsPopup = false;
    /**
     * True when ContentsUtil judges the loaded URL's content id to be anki; it decides which popup
     * a close command dismisses and whether popup commands close the anki popup first.
     */
    private boolean mIsAnkiPopup = false;

    /**
     * When true, a close restores Unity touch handling and popups open through the FromTouch
     * variants; it stays false until setUnityTouchEventSwitchFlag is called.
     */
    private boolean mUnityTouchEventSwitchFlag = false;

    public ContentsWebView() {

        // 共通で使い回すActivityInstanceの取得
        mActivity = ViewController.getInstance().getCommonActivity();
    }

    /**
     * Must run before any bridge call: it binds the WebView, derives both popup flags, and
     * installs the clients and the bridge before loading, so the first page already gets the
     * JavaScript interface and the onPageFinished handling.
     */
    public void init(WebView contentsWebview, String url, boolean isPopup) {

        mWebView = contentsWebview;
        mIsPopup = isPopup;
        mIsAnkiPopup = ContentsUtil.isAnki(ContentsUtil.getContentsIdByUrl(url));

        // Each call builds a new ContentsWebViewActivity only to get a fresh CustomWebViewClient;
        // these clients share their loading and anchor state through the emanual view.
        ContentsWebViewActivity contentsWebViewActivity = new ContentsWebViewActivity();
        mWebView.setWebViewClient(contentsWebViewActivity.getCustomWebViewClient());

        // JavaScript受け取り用のインタフェースセット
        JavascriptInterface mWebInterface = new JavascriptInterface(this);
        // The name that page scripts use to reach the bridge comes from the constant inherited
        // through ContentsWebViewJavascriptInterface.
        mWebView.addJavascriptInterface(mWebInterface, JAVASCRIPT_INTERFACE_STRING);

        // JavaScript有効
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new CustumWebChromeClient());

        // キャッシュを使用しない
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // false clears only the in-memory resource cache; disk files stay, and LOAD_NO_CACHE keeps
        // them from being used.
        mWebView.clearCache(false);

        SLog.d("読み込むurl：%s", url);

        // 他のWebViewがローディング中の場合は読み込まない
        if(ViewController.getInstance().getEmanualView().isWebViewLoading){
            // isWebViewLoading is set true by the client's onPageStarted and false by its
            // onPageFinished, so while any page is loading this URL is dropped rather than queued,
            // and init must be called again to load it.
            SLog.d("他のwebviewをローディング中のため、指定されたurlを読み込まない");
        }else{
            SLog.d("指定されたurlを読み込む");
            mWebView.loadUrl(url);
        }
    }

    /**
     * The flag is read each time a command runs, not captured at init, so changing it takes effect
     * on the next click.
     */
    public void setUnityTouchEventSwitchFlag(boolean flag) {
        mUnityTouchEventSwitchFlag = flag;
    }

    /**
     * Re-enables Unity touch events after a close, but only when the switch flag is on; otherwise
     * the popup closes and Unity's touch state is left alone.
     */
    private void unityTouchEventStart() {
        if (mUnityTouchEventSwitchFlag) {
            ViewController.getInstance().unityTouchEventEnable();
        }
    }

    /**
     * Object exposed to page JavaScript; only its methods carrying the JavascriptInterface
     * annotation can be called from the page.
     */
    private class JavascriptInterface {
        protected JavascriptInterface(ContentsWebViewJavascriptInterface contentsWebViewJavascriptInterface) {
        }

        // ボタン押下時処理 ここから
        // 辞書記法としてデータを受け取る。key=value&key=value
        @android.webkit.JavascriptInterface
        public void clickNotification(String contentsUrl) {
            SLog.d("clickNotification start");
            // (例)「TCV_CONTENT_POPUP.html?next_conid=132&on_cmd=close」から「next_conid=132&on_cmd=close」を抜き出す。
            int query_index = contentsUrl.indexOf('?');
            // Without a '?', the whole string is used as the query, so a bare 'on_cmd=close' also
            // works.
            if (query_index >= 0) {
                contentsUrl = contentsUrl.substring(query_index + 1, contentsUrl.length());
            }

            // 辞書記法で受け取ったデータを「&」で分解して、さらに「=」でkeyとvalueに分解する。
            final HashMap<String, String> cmdMap = new HashMap<String, String>();
            // Example: 'next_conid=CON12#s3&on_cmd=show' gives the pairs next_conid=CON12#s3 and
            // on_cmd=show; no URL decoding is done, so the values reach the commands exactly as
            // sent.
            String valueNames[] = contentsUrl.split("&");
            for (String valueName : valueNames) {
                String value[] = valueName.split("=");
                // Pieces without '=' are dropped; for 'a=b=c' only 'b' is kept; a repeated key
                // keeps its last value.
                if (value.length >= 2) {
                    if (value[0].equals("next_conid")) {
                        // 「#」以降をアンカーとして保持
                        int idx = value[1].indexOf("#");
                        // The check is idx > 0, so a value that starts with '#' keeps its '#' and
                        // sets no anchor; in the example above the anchor s3 is stored and
                        // next_conid becomes CON12.
                        if (idx > 0) {
                            cmdMap.put("next_conid_anchor", value[1].substring(idx + 1, value[1].length()));
                            value[1] = value[1].substring(0, idx);
                        }
                    }
                    cmdMap.put(value[0], value[1]);
                }
            }

            // mHandlerProgressのスレッドで処理する
            mHandlerProgress.post(new Runnable() {
                @Override
                public void run() {
                    // Every click that has on_cmd first sets the stored anchor, either to
                    // '#'+anchor or to empty, before its command runs; a click without on_cmd only
                    // clears the anchor in the else branch.
                    if (cmdMap.containsKey("on_cmd")) {
                        //コマンドを取得
                        final String command = cmdMap.get("on_cmd");
                        //遷移先コンテンツのID
                        final String next_conid = cmdMap.get("next_conid");
                        //アンカー
                        final String next_conid_anchor = cmdMap.get("next_conid_anchor");

                        // The popup path is worked out for every command, including close and
                        // extern; popup branches that check it with Util.isEmpty open nothing when
                        // it is empty.
                        final String mHtmlPath = ContentsUtil.getContentsPopupPath(next_conid);

                        //アンカーをセット
                        if (!Util.isEmpty(next_conid_anchor)) {
                            ViewController.getInstance().getEmanualView().setAnchor("#" + next_conid_anchor);
                        } else {
                            ViewController.getInstance().getEmanualView().setAnchor("");
                        }

                        SLog.d("htmlPath:%s", mHtmlPath);

                        SLog.d("command: " + command);
                        // close dismisses whichever popup, anki or plain, matches this WebView and
                        // then destroys this WebView through closeWebView.
                        if (command.equals("close")) {
                            if (mIsAnkiPopup) {
                                SLog.d("clickNotification ContentWebview close AnkiPopup");

                                // ポップアップのWebViewを閉じる。
                                ViewController.getInstance().closeAnkiContentsPopUp();

                                // Unityのタッチイベントを再開
                                unityTouchEventStart();

                            } else {
                                SLog.d("clickNotification ContentWebview close ContentsPopup");

                                // ポップアップのWebViewを閉じる。
                                ViewController.getInstance().closeContentsPopUp();

                                // Unityのタッチイベントを再開
                                unityTouchEventStart();
                            }
                            closeWebView();
                        }else if ((command.equals("show") || command.equals("nop")) && next_conid != null) {

                            // next_conidがCONで始まらない場合TCVコンテンツ
                            if (!next_conid.startsWith("CON")) {
                                // Ids that don't start with CON, such as '132', go to the contents
                                // popup view. CON ids go there too when this is already a popup,
                                // and otherwise load in the emanual view.
                                SLog.d("clickNotification ContentWebview open tcv_cnt ID:[%s]", next_conid);
                                ViewController.getInstance().getContentsPopupView().showContents(next_conid);

                            } else if (mIsPopup) {
                                SLog.d("clickNotification ContentWebview move tcv_cnt ID:[%s]", next_conid);
                                ViewController.getInstance().getContentsPopupView().showContents(next_conid);
                            } else {
                                SLog.d("clickNotification EmanualWebview move emanual ID:[%s]", next_conid);
                                ViewController.getInstance().getEmanualView().showContentsByContentnsId(next_conid);
                            }

                        } else if (command.equals("popup") && next_conid != null) {
                            // next_conidがCONで始まらない場合TCVコンテンツ
                            if (!next_conid.startsWith("CON")) {
                                // ポップアップが出ている場合は閉じる。
                                if (mIsPopup) {
                                    // The current popup is closed first, and then the target's
                                    // popup path is opened below.
                                    ViewController.getInstance().closeContentsPopUp();
                                }

                                // ポップアップ用URL
                                SLog.d("clickNotification ContentWebview open tcv_cnt from emanual ID:[%s]", next_conid);
                                if (!Util.isEmpty(mHtmlPath)) {

                                    // The FromTouch variant is used when Unity touch switching is
                                    // on; each popup branch below makes the same choice.
                                    if (mUnityTouchEventSwitchFlag) {
                                        ViewController.getInstance().showContentsPopupFromTouch(mHtmlPath);
                                    } else {
                                        ViewController.getInstance().showContentsPopup(mHtmlPath);
                                    }
                                }
                            } else {
                                // CON ids that end in C or N open the anki popup. Other CON ids
                                // open the plain popup, except inside a plain popup, where the
                                // content is switched in place.
                                if (mIsPopup) {
                                    if (mIsAnkiPopup) {

                                        SLog.d("clickNotification ContentWebview close anki and open tcv_cnt ID:[%s]", next_conid);

                                        if (!Util.isEmpty(mHtmlPath)) {
                                            if((next_conid.endsWith("C")) || (next_conid.endsWith("N"))){

                                                // Both outcomes of this branch close the current
                                                // anki popup before the next popup opens.
                                                ViewController.getInstance().closeAnkiContentsPopUp();
                                                if (mUnityTouchEventSwitchFlag) {
                                                    ViewController.getInstance().showAnkiContentsPopupFromTouch(mHtmlPath);

                                                }else {
                                                    ViewController.getInstance().showAnkiContentsPopup(mHtmlPath);
                                                }

                                            }else{

                                                ViewController.getInstance().closeAnkiContentsPopUp();
                                                // Unityからのタッチイベントを有効にした場合の処理
                                                if (mUnityTouchEventSwitchFlag) {
                                                    ViewController.getInstance().showContentsPopupFromTouch(mHtmlPath);
                                                }else {
                                                    ViewController.getInstance().showContentsPopup(mHtmlPath);
                                                }

                                            }
                                        }
                                    } else {
                                        // Example: 'CON12C' from a plain popup closes it and opens
                                        // the anki popup, while 'CON12' keeps this popup and only
                                        // changes its content.
                                        if((next_conid.endsWith("C")) || (next_conid.endsWith("N"))){
                                            ViewController.getInstance().closeContentsPopUp();

                                            if (mUnityTouchEventSwitchFlag) {
                                                ViewController.getInstance().showAnkiContentsPopupFromTouch(mHtmlPath);
                                            } else {
                                                ViewController.getInstance().showAnkiContentsPopup(mHtmlPath);
                                            }
                                        }else{
                                            // ポップアップを閉じずに表示内容を切り替える
                                            SLog.d("clickNotification ContentWebview move emanual ID:[%s]",next_conid);
                                            ViewController.getInstance().getContentsPopupView().showContents(next_conid);
                                        }
                                    }
                                } else // ポップアップ用の画面ではない場合
                                {
                                    // Outside a popup nothing is closed first, and nothing opens
                                    // when the path is empty.
                                    if (!Util.isEmpty(mHtmlPath)) {
                                        if((next_conid.endsWith("C")) || (next_conid.endsWith("N"))){
                                            SLog.d("clickNotification ContentWebview open emanual_cnt from emanual ID:[%s]", next_conid);
                                            if (mUnityTouchEventSwitchFlag) {
                                                ViewController.getInstance().showAnkiContentsPopupFromTouch(mHtmlPath);
                                            } else {
                                                ViewController.getInstance().showAnkiContentsPopup(mHtmlPath);
                                            }
                                        } else {

                                            SLog.d("clickNotification ContentWebview open emanual_cnt from emanual ID:[%s]", next_conid);
                                            if (mUnityTouchEventSwitchFlag) {
                                                ViewController.getInstance().showContentsPopupFromTouch(mHtmlPath);
                                            } else {
                                                ViewController.getInstance().showContentsPopup(mHtmlPath);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (command.equals("extern")) {
                            // Opens the 'url' value from the click string with an external app
                            // that handles browsable links, started from the shared activity.
                            Intent externIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(cmdMap.get("url")));
                            externIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            mActivity.startActivity(externIntent);
                        }
                    } else {
                        ViewController.getInstance().getEmanualView().setAnchor("");
                    }
                }
            });
        }

        // ボタン押下時 処理 ここまで

    } // End class

    /**
     * Stops loading, resets both clients so later page events no longer reach this code, destroys
     * the WebView and drops the reference.
     */
    public void closeWebView() {
        // WebView停止
        mWebView.stopLoading();

        // WebChromeClientを標準に設定
        mWebView.setWebChromeClient(null);
        // WebViewClientを標準に設定
        mWebView.setWebViewClient(null);
        // WebViewの破棄
        mWebView.destroy();

        mWebView = null;
    }

    @Override
    public void javascriptExecut() {

    }
}
