package jp.melneren.carapp.config;

import com.google.android.gms.maps.model.LatLng;

/**
 * アプリ共通の定数
 */
public class Const {
	/** 位置情報が取れない時の地図の中心(東京) */
	public static final LatLng TOKYO_CENTRAL_OFFICE = new LatLng(35.681236, 139.767125);

	/** 店舗検索サーバー */
	public static final String STORE_SERVER_URL = "https://storeinfo.example/api/";
}
