/*
 * Drives the store-search map: it gets the device location, moves the camera, and loads and draws
 * store markers for the visible area. moveCurrentLocation clears the map and either falls back to
 * a fixed office position or registers this object on the enabled providers with a 5-second
 * timeout. While isLoadLocation is true, reloadStoreRpc refuses to search. A fix in
 * onLocationChanged, or the timeout in stopLocationUpdate, clears that flag, moves the camera and
 * leads to a search. reloadStoreRpc starts a ProxyManagerStoreTask, and its result returns to
 * setStoreResult, which redraws the markers and the location overlay. getMyLatLng falls back to
 * Const.TOKYO_CENTRAL_OFFICE while no fix is held.
 */
package jp.melneren.carapp.map;

import android.app.Activity;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.api.store.GetStore;
import jp.melneren.carapp.config.Const;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.DeviceStatus;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.view.StoreView;

/**
 * MapControl class
 * 
 */
public class MapControl implements LocationListener {
	/** フレームメイン画面インスタンス変数宣言 */
	private Activity mActivity = null;
	/** マップ */
	private GoogleMap mMap = null;
	/** マップフラグメント */
	private MapFragment mMapFragment = null;
	/** LocationManager */
	private LocationManager mLocationManager = null; // 位置情報サービス管理
	/** 店舗ビュー */
	private StoreView mStoreView = null;
	/** 店舗リスト読み込みタスク */
	private ProxyManagerStoreTask mStoreSearchTask;
	/** ロケーションオブジェクト */
	private Location mMyLocation = null;
	/** マップ用ハンドラータイマー */
	private Timer mLocationTimer;

	/** SearchShopBalancer : 描画負荷対策 */
	private SearchShopBalancer mSearchShopBalancer = null;

	/** 現在地読み込み中否フラグ */
	private boolean isLoadLocation = false;

	/**
	 * コンストラクタ
	 */
	public MapControl(Activity activity, GoogleMap map, MapFragment mapFragment, SearchShopBalancer searchShopBalancer) {
		mActivity = activity;
		mMap = map;
		mMapFragment = mapFragment;
		// System location service, used for provider checks, update registration and removal.
		mLocationManager = (LocationManager) mActivity.getSystemService(Activity.LOCATION_SERVICE);

		mStoreView = ViewController.getInstance().getStoreView();
		mSearchShopBalancer = searchShopBalancer;
	}

	/**
	 * 現在位置までカメラを移動と位置情報の取得
	 * 
	 * @param isAnimation
	 */
	public void moveCurrentLocation(boolean isMoveToyota, boolean isAnimation) {
		// Clears all markers and overlays, including any earlier location icon. The stores come back
		// through the search asked for once the camera is placed: it merges with the one that a camera
		// change asks for, so there is one search whether the camera moved or not.
		mMap.clear();

		// GPS・ネットワークの利用可否を確認
		boolean isGps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);// gps
		boolean isNetworrk = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);// network
		if (!isGps && !isNetworrk) {
			SLog.d("networkとgpsの両方が利用できないため、現在地が取得できません");
			// When isMoveToyota is false, the camera stays where it is and any earlier fix is
			// kept.
			if (isMoveToyota == true) {
				moveCameraToLatLng(isAnimation, Const.TOKYO_CENTRAL_OFFICE);
				mMyLocation = null;
				setMyLatLngIcon();
			}
			// A non-forced request runs after the balancer's 1-second delay and is dropped if a
			// balloon tap pauses updates in the meantime.
			mSearchShopBalancer.requestSearchShop(false);
		} else {
			SLog.d("位置情報取得処理を開始します");
			// The flag is set before the listeners are registered so that searches triggered by
			// camera moves while waiting are skipped by reloadStoreRpc.
			isLoadLocation = true;
			// 取得中表示
			showGpsProseccing();

			// Enabled providers only; the list is filled by hand only when this call returns none.
			List<String> providers = mLocationManager.getProviders(true);

			// 有効なプロバイダが取得できない場合は利用可能なものを追加
			if (providers.isEmpty()) {
				if (isGps) {
					providers.add(LocationManager.GPS_PROVIDER);
				}
				if (isNetworrk) {
					providers.add(LocationManager.NETWORK_PROVIDER);
				}
			}

			// Each provider registers this listener with minTime and minDistance 0; the first fix
			// to arrive in onLocationChanged unregisters it from all of them.
			for (String provider : providers) {
				SLog.d("ロケーションマネージャーで現在地の取得処理を行う[%s]", provider);
				/** 現在地取得処理 */
				mLocationManager.requestLocationUpdates(provider, 0, 0, this);
			}
			// 5秒後に位置情報取得待ちを打ち切る
			final int delay = 5 * 1000;
			Handler handler = new Handler();
			// The Handler posts to the calling thread's looper, so the timeout runs there 5000 ms
			// later; it is never removed, and after an earlier fix it only logs because the flag
			// is already false.
			handler.postDelayed(stopLocationUpdate, delay);
		}
	}

	/**
	 * 時間内に位置情報が取得できなければ、取得待ちをやめて店舗を検索する
	 */
	private final Runnable stopLocationUpdate = new Runnable() {
		public void run() {
			if (isLoadLocation == true) {
				SLog.d("位置情報が時間内に取得できなかった場合の処理を実行。");
				// poplisterのクローズ処理
				mStoreView.closeAlertView();

				// カメラを現在地（未取得時は東京本社）へ移動
				moveCameraToLatLng(true, getMyLatLng());
				// The overlay goes at the last kept fix, or at the fallback office position when
				// there is none.
				setMyLatLngIcon();

				// The flag must be cleared before reloadStoreRpc, which otherwise would skip the
				// search.
				isLoadLocation = false;
				// No fix came in time: the location updates stop, also when no search follows.
				stop();

				// 店舗を再検索
				reloadStoreRpc();
			} else {
				SLog.d("位置情報が時間内に取得できました。");
			}
		}
	};

	/**
	 * 位置情報の精度の比較
	 * 
	 * @param currentLocation
	 * @param newLocation
	 * @return
	 */
	private boolean isBetterLocation(Location currentLocation, Location newLocation) {
		if (newLocation == null) {
			return false;
		}

		if (currentLocation == null) {
			return true;
		}

		long timeDelta = newLocation.getTime() - currentLocation.getTime();
		// The cast truncates, so a difference under one metre, such as 0.5, counts as neither more
		// nor less accurate. A larger accuracy value means a worse fix. For example, with current
		// 50 m, new 180 m and a newer time, the delta is 130: it is worse but not by more than
		// 200, so the new fix is accepted only if both fixes share a provider.
		int accuracyDelta = (int) (newLocation.getAccuracy() - currentLocation.getAccuracy());
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isNewer = timeDelta > 0;

		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate) {
			// 同じプロバイダからの位置情報であれば更新とみなす
			String newProvider = newLocation.getProvider();
			String currentProvider = currentLocation.getProvider();
			if (newProvider == null) {
				return currentProvider == null;
			}
			return newProvider.equals(currentProvider);
		}
		return false;
	}

	/**
	 * 店舗リスト読み込み
	 */
	public void reloadStoreRpc() {
		// Offline, only the alert view is closed and the existing markers stay.
		if (DeviceStatus.isNetWork() == false) {
			SLog.d("インターネットに未接続のため店舗表示処理を停止");
			mStoreView.closeAlertView();
		} else {
			// 現在地取得中の場合は処理しない
			if (isLoadLocation == true) {
				SLog.d("現在位置取得中のため店舗検索は行わない");
			} else {
				// 縮尺チェック
				CameraPosition lCamera = mMap.getCameraPosition();
				// At zoom below 11 nothing is searched and the markers already drawn remain.
				if (lCamera.zoom < 11.0F) {
					SLog.d("縮尺が30キロを超えたので処理しない。google camera zoom level [%s]", String.valueOf(lCamera.zoom));
				} else {
					// Location updates are stopped, and an unfinished earlier search is cancelled;
					// its onCancelled passes null to setStoreResult, which only closes the alert
					// view.
					stop();
					if (mStoreSearchTask != null) {
						mStoreSearchTask.cancel(true);
					}
					mStoreSearchTask = new ProxyManagerStoreTask(this);
					Projection lProjection = mMap.getProjection();
					WindowManager wm = (WindowManager) mActivity.getSystemService(Activity.WINDOW_SERVICE);
					Display disp = wm.getDefaultDisplay();
					Point sizePoint = new Point();
					disp.getSize(sizePoint);
					SLog.d("画面サイズ幅:%d", sizePoint.x);
					SLog.d("画面サイズ高さ:%d", sizePoint.y);
					// map画面サイズ
					View v = mMapFragment.getView();
					// 地図サイズはログ出力のみで、検索範囲には画面サイズを使用する
					SLog.d("地図サイズ幅:%d", v.getWidth());
					SLog.d("地図サイズ高さ:%d", v.getHeight());

					int sizeX;
					// Widths below 1280 px are raised to 1280, so on narrower screens the search
					// box reaches past the right edge. For example, on a 1080×1920 screen the
					// corner is (1280,1920) and the centre point is (640,960).
					if (sizePoint.x < 1280) {
						sizeX = 1280;
					} else {
						sizeX = sizePoint.x;
					}
					int sizeY = sizePoint.y;

					LatLng topLeft = lProjection.fromScreenLocation(new Point(0, 0));
					SLog.d("ポイント0,0の緯度:%s", String.valueOf(topLeft.latitude));
					SLog.d("ポイント0,0の経度:%s", String.valueOf(topLeft.longitude));
					LatLng bottomRight = lProjection.fromScreenLocation(new Point(sizeX, sizeY));
					SLog.d("ポイント%d,%dの緯度:%s", sizeX, sizeY, String.valueOf(bottomRight.latitude));
					SLog.d("ポイント%d,%dの経度:%s", sizeX, sizeY, String.valueOf(bottomRight.longitude));
					LatLng center = lProjection.fromScreenLocation(new Point((sizeX / 2), (sizeY / 2)));
					SLog.d("地図中央ののの緯度:%s", center.latitude);
					SLog.d("地図中央ののの経度:%s", center.longitude);
					// Order: top latitude, bottom latitude, left longitude, right longitude,
					// centre latitude, centre longitude, matching positions[0..5] in
					// ProxyManagerStoreTask.
					mStoreSearchTask.execute(topLeft.latitude, bottomRight.latitude, topLeft.longitude, bottomRight.longitude, center.latitude, center.longitude);
				}
			}
		}

	}

	/**
	 * asyncTask timer StoreCheckStop
	 */
	private void stop() {
		if (mLocationManager != null) {
			if (mLocationTimer != null) {
				mLocationTimer.cancel();
				mLocationTimer.purge();
				mLocationTimer = null;
			}
			if (this != null) {
				mLocationManager.removeUpdates(this);
			}
		}
	}

	/**
	 * データ設定
	 * 
	 * @param aResult
	 */
	public synchronized void setStoreResult(GetStore.GetStoreResult aResult) {

		// A null or empty result leaves the current markers untouched; only the alert view is
		// closed.
		if (aResult != null && aResult.storeList != null && aResult.storeList.size() > 0) {

			// Clearing also removes the location overlay, which is why it is redrawn next.
			mMap.clear();

			// 店舗リストを展開する
			setMyLatLngIcon();

			final LinkedList<GetStore.Store> storeList = aResult.storeList;

			for (final GetStore.Store lStore : storeList) {
				// Each marker's options must carry a snippet equal to the store's index in
				// storeList, because both info-window code paths look up stores that way.
				mMap.addMarker(lStore.options);
				// カスタムレイアウトのクラスを作成し、mapビューに登録
				CustomInfoAdapter adapter = new CustomInfoAdapter(storeList, mSearchShopBalancer, getMyLatLng());
				mMap.setInfoWindowAdapter(adapter);
			}

			// The listener captures this result's storeList and is replaced by the next non-empty
			// result.
			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				public void onInfoWindowClick(Marker marker) {
					// 店舗マーカー押下時は、データー取得中を表示する
					String title = mActivity.getString(R.string.map_loading_getting_data_title);
					String message = mActivity.getString(R.string.map_loading_getting_data_message);
					mStoreView.showIndicator(title, message);

					GetStore.Store lStore = storeList.get(Integer.parseInt(marker.getSnippet()));

					ViewController.getInstance().showStoreDetail(lStore);
				}
			});
		}
		// Runs for every result, including null and empty ones.
		mStoreView.closeAlertView();
	}

	/**
	 * 位置情報取得中表示（現在は何も表示しない）
	 */
	private void showGpsProseccing() {
	}

	/**
	 * moveMapCamera(カメラの移動)
	 * 
	 * @param isAnimation
	 * @param aLatLng
	 */
	public void moveCameraToLatLng(boolean isAnimation, LatLng aLatLng) {
		if (aLatLng != null) {
			// Zoom 13 is above the limit of 11 in reloadStoreRpc, so a search after this move is
			// not skipped by the zoom check.
			CameraUpdate lCamera = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(aLatLng).zoom(13.0F).build());
			if (isAnimation) {
				mMap.animateCamera(lCamera);
			} else {
				mMap.moveCamera(lCamera);
			}
		}
	}

	/**
	 * 現在地アイコンを地図に追加
	 */
	private void setMyLatLngIcon() {
		// 現在地描画用
		BitmapDescriptor l_img = BitmapDescriptorFactory.fromResource(R.drawable.present_location_pad);
		GroundOverlayOptions lOverlayOptions = new GroundOverlayOptions();
		lOverlayOptions.image(l_img);
		// The overlay is 300 m wide; its height follows the image's aspect ratio.
		lOverlayOptions.position(getMyLatLng(), 300.0F);

		mMap.addGroundOverlay(lOverlayOptions);
	}

	/**
	 * 現在地更新完了(位置情報取得完了)
	 */
	@Override
	public void onLocationChanged(Location location) {
		SLog.d("現在地情報取得完了");
		// Clearing the flag lets the search requested below go ahead.
		isLoadLocation = false;
		// The first fix is always kept; a fix from a later moveCurrentLocation call replaces the
		// kept one only if isBetterLocation prefers it.
		if (mMyLocation == null || isBetterLocation(mMyLocation, location) == true) {
			mMyLocation = location;
		}
		moveCameraToLatLng(true, getMyLatLng());
		// This goes through the balancer, so it merges with the camera-change request caused by
		// the animation into one delayed search.
		mSearchShopBalancer.requestSearchShop(false);
		// poplisterのクローズ処理
		mStoreView.closeAlertView();

		// Removes this listener from every provider, so only the first fix per moveCurrentLocation
		// call is handled.
		mLocationManager.removeUpdates(this);
	}

	/**
	 * 未使用
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		SLog.d("mapview onStatusChanged 未使用");
	}

	/**
	 * 未使用
	 */
	@Override
	public void onProviderEnabled(String provider) {
		SLog.d("mapview onProviderEnabled 未使用");
	}

	/**
	 * 未使用
	 */
	@Override
	public void onProviderDisabled(String provider) {
		SLog.d("mapview onProviderDisabled 未使用");
	}

	public LatLng getMyLatLng() {
		if (mMyLocation != null) {
			return new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude());
		}
		// Fallback used by the camera move, the overlay and the distance calculation whenever no
		// fix is held.
		return Const.TOKYO_CENTRAL_OFFICE;
	}
}
