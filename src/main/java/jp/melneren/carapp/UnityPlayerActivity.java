package jp.melneren.carapp;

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
}
