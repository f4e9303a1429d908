/*
 * Base for views built on the shared Activity held by the ViewController singleton. The
 * constructor caches that Activity, its LayoutInflater and the controller, so the singleton must
 * already hold its Activity. show runs, on the UI thread, the subclass's mainLogic, then adds
 * mLayout, then drawViewAfter.
 */
package jp.melneren.carapp.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import jp.melneren.carapp.unityinterface.controller.ViewController;

public abstract class AbstractView {
	
	protected LayoutInflater mInflater = null;
	protected Activity mActivity = null;
	public ViewGroup  mLayout = null;
	protected ViewController mViewController = null;
	protected int mLayoutID = 0;
	
	public AbstractView(){
		init();
	}
	
	private void init(){
		mActivity = ViewController.getInstance().getCommonActivity();
		mInflater = mActivity.getLayoutInflater();
		mViewController = ViewController.getInstance();
	}
	
	public ViewGroup getLayout(){
		return mLayout;
	}
	
	public void show(final ViewGroup view){
		mActivity.runOnUiThread(new Runnable() {			
		public void run() {
			mainLogic();
			// ViewGroup.addView with index 1 throws unless the parent already has at least one
			// child, so mLayout always lands directly above the first child.
			view.addView(mLayout,1);
			drawViewAfter();
			}
		});
	}
	
	protected void drawViewAfter(){};
	
	protected abstract void mainLogic();
	
}
