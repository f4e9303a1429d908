/*
 * Holds one server-issued key in a singleton and spends it on the next request to the store search
 * server. getOnetimeKey fetches and stores a key. callApi takes and clears it, then builds a GET
 * query from it and the name/value pairs. The shared get helper reads the reply and turns it into
 * the result type with Gson. Both key methods touch mOnetimeKey under the instance lock, so two
 * threads never spend the same key.
 */
package jp.melneren.carapp.api.proxy;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import jp.melneren.carapp.config.Const;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.http.HttpUtility;

/**
 * 店舗検索サーバーのワンタイムキー。取得したキーは次のAPI呼び出し1回に使う。
 */
public class OnetimeKeyManager {
	private static final OnetimeKeyManager sInstance = new OnetimeKeyManager();

	private String mOnetimeKey = null;

	private static class OnetimeKey {
		String key;
	}

	public static OnetimeKeyManager getInstance() {
		return sInstance;
	}

	/**
	 * サーバーから新しいキーを取得して保持する。
	 * @return キー。取得できなければnull
	 */
	public synchronized String getOnetimeKey() {
		OnetimeKey key = get(Const.STORE_SERVER_URL + "onetimekey", OnetimeKey.class);
		mOnetimeKey = key == null ? null : key.key;
		return mOnetimeKey;
	}

	/**
	 * 保持しているキーを付けてAPIを呼び出す。キーは使い切り。
	 * @param api APIの名前
	 * @param params 名前と値を交互に並べたパラメータ
	 * @return 応答のJSONを変換したもの。失敗時はnull
	 */
	public <T> T callApi(String api, Class<T> resultClass, String... params) {
		String key;
		synchronized (this) {
			// The key is cleared before the request runs, so even a failed call uses it up, and a
			// second call without a new getOnetimeKey returns null.
			key = mOnetimeKey;
			mOnetimeKey = null;
		}
		if (key == null) {
			return null;
		}
		try {
			StringBuilder url = new StringBuilder(Const.STORE_SERVER_URL).append(api)
					.append("?key=").append(URLEncoder.encode(key, "UTF-8"));
			// i + 1 < params.length drops an unpaired last element. Names are appended as given
			// and only values are URL-encoded, e.g. ("storeCdTcom", "A 1") adds &storeCdTcom=A+1.
			for (int i = 0; i + 1 < params.length; i += 2) {
				url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			return get(url.toString(), resultClass);
		} catch (Exception e) {
			SLog.e("api error:" + e);
			return null;
		}
	}

	private static <T> T get(String url, Class<T> resultClass) {
		HttpURLConnection con = null;
		try {
			con = HttpUtility.openHttpUrlConnection(url, false);
			con.connect();
			// Any status other than 200, and any exception while connecting, reading or parsing,
			// gives null, so callers see the same null for a server error and a network one.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			StringBuilder builder = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
			String line;
			while ((line = br.readLine()) != null) {
				builder.append(line);
			}
			br.close();
			return new Gson().fromJson(builder.toString(), resultClass);
		} catch (Exception e) {
			SLog.e("http error:" + e);
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
