/*
 * Builds the custom info window shown when a store marker is tapped. The constructor inflates the
 * tablet or phone layout once and keeps the store list, the balancer and the position used for
 * distances. Every later tap re-renders that same view through getInfoWindow. A marker's snippet
 * is parsed as an index into the store list, so each snippet must be a decimal index that is valid
 * for that list. Rendering also pauses camera-driven store refreshes through the balancer.
 */
package jp.melneren.carapp.map;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.LinkedList;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.api.store.GetStore;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.Util;

/**
 * 店舗マーカーの情報ウィンドウ
 */
public class CustomInfoAdapter implements GoogleMap.InfoWindowAdapter {
	/** フレームメイン画面インスタンス変数宣言 */
	private Activity mActivity = ViewController.getInstance().getCommonActivity();
	/** 店舗情報クラス */
	private GetStore.Store mStore = null;
	/** 店舗リストデータ */
	private LinkedList<GetStore.Store> mStoreList = null;

	/** ビュー宣言 */
	private final View mWindow;

	private SearchShopBalancer mSearchShopBalancer = null;
	/** 距離計算に使う現在地 */
	private LatLng mCurrentLatLng = null;

	/**
	 * The current position is captured here, so distances are measured from where the user was
	 * when this adapter was built, not from any later fix.
	 */
	public CustomInfoAdapter(LinkedList<GetStore.Store> storeList, SearchShopBalancer searchShopBalancer, LatLng aCurrentLatLng) {
		if (Util.isTablet()) {
			mWindow = mActivity.getLayoutInflater().inflate(R.layout.store_search_map_infowind, null);
		} else {
			mWindow = mActivity.getLayoutInflater().inflate(R.layout.store_search_map_infowind_phone, null);
		}
		mStoreList = storeList;
		mSearchShopBalancer = searchShopBalancer;

		mCurrentLatLng = aCurrentLatLng;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// One view is reused for every marker; render resets every text and every icon visibility,
		// so nothing from a previously tapped store remains.
		render(marker, mWindow);
		return mWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindowで独自のウィンドウを返すため使用しない
		return null;
	}

	/**
	 * マーカーの出力情報の設定
	 */
	private void render(Marker marker, View view) {
		// マーカークリック時はSearchShopBalancerを一時的に止めとく
		mSearchShopBalancer.notifyBaloonTap();

		// 店舗の特定（マーカーのスニペットを店舗リストのインデックスとして使用）
		mStore = mStoreList.get(Integer.parseInt(marker.getSnippet()));

		// 店舗名
		TextView title = (TextView) view.findViewById(R.id.store_pop_store_name);
		// 距離
		TextView distance = (TextView) view.findViewById(R.id.store_pop_distance);
		// 店舗名
		title.setText(mStore.getToastTitle());

		// 距離：単位km
		LatLng markerPoint = marker.getPosition();
		// Straight-line distance from the captured position to the marker, with " km" appended to
		// whatever Util.calcDistanceKm returns.
		distance.setText(Util.calcDistanceKm(mCurrentLatLng.latitude, mCurrentLatLng.longitude, markerPoint.latitude, markerPoint.longitude) + " km");

		// アイコンの表示設定
		ImageView popImage1 = (ImageView) view.findViewById(R.id.store_pop_image1);
		ImageView popImage2 = (ImageView) view.findViewById(R.id.store_pop_image2);
		ImageView popImage3 = (ImageView) view.findViewById(R.id.store_pop_image3);
		ImageView popImage4 = (ImageView) view.findViewById(R.id.store_pop_image4);

		// Type 2 shows both image1 and image2, 1 shows only image1, 3 shows only image2, and any
		// other value hides both; for example, type 3 hides image1 and shows image2.
		if (mStore.newcarUcarStoreType == 1 || mStore.newcarUcarStoreType == 2) {
			popImage1.setVisibility(View.VISIBLE);
		} else {
			popImage1.setVisibility(View.GONE);
		}
		if (mStore.newcarUcarStoreType == 3 || mStore.newcarUcarStoreType == 2) {
			popImage2.setVisibility(View.VISIBLE);
		} else {
			popImage2.setVisibility(View.GONE);
		}
		// wcabStationFlg(1なら表示)
		if (mStore.wcabStationFlg == 1) {
			popImage3.setVisibility(View.VISIBLE);
		} else {
			popImage3.setVisibility(View.GONE);
		}
		// 以降サポート関係(いずれか1つ以上のフラグが立っていたら表示)
		if (mStore.unifInspectionFlg == 1 || mStore.unifImmediateInspectionFlg == 1 || mStore.unifKizunaxBumperBodyFlg == 1
				|| mStore.unifKizunaxBumperFlg == 1 || mStore.unifSheetMetalCoatingFlg == 1 || mStore.unifCarCareFlg == 1) {
			// Shown when any one of the six support flags equals 1; any other flag value counts as
			// off.
			popImage4.setVisibility(View.VISIBLE);
		} else {
			popImage4.setVisibility(View.GONE);
		}
	}

}
