/*
 * Static helpers that report whether the device has a connected network and how many bytes are
 * free on external storage. Both use the activity and system services directly, with no shared
 * state.
 */
package jp.melneren.carapp.unityinterface.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.unity3d.player.UnityPlayer;

import jp.melneren.carapp.util.SLog;

public class DeviceStatus {

	/**
	 * オフラインかオンラインかの判定
	 *
	 * @return ネットワークの状態を返す
	 */
	public static boolean isNetWork() {
		// Any connected active network gives true, whatever its type name. False is returned only
		// when there is no active network or it is not connected.
		boolean bRet = true;
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if ( info != null ){
			if (info.isConnected()) {
				if (info.getTypeName().equals("WIFI")) {
					bRet = true;
				} else if (info.getTypeName().equals("mobile")) {
					bRet = true;
				}
			} else {
				bRet = false;
			}
		} else {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * ストレージ空き領域
	 *
	 * @return ストレージの残り容量を得る
	 */
	@SuppressLint("UseValueOf")
	public static long getStorageFree() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = sf.getBlockSize();
		long blocks = sf.getAvailableBlocks();
		// The product is taken in long. For example, 1000 blocks of 4096 bytes give 4,096,000
		// bytes.
		long freeBytes = blocks * blockSize;
		SLog.d("sf.getAvailableBlocks(): " + sf.getAvailableBlocks());
		SLog.d("sf.getBlockSize(): " + sf.getBlockSize());
		SLog.d("ストレージ空き容量: " + freeBytes);
		return freeBytes;
	}

}
