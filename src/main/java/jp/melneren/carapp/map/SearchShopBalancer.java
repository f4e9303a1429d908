/*
 * Throttles the store searches that map use triggers. It registers itself as the camera-change
 * listener. Each change of camera target, and each non-forced requestSearchShop, restarts a
 * 1-second timer on updateHandler, so a burst of moves ends in one callback. notifyBaloonTap drops
 * any pending search and blocks delayed callbacks for 2 seconds until baloonHandler re-enables
 * them. A forced request calls the callback at once, even during that pause.
 */
package jp.melneren.carapp.map;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import jp.melneren.carapp.util.SLog;

/**
 * SearchShopBalancer
 * 地図操作中の負荷対策を行うため
 * 
 */
public class SearchShopBalancer implements GoogleMap.OnCameraChangeListener {
	/** 店舗更新のディレイ時間 */
	private static final long NOTIFY_DELAY = 1000;
	/** バルーンタップ後の更新停止時間 */
	private static final long BALOON_TAP_DELAY = 2000;

	/** 最後に処理したカメラ位置 */
	private CameraPosition mLastCameraPosition;
	/** カメラ変更による店舗更新の可否 */
	private volatile boolean mEnableCameraChangeUpdate = true;

	/** callback */
	private SearchShopBalancerCallback mCallback;

	public interface SearchShopBalancerCallback {
		public void onSearchShopBalancerUpdate();
	}

	/** コンストラクタ */
	public SearchShopBalancer(SearchShopBalancerCallback aCallback, GoogleMap aMapView) {
		mCallback = aCallback;
		aMapView.setOnCameraChangeListener(this);
	}

	/** 2秒間更新をストップする */
	public void notifyBaloonTap() {
		mEnableCameraChangeUpdate = false;
		// A pending search is dropped, not postponed. For example, a camera move at 0 s and a tap
		// at 0.5 s mean no search at 1 s; updates are re-enabled at 2.5 s, but nothing runs until
		// the next request.
		updateHandler.removeMessages(0);
		baloonHandler.removeMessages(0);
		// Repeated taps restart the 2-second window.
		baloonHandler.sendEmptyMessageDelayed(0, BALOON_TAP_DELAY);
	}

	/**
	 * 更新可否
	 * 
	 * @param isForce 強制的に更新必要フラグ
	 */
	public void requestSearchShop(boolean isForce) {
		// Only the latest request survives; the earlier delayed one is discarded.
		updateHandler.removeMessages(0);
		if (isForce) {
			mCallback.onSearchShopBalancerUpdate();
		} else {
			updateHandler.sendEmptyMessageDelayed(0, NOTIFY_DELAY);// onCameraChangeで使用
		}
	}

	/** @see com.google.android.gms.maps.GoogleMap.OnCameraChangeListener */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// 位置変更が発生している場合にのみ処理を行う
		if (mLastCameraPosition == null || !mLastCameraPosition.target.equals(cameraPosition.target)) {
			// Only the target is compared, so a change of zoom, tilt or bearing alone does not
			// search; the first callback always does.
			requestSearchShop(false);
			mLastCameraPosition = cameraPosition;
		} else {
			SLog.v("SearchShop", "same position");
		}
	}

	/**
	 * SearchShopの更新が可能な場合にtrue
	 * 
	 * @return
	 */
	public boolean isStoreUpdate() {
		return mEnableCameraChangeUpdate;
	}

	/**
	 * Created with the object, so this handler and baloonHandler run on the looper of the thread
	 * that constructed the balancer.
	 */
	private Handler updateHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			// The pause flag is checked when the delay expires, not when the request was made.
			if (mEnableCameraChangeUpdate == true) {
				mCallback.onSearchShopBalancerUpdate();
			}
		}
	};

	private Handler baloonHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			// Only re-enables updates; it does not start a search itself.
			mEnableCameraChangeUpdate = true;
		}
	};
}
