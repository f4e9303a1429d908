/*
 * Sends each page console message's text to SLog.d; returning true marks it handled, so the
 * WebView does not log it again.
 */
package jp.melneren.carapp.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import jp.melneren.carapp.util.SLog;

/**
 * コンテンツページ用のWebChromeClient。ページのコンソール出力をログに出す。
 */
public class CustumWebChromeClient extends WebChromeClient {

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		SLog.d(consoleMessage.message());
		return true;
	}
}
