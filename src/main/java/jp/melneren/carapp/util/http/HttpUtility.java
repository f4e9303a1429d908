/*
 * Builds, without connecting, an HttpURLConnection with 15-second connect and read timeouts and
 * GET or POST chosen by a flag.
 */
package jp.melneren.carapp.util.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP(S)接続の生成。
 */
public class HttpUtility {
	/** 接続タイムアウト(ミリ秒) */
	private static final int CONNECT_TIMEOUT = 15000;

	/**
	 * @param url 接続先
	 * @param isPost trueならPOST(本文を書き込む)、falseならGET
	 */
	public static HttpURLConnection openHttpUrlConnection(String url, boolean isPost) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(CONNECT_TIMEOUT);
		con.setReadTimeout(CONNECT_TIMEOUT);
		con.setRequestMethod(isPost ? "POST" : "GET");
		// Output is enabled only for POST, so a GET connection cannot have a body written to it.
		con.setDoOutput(isPost);
		return con;
	}
}
