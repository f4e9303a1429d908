package jp.melneren.carapp.util;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * URLパラメータクラス
 */
public class UrlParameter {
	/**
	 * URL Schema
	 */
	private String mUrlSchema = null;

	/**
	 * Method 名
	 */
	private String mMethodName = null;

	/**
	 * Parameter リスト
	 */
	private Map<String, String> mParameterMap = Collections.emptyMap();

	public String getUrlSchema() {
		return mUrlSchema;
	}

	public String getMethodName() {
		return mMethodName;
	}

	public String getParameter(String key) {
		// Gives null both while no query has been parsed and for a key that is absent.
		return mParameterMap == Collections.EMPTY_MAP ? null : mParameterMap
				.get(key);
	}

	/**
	 * UrlParam読み込み処理
	 * 
	 * @param url
	 *            読み込むURL
	 * @return 読み込み成功=true
	 */
	@SuppressLint("DefaultLocale")
	public boolean onLoadUrl(String url) {
		if (url == null) {
			SLog.e("URL is null");
			return false;
		}
		SLog.d("url: " + url);

		url = url.split("#")[0];

		// サポートしていないURLであれば処理を終了する
		String[] tmpSchema = url.split("://");
		if (tmpSchema.length < 2) {
			SLog.e("URL is Error");
			return false;
		}

		mUrlSchema = UrlDecode(tmpSchema[0]).toLowerCase();

		url = url.replaceFirst(Pattern.quote(tmpSchema[0] + "://"), "");
		// With no '?' the rest is the method name, and any parameter map from an earlier call is
		// left as it was.
		if (url.indexOf('?') == -1) {
			mMethodName = UrlDecode(url);
			return true;
		}

		String[] tmpMethodName = url.split("\\?");
		if (tmpMethodName.length < 1) {
			SLog.e("URL is Error");
			return false;
		}
		mMethodName = UrlDecode(tmpMethodName[0]);

		url = url.replaceFirst(Pattern.quote(tmpMethodName[0] + "?"), "");

		SLog.d("url: " + url);

		// パラメータ分割処理
		String[] tmpParam = url.split("&");

		if (tmpParam.length <= 0) {
			// パラメータなし
			return true;
		}

		mParameterMap = new HashMap<String, String>();
		String[] paramNameValue;

		for (String param : tmpParam) {
			paramNameValue = param.split("=");

			// A part with no '=' or more than one is skipped: in "id=5&x&a=b=c" only id=5 is
			// stored, and "k=" is dropped too because split removes the empty trailing value.
			if (paramNameValue.length != 2) {
				// 対応していないパラメータは無視
				continue;
			}

			// パラメータリストに格納
			mParameterMap.put(UrlDecode(paramNameValue[0]),
					UrlDecode(paramNameValue[1]));
		}

		return true;
	}

	/**
	 * URL文字列を文字列にデコードする
	 * @param data URLデータ
	 * @return デコードされた文字列
	 */
	private String UrlDecode(String data){
		
		String dst = null;
		
		if( data == null || "".equals(data) ){
			dst = "";
		}else{
			try {
				// URLDecoder also turns '+' into a space, so "a+b%20c" decodes to "a b c".
				dst = URLDecoder.decode(data,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// A lone or malformed '%' is kept as it stands.
				dst = data;
			}
		}
		
		return dst;
	}
}
