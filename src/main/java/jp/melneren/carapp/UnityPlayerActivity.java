/*
 * Launcher activity whose whole content view is a UnityPlayer; the deprecated one-argument dialog
 * hook forwards to the two-argument one with null options, so both routes build the same dialog.
 */
package jp.melneren.carapp;

import android.app.Dialog;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Unityのビューを載せるランチャーActivity
 */
public class UnityPlayerActivity extends UnityPlayerCommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new UnityPlayer(this));
	}

	/**
	 * showDialog(id)からこちらだけが呼ばれる環境でも、同じプログレスダイアログを作る
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		return onCreateDialog(id, null);
	}
}
