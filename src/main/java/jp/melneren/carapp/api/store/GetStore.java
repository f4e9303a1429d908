/*
 * Asks the store search server, through OnetimeKeyManager.callApi, for the stores in a map
 * rectangle and prepares a Google Maps marker for each. executeRpc therefore needs a fresh key
 * from getOnetimeKey first. A null reply and a reply without storeList both give null. Gson fills
 * Store from the JSON; the transient options field is skipped by it and set here afterwards.
 */
package jp.melneren.carapp.api.store;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedList;

import jp.melneren.carapp.api.proxy.OnetimeKeyManager;

/**
 * 範囲内の店舗を店舗検索サーバーから取得する。
 */
public class GetStore {

	/**
	 * @return 左上と右下の緯度経度で囲まれた範囲の店舗。失敗時はnull
	 */
	public static GetStoreResult executeRpc(double tlLat, double brLat, double tlLng, double brLng, double cLat, double cLng) {
		// Each double is sent as String.valueOf, e.g. 35.0 becomes "35.0" and 139.767125 stays
		// "139.767125"; the center point goes along with the two corners.
		GetStoreResult result = OnetimeKeyManager.getInstance().callApi("stores", GetStoreResult.class,
				"tlLat", String.valueOf(tlLat), "brLat", String.valueOf(brLat),
				"tlLng", String.valueOf(tlLng), "brLng", String.valueOf(brLng),
				"cLat", String.valueOf(cLat), "cLng", String.valueOf(cLng));
		if (result == null || result.storeList == null) {
			return null;
		}
		// The snippet is the store's index in storeList: the map's balloon and detail find the store by it.
		for (int i = 0; i < result.storeList.size(); i++) {
			Store store = result.storeList.get(i);
			// The marker sits at the store's own latitude and longitude and is titled with
			// getToastTitle, which is storeName.
			store.options = new MarkerOptions().position(new LatLng(store.latitude, store.longitude))
					.title(store.getToastTitle()).snippet(String.valueOf(i));
		}
		return result;
	}

	public static class GetStoreResult {
		public LinkedList<Store> storeList;
	}

	public static class Store {
		/**
		 * transient keeps Gson from reading or writing this field; it stays null until executeRpc
		 * fills it.
		 */
		public transient MarkerOptions options;
		public String storeName;
		public double latitude;
		public double longitude;
		public String saleOfficeCD;
		public String storeCdTcom;
		public String channel;
		public String address;
		public String tel1;
		public String tel2;
		public String tel3;
		public int newcarUcarStoreType;
		public int unifInspectionFlg;
		public int unifImmediateInspectionFlg;
		public int unifKizunaxBumperBodyFlg;
		public int unifKizunaxBumperFlg;
		public int unifSheetMetalCoatingFlg;
		public int unifCarCareFlg;
		public int wcabStationFlg;
		public String weekdayOpenHourStart1, weekdayOpenHourEnd1, saturdayOpenHourStart1, saturdayOpenHourEnd1;
		public String sundayOpenHourStart1, sundayOpenHourEnd1, holidayOpenHourStart1, holidayOpenHourEnd1;
		public String weekdayOpenHourStart2, weekdayOpenHourEnd2, saturdayOpenHourStart2, saturdayOpenHourEnd2;
		public String sundayOpenHourStart2, sundayOpenHourEnd2, holidayOpenHourStart2, holidayOpenHourEnd2;
		public String weekdayOpenHourStart3, weekdayOpenHourEnd3, saturdayOpenHourStart3, saturdayOpenHourEnd3;
		public String sundayOpenHourStart3, sundayOpenHourEnd3, holidayOpenHourStart3, holidayOpenHourEnd3;
		public String closedComment1;
		public String closedComment2;
		public String closedComment3;
		public String storeImageFileUrl;

		/** 店舗の表示名 */
		public String getToastTitle() {
			return storeName;
		}
	}
}
