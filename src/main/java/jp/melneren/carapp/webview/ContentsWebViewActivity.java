/*
 * Supplies the WebViewClient that ContentsWebView installs. The client marks page loading on the
 * emanual view and, when each page finishes, injects the car grade and the pending anchor through
 * javascript: URLs. Each value is first passed through escapeJsString so it can sit inside a
 * single-quoted JavaScript literal.
 */
package jp.melneren.carapp.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;

/**
 * ContentsWebView操作Activity.
 *
 *
 */
public class ContentsWebViewActivity extends Activity {

    /* メンバー定義 ここから */
    private CustomWebViewClient mCustomWebViewClient = new CustomWebViewClient();

    public ContentsWebViewActivity() {
    }

    public ContentsWebViewActivity(ContentsWebView contentsWebView) {
    }

    /* メソッド定義 ここから */
    public CustomWebViewClient getCustomWebViewClient() {
        return mCustomWebViewClient;
    }

    /**
     * JavaScriptの文字列リテラル用に英数字以外を\\uXXXX形式に変換する
     */
    private static String escapeJsString(String value) {
        // String.valueOf turns a null argument into the text 'null'.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }


    class CustomWebViewClient extends WebViewClient {
        // ページ ロード開始
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            SLog.d("html読み込みスタート");
            // Set on every page start and cleared at finish; ContentsWebView.init skips its load
            // while this is true.
            ViewController.getInstance().getEmanualView().isWebViewLoading = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The grade '0' is sent when ViewController has no car info.
            String grade_id = "0";
            if (ViewController.getInstance().getCarInfo()==null) {
            } else {
                grade_id =ViewController.getInstance().getCarInfo().arg.gradeId;
            }
            String funcSetGrade = String.format("javascript:setGrade('%s');", escapeJsString(grade_id));
            SLog.d("実行するJS：%s", funcSetGrade);
            view.loadUrl(funcSetGrade);

            String funcSetAnchor = String.format("javascript:setAnchor('%s');", escapeJsString(ViewController.getInstance().getEmanualView().getAnchor()));
            // The anchor is cleared as soon as it is read, so it applies to one page load only.
            ViewController.getInstance().getEmanualView().setAnchor("");
            SLog.d("実行するJS：%s", funcSetAnchor);
            view.loadUrl(funcSetAnchor);
            SLog.d("html読み込み終了");
            ViewController.getInstance().getEmanualView().isWebViewLoading = false;
        }
    }
}
