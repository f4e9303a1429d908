/*
 * Builds analytics hits and sends them through one shared AppMeasurement instance, and replays
 * stored feedback ratings as hits. initialize must run first: until it has created the instance,
 * every track call returns false and sends nothing, and track does the same whenever DeviceStatus
 * reports no network. track turns a Trigger and an optional string into a key/value table through
 * getTrackData and passes that table to AppMeasurement.track. sendTopCatalyst starts a background
 * task that reads unsent feedback rows from the database and tracks each one by its rating. The
 * task then marks as sent only the rows whose track call returned true.
 */
package jp.melneren.carapp.sitecatalyst;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.omniture.AppMeasurement;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.db.FeedbackHistoryDao;
import jp.melneren.carapp.item.FeedbackHistoryItem;
import jp.melneren.carapp.unityinterface.util.DeviceStatus;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;

/**
 * Singleton class which holds the SiteCatalyst (AppMeasurement) instance on memory.
 */
public final class SiteCatalystHolder {

    /**
     * Shared by initialize and track. It stays null until initialize runs, and track treats null
     * as the signal to skip sending.
     */
    private AppMeasurement mAppMeasurement = null;

    /**
     * Created eagerly when the class loads. With the private constructor below, this is the only
     * instance that can exist, and getInstance always returns it.
     */
    private static final SiteCatalystHolder mInstance = new SiteCatalystHolder();
    private SiteCatalystHolder(){}

    /**
     * Singleton instance of this class.
     */
    public static SiteCatalystHolder getInstance(){
        return mInstance;
    }

    /**AppMeasurementを初期化**/
    public synchronized void initialize(Application application) {
        SLog.d("called SiteCatalystHolder initialise.");
        // Only the first call configures the instance. Later calls leave the existing settings as
        // they are, even when they pass a different Application.
        if (mAppMeasurement == null) {
            mAppMeasurement = new AppMeasurement(application);
            // The account, ssl flag, currency and tracking server are set once here and then apply
            // to every hit this instance sends.
            mAppMeasurement.account = "YOUR_REPORT_SUITE_ID";
            mAppMeasurement.ssl = true;
            mAppMeasurement.currencyCode = "JPY";
            // Offline storage is switched on, but track below still refuses to call the library at
            // all while the device has no network.
            mAppMeasurement.trackOffline = true;
            mAppMeasurement.offlineLimit = 20;      // 最大２０件までストアに保持
            mAppMeasurement.offlineThrottleDelay = 1000;      // 1秒間隔で送信
            mAppMeasurement.trackingServer = "analytics-server.example";
        }
    }

    /**
     * SiteCatalystを送信
     * @param trigger 送信のトリガー
     * @return true:送信する, false:送信しない
     */
    public boolean track(Trigger trigger){
        SLog.d("サイトカタリスト送信： " + trigger);
        // Delegates with a null option, so the second overload does not log the option line again.
        // For the three feedback triggers, a null option ends up as the text "null" in prop2
        // through Java string concatenation.
        return track(trigger,null);
    }

    /**
     * SiteCatalystを送信
     * @param trigger 送信のトリガー
     * @param option 付加情報
     * @return true:送信する, false:送信しない
     */
    public boolean track(Trigger trigger ,String option){

        if(option != null){
            SLog.d("サイトカタリスト送信： " + trigger + " option: "+ option);
        }
        //未初期化またはネットワーク未接続時は送信しない
        if (mAppMeasurement == null || !DeviceStatus.isNetWork()){
            return false;
        }

        // trigger.toString() runs before getTrackData, so a null trigger throws here rather than
        // inside the switch.
        SLog.d("Sitecatalyst track trigger[%s] option[%s]",trigger.toString(),option);
        Hashtable<String, String> trackData = getTrackData(trigger,option);

        // The true returned below only means the table was handed to AppMeasurement. It does not
        // confirm that the hit was delivered.
        mAppMeasurement.track(trackData);

        return true;
    }

    // マスタ用.
    // これはそのまま全使いまわし.
    private static final String S_PAGE_NAME = "pageName";
    private static final String S_HIER1 = "hier1";
    private static final String S_EVAR1 = "eVar1";
    /**
     * Sent as literal strings. Every trigger puts the same fixed values under eVar1 and eVar52.
     */
    private static final String S_EVAR1_VALUE = "D=c4";
    private static final String S_EVAR52 = "eVar52";
    private static final String S_EVAR52_VALUE = "D=ch";

    // Android用
    private static final String S_PROP_1 = "prop1";
    private static final String S_PROP_2 = "prop2";
    // カスタムLink用
    private static final String S_PROP_52 = "prop52";
    // App:Android固有
    private static final String S_PROP_4 = "prop4";
    // APP:Android固有(官間連携用)
    private static final String S_CHANNEL = "channel";
    // APP:Android固有(LAUNCH用)
    private static final String S_PROP_21 = "prop21";
    private static final String S_EVAR21 = "eVar21";
    /**
     * These fixed values go under eVar21 and eVar54, and only the LAUNCH case uses them.
     */
    private static final String S_PROP_21_VALUE = "D=c21";
    private static final String S_PROP_54 = "prop54";
    private static final String S_EVAR54 = "eVar54";
    private static final String S_PROP_54_VALUE = "D=c54";
    /**
     * Only the LAUNCH hit sets the events and eVar53 keys.
     */
    private static final String S_EVENTS = "events";
    private static final String S_EVAR53 = "eVar53";

    /**
     * SiteCatalystTriggerごとのトラックデータを取得
     */
    private Hashtable<String, String> getTrackData(Trigger trigger ,String option) {

        // A new table is built for each call, so hits share no state. The switch fills it, and a
        // trigger that matches no case returns it empty.
        Hashtable<String, String> trackData = new Hashtable<String, String>();
        final String  appType = "app";
        final String os = "android";

        // Read from a string resource and used as the prefix for every screen trigger. The
        // feedback triggers use fixed "tcv_app" text instead. For example, with the resource
        // "abc", TOP gives pageName "abc_app:android:top", prop4 and channel "abc_app", and prop52
        // "abc_app:top".
        final String carCode = Util.getResString(R.string.sitecatalyst_name);
        SLog.d("サイトカタリスト用車種コード: " + carCode);

        // Only the LAUNCH case fills this value. For every other trigger it stays empty and is
        // never used.
        String appVersion = "";

        switch (trigger){
        	    //構成崩れあり*アプリ独自の計測方法
            case LAUNCH:
                //-------- pageView Event　--------
                //	-- パッケージ情報取得 --
                PackageManager packgeManager =
                        	                UnityPlayer.currentActivity.getPackageManager();
                // The package lookup goes through UnityPlayer.currentActivity rather than the
                // Application passed to initialize. The LAUNCH trigger therefore depends on a
                // current Unity activity being set when track runs.
                try {
                    PackageInfo packgeInfo =
                           packgeManager.getPackageInfo(
                        		UnityPlayer.currentActivity.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                    // If NameNotFoundException is thrown, appVersion keeps its empty value. prop54
                    // then ends in "[]", for example "abc_app:android:[]".
                    appVersion = packgeInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // パッケージ取得失敗時はバージョン名を空のまま送信
                }
                SLog.d("app version: " + appVersion);
            	// ページ名
                trackData.put(S_PAGE_NAME, carCode + "_" + appType + ":"+ os + ":" + "launch");
                // NPS階層
                trackData.put(S_HIER1, "D=" + S_PAGE_NAME);
                //車種判断
                trackData.put(S_PROP_4, carCode + "_" + appType);
                // eVar1 and eVar52 get the same fixed constants in every case. hier1 above holds
                // the literal "D=pageName", built by concatenating the key constant.
                trackData.put(S_EVAR1, S_EVAR1_VALUE);
                //官間連携用パラメータ
                trackData.put(S_CHANNEL , carCode + "_" + appType);
                trackData.put(S_EVAR52, S_EVAR52_VALUE);
                // 疑似ページ名
                trackData.put(S_PROP_1, carCode + "_" + appType + ":" + os + ":" + "launch");
                // サイトID
                trackData.put(S_PROP_2, carCode + "_" + appType + ":" + os + ":" + "launch");
                // アプリタイプ(アプリからlaunch時のカスタムLinkにのみ使用)
                trackData.put(S_PROP_52, carCode + "_" + appType + ":" + "launch");
                // APP:Android固有
                trackData.put(S_PROP_21, carCode + "_" + appType + ":" + os +
                                         Build.MODEL + "_" +  Build.PRODUCT + "_" +
                                                              Build.VERSION.RELEASE);
                // The prop21 value is joined with no separator between os and Build.MODEL. With
                // model "M1", product "P1" and release "10" and a car code of "abc", it becomes
                // "abc_app:androidM1_P1_10".
                trackData.put(S_EVAR21, S_PROP_21_VALUE);
                trackData.put(S_PROP_54, carCode + "_" + appType +":"+ os + ":"+"[" +
                                                           appVersion +"]");
                trackData.put(S_EVAR54, S_PROP_54_VALUE);
            		
                //--- カスタムコンバージョン ---
                
                //		-- アプリ起動カウント --
                trackData.put(S_EVENTS, "event21");
                // event21 and eVar53 "+1" travel in the same hit as the launch page view, so each
                // LAUNCH hit carries both.
                trackData.put(S_EVAR53,"+1");


                break;
            // The cases from TOP through INTERIOR_3D write the same nine keys. They differ only in
            // the screen suffix appended to pageName, prop1, prop2 and prop52. LAUNCH writes these
            // nine keys plus six more.
            case TOP:
                // ページ名
                trackData.put(S_PAGE_NAME, carCode + "_" + appType + ":"+ os + ":" + "top");
                // NPS階層
                trackData.put(S_HIER1, "D=" + S_PAGE_NAME);
                //車種判断
                trackData.put(S_PROP_4, carCode + "_" + appType);
                trackData.put(S_EVAR1, S_EVAR1_VALUE);
                //官間連携用パラメータ
                trackData.put(S_CHANNEL , carCode + "_" + appType);
                trackData.put(S_EVAR52, S_EVAR52_VALUE);
                // 疑似ページ名
                trackData.put(S_PROP_1, carCode + "_" + appType + ":" + os + ":" + "top");
                // サイトID
                trackData.put(S_PROP_2, carCode + "_" + appType + ":" + os + ":" + "top");
                // アプリタイプ(アプリからlaunch時のカスタムLinkにのみ使用)
                trackData.put(S_PROP_52, carCode + "_" + appType + ":" + "top");

                break;
            case NEWS:
                // ページ名
                trackData.put(S_PAGE_NAME, carCode + "_" + appType + ":"+ os + ":" + "news");
                // NPS階層
                trackData.put(S_HIER1, "D=" + S_PAGE_NAME);
                //車種判断
                trackData.put(S_PROP_4, carCode + "_" + appType);
                trackData.put(S_EVAR1, S_EVAR1_VALUE);
                //官間連携用パラメータ
                trackData.put(S_CHANNEL , carCode + "_" + appType);
                trackData.put(S_EVAR52, S_EVAR52_VALUE);
                // 疑似ページ名
                trackData.put(S_PROP_1, carCode + "_" + appType + ":" + os + ":" + "news");
                // サイトID
                trackData.put(S_PROP_2, carCode + "_" + appType + ":" + os + ":" + "news");
                // アプリタイプ(アプリからlaunch時のカスタムLinkにのみ使用)
                trackData.put(S_PROP_52, carCode + "_" + appType + ":" + "news");

                break;
            // The suffix sent is "shop", not the enum name, so reports list this screen as shop.
            case STORE:
                // ページ名
                trackData.put(S_PAGE_NAME, carCode + "_" + appType + ":"+ os + ":" + "shop");
                // NPS階層
                trackData.put(S_HIER1, "D=" + S_PAGE_NAME);
                //車種判断
                trackData.put(S_PROP_4, carCode + "_" + appType);
                trackData.put(S_EVAR1, S_EVAR1_VALUE);
                //官間連携用パラメータ
                trackData.put(S_CHANNEL , carCode + "_" + appType);
                trackData.put(S_EVAR52, S_EVAR52_VALUE);
                // 疑似ページ名
                trackData.put(S_PROP_1, carCode + "_" + appType + ":" + os + ":" + "shop");
                // サイトID
                trackData.put(S_PROP_2, carCode + "_" + appType + ":" + os + ":" + "shop");
                // アプリタイプ(アプリからlaunch時のカスタムLinkにのみ使用)
                trackData.put(S_PROP_52, carCode + "_" + appType + ":" + "shop");

                break;
            // MORECUSTOMIZE is reported with the suffix "detail".
            case MORECUSTOMIZE:
                // ページ名
                trackData.put(S_PAGE_NAME, carCode + "_" + appType + ":"+ os + ":" + "detail");
                // NPS階層
                trackData.put(S_HIER1, "D=" + S_PAGE_NAME);
                //車種判断
                trackData.put(S_PROP_4, carCode + "_" + appType);
                trackData.put(S_EVAR1, S_EVAR1_VALUE);
                //官間連携用パラメータ
                trackData.put(S_CHANNEL , carCode + "_" + appType);
                trackData.put(S_EVAR52, S_EVAR52_VALUE);
                // 疑似ページ名
                trackData.put(S_PROP_1, carCode + "_" + appType + ":" + os + ":" + "detail");
                // サイトID
                trackData.put(S_PROP_2, carCode + "_" + appType + ":" + os + ":" + "detail");
                // アプリタイプ(アプリからlaunch時のカスタムLinkにのみ使用)
                trackData.put(S_PROP_52, carCode + "_" + appType + ":" + "detail");
                break;
            case LIBRARY:
                // ページ名
                trackData.put(S_PAGE_NAME, carCode + "_" + appType + ":"+ os + ":" + "library");
                // NPS階層
                trackData.put(S_HIER1, "D=" + S_PAGE_NAME);
                //車種判断
                trackData.put(S_PROP_4, carCode + "_" + appType);
                trackData.put(S_EVAR1, S_EVAR1_VALUE);
                //官間連携用パラメータ
                trackData.put(S_CHANNEL , carCode + "_" + appType);
                trackData.put(S_EVAR52, S_EVAR52_VALUE);
                // 疑似ページ名
                trackData.put(S_PROP_1, carCode + "_" + appType + ":" + os + ":" + "library");
                // サイトID
                trackData.put(S_PROP_2, carCode + "_" + appType + ":" + os + ":" + "library");
                // アプリタイプ(アプリからlaunch時のカスタムLinkにのみ使用)
                trackData.put(S_PROP_52, carCode + "_" + appType + ":" + "library");
                break;
            case FAQ:
                // ページ名
                trackData.put(S_PAGE_NAME, carCode + "_" + appType + ":"+ os + ":" + "faq");
                // NPS階層
                trackData.put(S_HIER1, "D=" + S_PAGE_NAME);
                //車種判断
                trackData.put(S_PROP_4, carCode + "_" + appType);
                trackData.put(S_EVAR1, S_EVAR1_VALUE);
                //官間連携用パラメータ
                trackData.put(S_CHANNEL , carCode + "_" + appType);
                trackData.put(S_EVAR52, S_EVAR52_VALUE);
                // 疑似ページ名
                trackData.put(S_PROP_1, carCode + "_" + appType + ":" + os + ":" + "faq");
                // サイトID
                trackData.put(S_PROP_2, carCode + "_" + appType + ":" + os + ":" + "faq");
                // アプリタイプ(アプリからlaunch時のカスタムLinkにのみ使用)
                trackData.put(S_PROP_52, carCode + "_" + appType + ":" + "faq");
                break;
            case EMANUAL:
                // ページ名
                trackData.put(S_PAGE_NAME, carCode + "_" + appType + ":"+ os + ":" + "eManual");
                // NPS階層
                trackData.put(S_HIER1, "D=" + S_PAGE_NAME);
                //車種判断
                trackData.put(S_PROP_4, carCode + "_" + appType);
                trackData.put(S_EVAR1, S_EVAR1_VALUE);
                //官間連携用パラメータ
                trackData.put(S_CHANNEL , carCode + "_" + appType);
                trackData.put(S_EVAR52, S_EVAR52_VALUE);
                // 疑似ページ名
                trackData.put(S_PROP_1, carCode + "_" + appType + ":" + os + ":" + "eManual");
                // サイトID
                trackData.put(S_PROP_2, carCode + "_" + appType + ":" + os + ":" + "eManual");
                // アプリタイプ(アプリからlaunch時のカスタムLinkにのみ使用)
                trackData.put(S_PROP_52, carCode + "_" + appType + ":" + "eManual");
                break;
            // This trigger is reported as "viewTouchMarker". The value is only split across lines
            // and carries no extra separator.
            case TOUCH_GUIDE_ON:
                // ページ名
                trackData.put(S_PAGE_NAME, carCode + "_" + appType + ":"+ os +
                                                  ":" + "viewTouchMarker");
                // NPS階層
                trackData.put(S_HIER1, "D=" + S_PAGE_NAME);
                //車種判断
                trackData.put(S_PROP_4, carCode + "_" + appType);
                trackData.put(S_EVAR1, S_EVAR1_VALUE);
                //官間連携用パラメータ
                trackData.put(S_CHANNEL , carCode + "_" + appType);
                trackData.put(S_EVAR52, S_EVAR52_VALUE);
                // 疑似ページ名
                trackData.put(S_PROP_1, carCode + "_" + appType + ":" + os +
                                                    ":" + "viewTouchMarker");
                // サイトID
                trackData.put(S_PROP_2, carCode + "_" + appType + ":" + os +
                                                    ":" + "viewTouchMarker");
                // アプリタイプ(アプリからlaunch時のカスタムリンクにのみ使用)
                trackData.put(S_PROP_52, carCode + "_" + appType + ":" +
                                                      "viewTouchMarker");
                break;
            // This trigger is reported as "Model_Interior".
            case INTERIOR_3D:
                // ページ名
                trackData.put(S_PAGE_NAME, carCode + "_" + appType + ":"+ os +
                                           ":" + "Model_Interior");
                // NPS階層
                trackData.put(S_HIER1, "D=" + S_PAGE_NAME);
                //車種判断
                trackData.put(S_PROP_4, carCode + "_" + appType);
                trackData.put(S_EVAR1, S_EVAR1_VALUE);
                //官間連携用パラメータ
                trackData.put(S_CHANNEL , carCode + "_" + appType);
                trackData.put(S_EVAR52, S_EVAR52_VALUE);
                // 疑似ページ名
                trackData.put(S_PROP_1, carCode + "_" + appType + ":" + os +
                                       ":" + "Model_Interior");
                // サイトID
                trackData.put(S_PROP_2, carCode + "_" + appType + ":" + os +
                                       ":" + "Model_Interior");
                // アプリタイプ(アプリからlaunch時のカスタムリンクにのみ使用)
                trackData.put(S_PROP_52, carCode + "_" + appType + ":" +
                                         "Model_Interior");
                break;

            // カスタムリンク用
            case S_FEED_BACK_FIT:
	            	// ページ名
                trackData.put(S_PAGE_NAME, "tcv_app:android:*****");
                // NPS階層
                trackData.put(S_HIER1, "D=" + S_PAGE_NAME);
                //車種判断
                trackData.put(S_PROP_4, "tcv_app");
                // The three feedback cases ignore carCode. They differ only in the final digit of
                // prop1 (1, 2 or 3) and put option, the content ID, into prop2. For example,
                // option "42" gives prop2 "tcv_app:android:42".
                trackData.put(S_EVAR1, S_EVAR1_VALUE);
                //官間連携用パラメータ
                trackData.put(S_CHANNEL , "tcv_app:android");
                trackData.put(S_EVAR52, S_EVAR52_VALUE);
                // 疑似ページ名(選択肢の値)
                trackData.put(S_PROP_1, "tcv_app:android:1");
                // コンテンツID(option)
              		trackData.put(S_PROP_2, "tcv_app:android:" + option);
                // アプリタイプ(アプリからlaunch時のカスタムLinkにのみ使用)
                trackData.put(S_PROP_52, "tcv_app:*****");
                break;
            // Builds the same table as S_FEED_BACK_FIT except that prop1 ends in 2.
            // sendTopTaskExecute sends RATING_TYPE_INSUFFICIENT rows to this case.
            case S_FEED_BACK_WEAKNESS:
	            	// ページ名
                trackData.put(S_PAGE_NAME, "tcv_app:android:*****");
                // NPS階層
                trackData.put(S_HIER1, "D=" + S_PAGE_NAME);
                //車種判断
                trackData.put(S_PROP_4, "tcv_app");
                trackData.put(S_EVAR1, S_EVAR1_VALUE);
                //官間連携用パラメータ
                trackData.put(S_CHANNEL , "tcv_app:android");
                trackData.put(S_EVAR52, S_EVAR52_VALUE);
                // 疑似ページ名(選択肢の値)
                trackData.put(S_PROP_1, "tcv_app:android:2");
                // コンテンツID(option)
              		trackData.put(S_PROP_2, "tcv_app:android:" + option);
                // アプリタイプ(アプリからlaunch時のカスタムLinkにのみ使用)
                trackData.put(S_PROP_52, "tcv_app:*****");
                break;
            // Builds the same table as the other two feedback cases, with prop1 ending in 3. It is
            // fed by RATING_TYPE_USELESS rows.
            case S_FEED_BACK_NOT_FIT:
	            	// ページ名
                trackData.put(S_PAGE_NAME, "tcv_app:android:*****");
                // NPS階層
                trackData.put(S_HIER1, "D=" + S_PAGE_NAME);
                //車種判断
                trackData.put(S_PROP_4, "tcv_app");
                trackData.put(S_EVAR1, S_EVAR1_VALUE);
                //官間連携用パラメータ
                trackData.put(S_CHANNEL , "tcv_app:android");
                trackData.put(S_EVAR52, S_EVAR52_VALUE);
                // 疑似ページ名(選択肢の値)
                trackData.put(S_PROP_1, "tcv_app:android:3");
                // コンテンツID(option)
              		trackData.put(S_PROP_2, "tcv_app:android:" + option);
                // アプリタイプ(アプリからlaunch時のカスタムLinkにのみ使用)
                trackData.put(S_PROP_52, "tcv_app:*****");
                break;
            // Every current Trigger constant has a case, so this branch is reached only by a
            // constant added without one. The table then comes back empty, and track still sends
            // it and returns true.
            default:
            	    SLog.e("Invalid SiteCatalystHolder.Trigger!!");
                break;
        }
        return trackData;
    }

    /**
     * サイトカタリスト送信のトリガー.
     */
    public enum Trigger{
        /**アプリ起動*/
        LAUNCH,
        /**トップ画面*/
        TOP,
        /**ライブラリ*/
        LIBRARY,
        /**FAQ*/
        FAQ,
        /**eManual*/ 
        EMANUAL,
        /**タッチガイド(ON)*/
        TOUCH_GUIDE_ON,
        /**内装(3Dモデル)*/
        INTERIOR_3D,
        /**ニュースタブ*/
        NEWS,
        /**ショップタブ*/
        STORE,
        /**さらにカスタマイズ*/
        MORECUSTOMIZE,

        /** 
         * フィットする. 
        */
        S_FEED_BACK_FIT,

        /** 
         * あまりフィットしない. 
        */
        S_FEED_BACK_WEAKNESS,
         
        /** 
         * フィットしない. 
        */
        S_FEED_BACK_NOT_FIT
        ;
    }


	/** 
     * サイトカタリストを送るtask実行
     */
    public void sendTopCatalyst(final Activity activity) {
        // Returns at once. The work runs in an AsyncTask, so no result or error reaches the
        // caller.
        sendTopTaskExecute(activity);
    }
    /**
     * 未送信のフィードバックをカタリスト送信するTaskを実行
     */
    private void sendTopTaskExecute(final Activity activity) {
    	
        // These empty local classes only fill the AsyncTask type parameters. doInBackground
        // ignores its argument and returns null.
        class Params {
        }

        class Result {
        }

        final Activity mActivity = activity;
        AsyncTask<Params, Void, Result> task = new AsyncTask<Params, Void, Result>() {
            @Override
            protected Result doInBackground(Params... arg0) {
            	// The DAO is opened on the worker thread against "carapp.db". Each run of the task
            	// opens its own DAO and closes it at the end.
            	FeedbackHistoryDao mFeedbackHistoryDao = new FeedbackHistoryDao(mActivity,"carapp.db");
            	//未送信のフィードバックをすべて送信
            	List<FeedbackHistoryItem> notSendDatas =mFeedbackHistoryDao.selectNotSendFeedbackHistory();
            	List<FeedbackHistoryItem> sendDatas = new ArrayList<FeedbackHistoryItem>();
    	            // Each row is tracked on its own, from the worker thread. If initialize has
    	            // not run or the network is down, every track call returns false, nothing is
    	            // added, and no row is marked.
    	            for(FeedbackHistoryItem item:notSendDatas){
                	// A rating that matches none of the three constants has no case here. Such a
                	// row is neither tracked nor passed to the update below.
                	switch(item.getmRating()){
	                	  case FeedbackHistoryItem.RATING_TYPE_HELPFUL:
	                	  	  // The content ID goes in as the option string and ends up in prop2
	                	  	  // of the hit. The row counts as sent only when track returns true.
	                	  	  if(track(Trigger.S_FEED_BACK_FIT,String.valueOf(item.getmContentsId()))){
	                	  	  	sendDatas.add(item);
	                	  	}
	                	  	break;
	                  	case FeedbackHistoryItem.RATING_TYPE_INSUFFICIENT:
	          	        	  if(track(Trigger.S_FEED_BACK_WEAKNESS,String.valueOf(item.getmContentsId()))){
	          	        	  		sendDatas.add(item);
	                      	}
	                      	break;
	                  	case FeedbackHistoryItem.RATING_TYPE_USELESS:
	              	    		if(track(Trigger.S_FEED_BACK_NOT_FIT,String.valueOf(item.getmContentsId()))){
	              	    			sendDatas.add(item);
	                      	}
	                      	break;
                	  
                	}
            	}
            	
            	// Only rows whose track call returned true are passed here. Rows skipped for lack
            	// of network or initialization are left out of the update.
            	mFeedbackHistoryDao.updateSendFeedBackHistory(sendDatas);
            	mFeedbackHistoryDao.closeDb();
            	
                return null;
            }
        };

        // A new Params is passed only because execute needs an argument. doInBackground never
        // reads it.
        task.execute(new Params());
    }
}
