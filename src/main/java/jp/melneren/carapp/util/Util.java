/*
 * Collects static helpers used across the app: API-level and tablet checks, dp/px conversion, date
 * formatting and parsing, coordinate conversion and approximate distance, storage selection by
 * free space, text and JSON file reading, and string parsing and escaping. Several helpers read
 * the current activity or car data from the ViewController singleton, so they work only after that
 * controller holds both. The terms and help helpers first test whether a downloaded HTML file
 * exists under the application root and otherwise fall back to the bundled asset, choosing the pad
 * or phone folder through isTablet.
 */
package jp.melneren.carapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;

/**
 *
 * Utility class<br>
 * Static method is assumed.
 */
public class Util {

	/**
	 * Reads the screen size of the activity held by ViewController, which must be set since ispad
	 * dereferences it; every terms and help path helper below calls this.
	 */
	public static Boolean isTablet() {
		return Util.ispad(ViewController.getInstance().getCommonActivity());
	}

	/**
	 * Checks if the version is equal to or higher than JellyBean(API 16).
	 *
	 * @return true -> version is equal to or higher than JellyBean
	 *         false -> version is under JellyBean
	 */
	public static boolean isAndroidVersionJellyBean() {
		return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * 4.0.x check.
	 * @return true ->Android version is 4.0.x
	 * 		   false ->Android version is different
	 */
	public static boolean isICS(){
		// True only for API levels 14 and 15; both earlier and later levels give false.
		return  Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH ||
				Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}

	/**
	 * Sets the background drawable of the view, using the method available on the running API level.
	 *
	 * @param view View to draw bitmap
	 * @param drawable Bitmap to be drawn
	 */
	@SuppressLint("NewApi")
	public static void setDrawable(View view, Drawable drawable) {

		// The newer setter exists only from API 16, so older devices take the deprecated call; the
		// NewApi lint suppression relies on this guard.
		if(isAndroidVersionJellyBean()) {
            view.setBackground(drawable);
        }else{
        	// deprecated option for api level lower than 16
            view.setBackgroundDrawable(drawable);
        }
	}

	/**
	 * Value set by an argument is converted from dp to pixels and returned.<br>
	 *@param float dp
	 * @return int pixels
	 */
	public static int dipToPx(float dp) {
		// The cast truncates toward zero rather than rounding, so a converted value of 2.9 becomes
		// 2.
		return (int) ConvertPxDip.dipToPx(dp);
	}

	/**
	 * Value set by an argument is converted from pixels to dp and returned.<br>
	 *
	 * @param float px
	 * @return int dp
	 */
	public static int pxToDip(float px) {
		return (int) ConvertPxDip.pxToDip(px);
	}

	/**
	 * 日時（ミリ秒）を年月日の文字列に変換して返します
	 * @return 年月日の文字列
	 */
	@SuppressLint("SimpleDateFormat")
	public static String long2DateString(long datevalue) {
		// Building the formatter per call keeps the method free of shared state, since
		// SimpleDateFormat is not thread-safe; output follows the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(new Date(datevalue));
	}

	/**
	 * カタログ日付表示の変換処理
	 * @param datevalue
	 * @return String yyyy年MM月発行
	 */
	@SuppressLint("SimpleDateFormat")
	public static String long2DateCatalogString(long datevalue) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月発行");
		return sdf.format(new Date(datevalue));
	}

	/**
	 * 年月日文字列を長整数に変換して返します
	 * @param dateString 整数化したい日時文字列
	 * @return 整数化した日時
	 */
	@SuppressLint("SimpleDateFormat")
	public static long dateString2Long(String dateString){
		SimpleDateFormat sdf = null;
		// A string that does not parse gives 0.
		Long longValue = 0L;
		// Any space selects the RFC 1123 style pattern with English day and month names; otherwise
		// the whole string is read as eight digits of year, month and day. A null argument throws
		// here before any parsing.
		if(dateString.indexOf(" ") > -1){
			sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ",Locale.ENGLISH);
		} else {
			sdf = new SimpleDateFormat("yyyyMMdd");
		}
		try {
			Date date = sdf.parse(dateString);
			// The Calendar round trip returns the same instant as the parsed Date.
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			longValue = cal.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return longValue;
	}

	/**
	 * Returns whether the device is tablet type or not.<br>
	 * Screen size large or xlarge is treated as tablet.
	 * @param Context context
	 * @return boolean isPad
	 */
	private static boolean ispad(Context context) {

		boolean large = false;
		boolean xlarge = false;

		// Only the size bits of screenLayout are compared, so at most one of the two checks can
		// match; large and xlarge both count as a tablet, normal and small do not.
		if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			xlarge = true;
		}

		if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			large = true;
		}

		if(xlarge || large ) {
			return true;
        }
		else {
			return false;
		}
	}

	/**
	 * This function judges whether it is null or empty about the list of strings.<br>
	 * @param strings Character string list
	 * @return boolean isxxx
	 */
	public static boolean isEmpty(String... strings)
	{
		// Returns true if the array is null or any entry is null or empty, so isEmpty("a", "") is
		// true; a call with no arguments passes an empty array and returns false.
		if(strings != null){
			for (String string : strings){
				if(string == null || string.isEmpty()){
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 緯度経度を変換します。
	 * ※日本測地系から世界測地系に変換
	 * @param point
	 * @return
	 */
	public static LatLng latLngFromJapanToWorld(LatLng point) {
		double tlat = point.latitude;
		double tlng = point.longitude;
		// Each output is a linear mix of both inputs plus an offset, applied once with no
		// iteration; the point must not be null.
		double lat = tlat - 0.00010695 * tlat + 0.000017464 * tlng + 0.0046017;
		double lng = tlng - 0.000046038 * tlat - 0.000083043 * tlng + 0.010040;
		return new LatLng(lat, lng);
	}
	/**
	 * 2点の距離を計算します。<br>
	 * ※メルカトル図法での距離
	 * @param latitude1 地点１，緯度
	 * @param longitude1 地点１，経度
	 * @param latitude2 地点２，緯度
	 * @param longitude2 地点２，経度
	 * @return 距離(m)
	 */
	public static double calcDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
		// 経度・緯度秒
		double diffLat = Math.abs(latitude1 * 3600 - latitude2 * 3600);
		double diffLng = Math.abs(longitude1 * 3600 - longitude2 * 3600);

		// 単位をｍ単位へ変換
		diffLat *= 30.8999988f;
		// Each axis uses one fixed factor whatever the latitude, and the two are then combined as
		// a flat right triangle, so the result does not follow the earth's curvature.
		diffLng *= 25.1529998779296875f;

		// 距離の計算
		double distance = Math.sqrt(diffLat * diffLat + diffLng * diffLng);

		return distance;
	}

	/**
	 * 2点の距離を計算し、kMでかえします。繰り上げを行うため、若干のずれがあります<br>
	 * ※メルカトル図法での距離
	 * @param latitude1 地点１，緯度
	 * @param longitude1 地点１，経度
	 * @param latitude2 地点２，緯度
	 * @param longitude2 地点２，経度
	 * @return 距離(km)
	 */
	public static float calcDistanceKm(double latitude1, double longitude1, double latitude2, double longitude2) {
		// 100m単位で切り上げ
		return (float)Math.ceil(calcDistance(latitude1, longitude1, latitude2, longitude2) / 100) / 10f;
	}
	/**
	 * 数字aを、数字bの倍数に丸める
	 *@param a 丸める数字
	 *@param b 丸める単位
	 *@return 丸めた数字
	 */
	public static double round2dec(double a, double b) {
		// Divides by the unit, rounds to a whole count and multiplies back: round2dec(7.3, 0.5)
		// gives 14.6, rounds to 15 and returns 7.5.
		return Math.round(a / b) * b;
	}

	/**
	 * Null, blank, non-numeric and out-of-int-range input all return 0, so a real "0" and a
	 * failure look the same to the caller.
	 */
	public static int parseInt(String num) {
		int result = 0;

		try {
			result = Integer.parseInt(num);
		} catch (Exception e) {
			// 何もしない
		}
		return result;
	}

	/**
	 * ファイルサイズ指定に従って保存領域として使用可能なパスを返します。
	 * 端末に複数メモリ領域が存在する場合には、
	 * 指定したファイルサイズ以上の空き領域を保有している
	 * メモリパスのいずれかを返します。
	 * @param context
	 * @param fileSize
	 * @param precedenceSD SDカードの使用を優先するか
	 * @return 保存可能なパス
	 */
	public static File getSaveRootDirPath(final Context context, int fileSize, boolean precedenceSD) {
		// The preferred area is tried first and the other only if it lacks room; when neither has
		// at least fileSize bytes free the result is null, so callers must handle null. The
		// free-space helpers return -1 for an unusable area, which fails any non-negative size
		// check.
		File ret = null;
		boolean canUseExternalMemory = canUseExternalMemory();
		if(precedenceSD) {
            if(canUseExternalMemory && getExternalMemoryAvailableSize() >= fileSize) {
                ret = getExternalMemoryMountedPath();
            } else if(getInternalMemoryAvailableSize() >= fileSize) {
                ret = context.getFilesDir();
            }
        } else {
            if(getInternalMemoryAvailableSize() >= fileSize) {
                ret = context.getFilesDir();
            } else if(canUseExternalMemory && getExternalMemoryAvailableSize() >= fileSize) {
                ret = getExternalMemoryMountedPath();
            }
        }
		return ret;
	}

	/**
	 * 外部メモリが使用可能か調べます。
	 * @return true:外部メモリ使用可能/false:不可能
	 */
	public static boolean canUseExternalMemory() {
		// Only the fully mounted state counts; a read-only mount gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 外部メモリのパスを取得します。
	 * @return 外部メモリパス
	 */
	public static File getExternalMemoryMountedPath() {
		File path = null;
		// Null when external storage is not mounted; getSaveRootDirPath checks
		// canUseExternalMemory before calling this.
		if(canUseExternalMemory()) {
            path = Environment.getExternalStorageDirectory();
        }
		return path;
	}

	/**
	 * 外部メモリの使用可能容量を取得します。
	 * ※外部メモリが使用不可の場合は、容量取得できない為-1を返します。
	 * @return 空き容量
	 */
	public static long getExternalMemoryAvailableSize() {
		long ret = -1;
		if(canUseExternalMemory()) {
			File exmemPath = getExternalMemoryMountedPath();
			if(exmemPath != null){
				StatFs stat = new StatFs(exmemPath.getPath());
				// The int block size is widened to long before the product, so volumes larger than
				// 2 GB do not overflow.
				long bkSize = stat.getBlockSize();		// ブロックの大きさ（バイト）
				long avaBlocks = stat.getAvailableBlocks();	// 利用可能なブロックの数
		    	ret = bkSize * avaBlocks;				// 利用可能なバイト数
			}
		}
		return ret;
	}

	/**
	 * 外部メモリの容量を取得します。
	 * ※外部メモリが使用不可の場合は、容量取得できない為-1を返します。
	 * @return 外部メモリ容量
	 */
	public static long getExternalMemorySize() {
		long ret = -1;
		if(canUseExternalMemory()) {
			File exmemPath = getExternalMemoryMountedPath();
			if(exmemPath != null){
				StatFs stat = new StatFs(exmemPath.getPath());
				long bkSize = stat.getBlockSize();		// ブロックの大きさ（バイト）
				long bkCount = stat.getBlockCount();	// ブロックの数
		    	ret = bkSize * bkCount;					// 総バイト数
			}
		}
		return ret;
	}

	/**
	 * 内部メモリの使用可能容量を取得します。
	 * @return 内部メモリ空き容量
	 */
	public static long getInternalMemoryAvailableSize() {
		long ret = -1;
		File internalMemPath = Environment.getDataDirectory();
		if(internalMemPath != null){
			StatFs stat = new StatFs(internalMemPath.getPath());
			long bkSize = stat.getBlockSize();		// ブロックの大きさ（バイト）
			long avaBlocks = stat.getAvailableBlocks();	// 利用可能なブロックの数
	    	ret = bkSize * avaBlocks;				// 利用可能なバイト数
		}
		return ret;
	}

	/**
	 * 内部メモリの容量を取得します。
	 * @return 内部メモリ容量
	 */
	public static long getInternalMemorySize() {
		long ret = -1;
		File internalMemPath = Environment.getDataDirectory();
		if(internalMemPath != null){
			StatFs stat = new StatFs(internalMemPath.getPath());
			long bkSize = stat.getBlockSize();		// ブロックの大きさ（バイト）
			long bkCount = stat.getBlockCount();	// ブロックの数
			ret = bkSize * bkCount;					// 総バイト数
		}
		return ret;
	}

	/**
	 * InputStreamの内容を文字列に変換します。
	 * @param in InputStream インスタンス
	 * @param encode 文字コード（"Shift_JIS","UTF-8"等）
	 * @return 文字列
	 */
	public static String inputStreamToString(InputStream in, String encode) {
		// Every line, including the last, is followed by "\n", so any line break style comes back
		// as "\n" with one at the end; any failure, including an unknown encoding name, returns
		// null. The stream is not closed here, so the caller keeps ownership of it.
		String ret = null;
		try {
			BufferedReader streamReader = new BufferedReader(new InputStreamReader(in, encode));
			StringBuilder sb = new StringBuilder();
			String incomingMessage = null;
			while ((incomingMessage = streamReader.readLine()) != null) {
				sb.append(incomingMessage);
				sb.append("\n");
			}
			ret = sb.toString();
		} catch (Exception e) {
			// 変換失敗時はnullを返す
		}
		return ret;
	}

	/**
	 * 規約htmlパス取得
	 * DLコンテンツが存在する場合、DLコンテンツのパスを取得する
	 * @return 規約htmlパス
	 */
	public static String getKiyakuHtmlPath(){
		// The same file-name key from the car data picks the file in all four cases; the
		// downloaded branch must build the same path that isDownloadKiyakuExists checks, with the
		// file scheme prefixed.
		String path = null;
		if(isDownloadKiyakuExists()){
			SLog.d("DL Kiyaku true");
			if(isTablet()){
				path = "file://" + ContentsPathDirectory.getInstance().GetApplicationRoot() + "/appcontents/term/pad/agreement_" + ViewController.getInstance().getCarDataJson().getFileNameKey() + ".html";
			}else{
				path = "file://" + ContentsPathDirectory.getInstance().GetApplicationRoot() + "/appcontents/term/phone/agreement_" + ViewController.getInstance().getCarDataJson().getFileNameKey() + ".html";
			}
		} else {
            /* 同梱データの場合 */
            if(isTablet()) {
				path = "file:///android_asset/Resources/term/pad/agreement_" + ViewController.getInstance().getCarDataJson().getFileNameKey()+".html";
			} else {
				path = "file:///android_asset/Resources/term/phone/agreement_" + ViewController.getInstance().getCarDataJson().getFileNameKey()+".html";
			}
		}
		return path;
	}

	/**
	 * ヘルプhtmlパス取得
	 * DLコンテンツが存在する場合、DLコンテンツのパスを取得する
	 * @return
	 */
	public static String getHowtoHtmlPath(){
		String path = null;
		// Mirrors getKiyakuHtmlPath with the howtouse folders and the howto_ prefix; the
		// downloaded path must stay in step with isDownloadHowtoExists.
		if(isDownloadHowtoExists()){
			SLog.d("DL HowTo true");
			if(isTablet()){
				path = "file://" + ContentsPathDirectory.getInstance().GetApplicationRoot() + "/appcontents/howtouse/pad/howto_" + ViewController.getInstance().getCarDataJson().getFileNameKey() + ".html";
			}else{
				path = "file://" + ContentsPathDirectory.getInstance().GetApplicationRoot() + "/appcontents/howtouse/phone/howto_" + ViewController.getInstance().getCarDataJson().getFileNameKey() + ".html";
			}
		}else {
            /* 同梱データの場合 */
            if(isTablet()) {
				path = "file:///android_asset/Resources/howtouse/pad/howto_" + ViewController.getInstance().getCarDataJson().getFileNameKey() + ".html";
			} else {
				path = "file:///android_asset/Resources/howtouse/phone/howto_" + ViewController.getInstance().getCarDataJson().getFileNameKey() + ".html";
			}
		}
		return path;
	}

	/**
	 * 規約htmlファイルの存在チェック
	 * @return ファイルが存在する場合はtrue.なければfalse.
	 */
	public static boolean isDownloadKiyakuExists(){
		File file;
		if(isTablet()){
			// This path, without the file scheme, is the one getKiyakuHtmlPath returns in its
			// downloaded branch, so a change to either must be made in both.
			file = new File(ContentsPathDirectory.getInstance().GetApplicationRoot() + "/appcontents/term/pad/agreement_" + ViewController.getInstance().getCarDataJson().getFileNameKey() + ".html");
		}else{
			file = new File(ContentsPathDirectory.getInstance().GetApplicationRoot() + "/appcontents/term/phone/agreement_" + ViewController.getInstance().getCarDataJson().getFileNameKey() + ".html");
		}
		return isFileExists(file);
	}

	/**
	 * ヘルプhtmlファイルの存在チェック
	 * @return ファイルが存在する場合はtrue.なければfalse.
	 */
	public static boolean isDownloadHowtoExists(){
		File file;
		if(isTablet()){
			file = new File(ContentsPathDirectory.getInstance().GetApplicationRoot() + "/appcontents/howtouse/pad/howto_" + ViewController.getInstance().getCarDataJson().getFileNameKey() + ".html");
		}else{
			file = new File(ContentsPathDirectory.getInstance().GetApplicationRoot() + "/appcontents/howtouse/phone/howto_" + ViewController.getInstance().getCarDataJson().getFileNameKey() + ".html");
		}
		return isFileExists(file);
	}
	/**
	 * 電子マニュアルファイルの存在チェック
	 * @return ファイルが存在する場合はtrue.なければfalse.
	 */
	public static boolean isEmanualExists(){
		// The path from ContentsUtil is tested only for existence, so a directory there also
		// counts.
		File file = new File(ContentsUtil.getEmanualContentsPath());
		return isFileExists(file);
	}

	/**
	 * ファイルの存在チェック本体処理
	 *  @return ファイルが存在する場合はtrue.なければfalse.
	 */
	private static boolean isFileExists(File f){
		if(f != null && f.exists() ){
            return true;
        }else{
            return false;
        }
	}

	/**
	 * 画面の幅を取得
	 * @return 画面の幅
	 */
	public static int getDisplaySizeWidth(){
		// Uses the activity held by ViewController, which must be set; the size is in pixels of
		// the default display.
		WindowManager wm = (WindowManager)ViewController.getInstance().getCommonActivity().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        return size.x;
	}
	/**
	 * 画面の高さを取得
	 * @return 画面の高さ
	 */
	public static int getDisplaySizeHeight(){
		WindowManager wm = (WindowManager)ViewController.getInstance().getCommonActivity().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        return size.y;
	}

    /**
     * 画面の幅の半分を取得
     */
    public static int getDisplayCenterWidth(){
        // Integer division drops the remainder, so a width of 1081 gives 540.
        return getDisplaySizeWidth()/2;
    }
    /**
     * 画面の高さの半分を取得
     */
    public static int getDisplayCenterHeight(){
        return getDisplaySizeHeight()/2;
    }

	/**
	 * JsonファイルをClassのインスタンスへ変換する
	 * @param filePath jsonファイルのpath
	 * @param jsonClass インスタンス化するクラス
	 * @return オブジェクト変換失敗 = null
	 */
	public static <T> Object getJsonData(String filePath, Class<T> jsonClass) {
		// The file text from JsonFileReader goes straight to Gson, which returns null for null
		// input; null arguments also give null after logging. The declared return type is Object,
		// so callers cast the result to T.
		T obj = null;

		if (filePath == null || jsonClass == null) {
			SLog.e("Param error");
		} else {

			final Gson gson = new Gson();
			final JsonFileReader jsonFileReader = JsonFileReader.GetInstance();

			// ファイル読込、データ変換
			String json = jsonFileReader.ReadJsonFile(filePath);
			obj = gson.fromJson(json, jsonClass);
		}

		return obj;
	}

	/**
	 * モードに従いダウンロード文字列からカー世代コードを返す
	 * @param mode モード(判定値：car, generation）
	 * @param str カー世代コードの取得するための文字列
	 * @return 取得したカー世代コード
	 */
	public static String getCarGenerationCodeByDownloadString(String mode, String str) {
		// Takes the text after the first "CarContents:" and splits it at its first colon: for
		// "xCarContents:ABC:G2" mode car gives "ABC" and mode generation gives "G2", while
		// "CarContents:A:B:C" with generation gives "B:C". Every failure path returns an empty
		// string, so the result is never null.
		String result = null;

		if (str == null) {
			SLog.e("str is null.");
			result = "";

		} else {
			// カーコンテンツコードの取得
			String tmpString = "";
			String targetString = "CarContents:";

			if (str.indexOf(targetString) >= 0) {

				tmpString = str.substring(str.indexOf(targetString) + targetString.length());

				if (tmpString.indexOf(":") >= 0) {

					if("generation".equals(mode)) {
						// カー世代コードを取得
						result = tmpString.substring(tmpString.indexOf(":") + 1);
					} else if ("car".equals(mode)) {
						// カーコードを取得
						result = tmpString.substring(0, tmpString.indexOf(":"));
					} else {
						SLog.e("mode error. : " + str);
						result = "";
					}

				} else {
					SLog.e("str format error. : " + str);
					result = "";
				}
			} else {
				SLog.e("str format error. : " + str);
				result = "";
			}
		}

		return result;
	}

	/**
	 * ダブルクォート0x22のエスケープ処理を行う
	 * @param string ダブルクォートが含まれている文字列
	 * @return String ダブルクォートがエスケープされている文字列
	 */
	public static String escapeDoubleQuotation(String string) {
		String response = "";
		if(string != null && string.length()!=0){
			// Two passes in this order: first each backslash followed by a quote gets one more
			// backslash, then every quote gets a backslash before it. So a bare quote becomes
			// backslash-quote, and an existing backslash-quote ends as three backslashes and a
			// quote. Null or empty input returns an empty string.
			String pattern = "\\\\\"";
			String replacement = "\\\\\\\\\"";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(string);
			response = m.replaceAll(replacement);
			p = Pattern.compile("\"");
			m = p.matcher(response);
			replacement = "\\\\\\\"";
			response = m.replaceAll(replacement);
		}

		return response;
	}

	/**
	 * ローカルファイル読み込み処理
	 * @param filePath 読み込み対象のファイルパス
	 * @return ファイルの中身
	 */
	public static String readLocalFile(String filePath) {
		String readData = null;
		StringBuilder builder = null;
		BufferedReader reader = null;
		File file = null;
		FileInputStream fileInputStream = null;

		if (filePath == null) {
			SLog.e("File Path is null");
			return readData;
		}

		file = new File(filePath);
		SLog.d("filepath: " + filePath);

		// A missing file, a directory or an unreadable file returns null after logging, before any
		// stream is opened.
		if (!(file.exists() && file.isFile() && file.canRead())) {
			SLog.e("File not exists");
			return readData;
		}

		try {

			fileInputStream = new FileInputStream(file);
			reader = new BufferedReader(new InputStreamReader(fileInputStream,"UTF-8"));
			String str = null;
			builder = new StringBuilder();

			// readLine strips line breaks and nothing is added back, so lines are joined directly:
			// "a" and "b" on two lines read as "ab", unlike inputStreamToString.
			while ((str = reader.readLine()) != null) {
				builder.append(str);
			}

		} catch (FileNotFoundException e) {
			SLog.e("File not found");
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			SLog.e("character converter erroe");
			e.printStackTrace();
		} catch (IOException e) {
			SLog.e("File open error");
			e.printStackTrace();
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				SLog.d("Colse Error");
				e.printStackTrace();
			}
		}
		// The builder exists once the reader has opened, so an I/O error in the middle of reading
		// returns the text read so far rather than null; a failure while opening leaves it null.
		if (builder != null) {
			readData = builder.toString();
		}

		return readData;
	}

	/**
	 * リソースIDから文字列を取得
	 * @param resourceId リソースID
	 * @return 文字列
	 */
	public static String getResString(int resourceId){
		// Uses UnityPlayer's current activity rather than the one held by ViewController, so it
		// depends on Unity having set that field.
		return UnityPlayer.currentActivity.getResources().getString(resourceId);
	}

	/**
	 * リソースIDからBoolean値を取得
	 * @param resourceId
	 * @return
	 */
	public static boolean getResBoolean(int resourceId){
		return ViewController.getInstance().getCommonActivity().getResources().getBoolean(resourceId);

	}

	/**
	 * パッケージ名を取得する
	 * @return パッケージ名
	 */
	public static String getPackageName(){
		return ViewController.getInstance().getCommonActivity().getApplicationContext().getPackageName();
	}

	/**
	 * 電子マニュアルのコンテンツパスに追記する文字を取得します。
	 * @return エンジンタイプ パス
	 */
	public static String getEmanualDirAddString(){
		String emanualContentsDirAddString = "";
		// With more than one e_manual_cnt folder the suffix comes from the car's engine type; with
		// one or none it is the default from resources.
		if (isMultipleEmanualDir()) {
			emanualContentsDirAddString = getEmanualDirAddStringFromJson();
		} else {
			emanualContentsDirAddString = getResString(R.string.emanual_default_dir_string);
		}
		return emanualContentsDirAddString;
	}


	private static String getEmanualDirAddStringFromJson() {
		String emanualContentsDirAddString = "";
		// Missing car info, missing arg, or an empty engine type all fall back to the resource
		// default; otherwise type HV becomes "_hv". Locale.ENGLISH keeps the lowercase mapping
		// independent of the device language.
		if(ViewController.getInstance().getCarInfo()==null || ViewController.getInstance().getCarInfo().arg ==null){
			emanualContentsDirAddString = getResString(R.string.emanual_default_dir_string);
			return emanualContentsDirAddString;
		}
		String engineType = ViewController.getInstance().getCarInfo().arg.getEngineType();
		// エンジンタイプ未設定の場合のデフォルト値もxmlから取得
		if(engineType==null || "".equals(engineType)){
			emanualContentsDirAddString = getResString(R.string.emanual_default_dir_string);

		}else{
			emanualContentsDirAddString = "_" + engineType.toLowerCase(Locale.ENGLISH);
		}
		return emanualContentsDirAddString;
	}

	/**
	 * contents配下にe_manual_cntで始まるフォルダが複数存在するかを判定。
	 * @return コンテンツが複数か
	 */
	public static boolean isMultipleEmanualDir(){
		ContentsPathDirectory con = ContentsPathDirectory.getInstance();
		// GetContentsRootPath is joined without a separator, so it must end with one for this to
		// name the contents folder; more than one match returns true.
		String path = con.GetContentsRootPath() + "contents";
		File dir = new File(path);
		File[] fileList = dir.listFiles(getFileEmanualDirFilter("e_manual_cnt"));
		SLog.d("e_manual_cnt*** dir count: " + fileList.length);
		return fileList.length > 1;
	}
	/**
	 * 指定の接頭辞で始まるフォルダ判定用FilenameFilterを返すメソッド
	 * @param filePrefix
	 * @return
	 */
	public static FilenameFilter getFileEmanualDirFilter(final String filePrefix){
		return new FilenameFilter(){
			public boolean accept(File dir, String filename){
				// Matching is by prefix, so e_manual_cnt and e_manual_cnt_hv both count, and plain
				// files with the prefix are excluded by the directory test.
				return(filename.startsWith(filePrefix) &&
						(new File(dir.getPath() + "/" + filename)).isDirectory());
			}
		};
	}
}
