/*
 * Shows one FAQ article in a WebView and, when the fragment enters, plays a slide-in animation
 * while a grey layer flashes over the shared frame layout. onCreateView inflates the layout and
 * calls showContents. showContents builds a file URL from the FAQ contents directory and the link
 * of the entry held by the shared FaqView, then has FaqView refresh the header title and back
 * button. onCreateAnimator uses the slide animation only when entering on ICS or later, and
 * otherwise uses the superclass animator.
 */
package jp.melneren.carapp.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.ContentsUtil;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.view.FaqView;

public class FaqContentsFragment extends Fragment {

    /**
     * Taken from the ViewController singleton when the fragment is constructed, so the FaqView
     * must already exist by then.
     */
    private FaqView mFaqView = ViewController.getInstance().getFaqView();
    private View mContentsView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SLog.d("-----FaqContentsFragment onCreateView.-----");
        mContentsView = inflater.inflate(R.layout.faq_contents_view, container, false);
        showContents();

        return mContentsView;
    }

    /**
     * Needs mContentsView from onCreateView; if it is called before the view is inflated,
     * findViewById is called on null.
     */
    public void showContents(){
        WebView contentsWebView = (WebView)mContentsView.findViewById(R.id.faq_contents_webView);

        String contentsPath = "file://" + ContentsUtil.getFaqContentsPath() + "html/" + mFaqView.getContents().link;

        contentsWebView.loadUrl(contentsPath);

        // ヘッダを更新する.
        mFaqView.updateHeaderTitle();
        // loadUrl returns before the page has loaded, so the header is updated while the page may
        // still be loading.
        mFaqView.updateBackButtonVisibility();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

        // 表示時はアニメーション中に灰色のレイヤーを点滅表示する.
        Animator anim = null;
        //ICS以上のみ実行する.
        if (enter && Util.isICS()) {
            // Only the entering animation gets the listener, so the grey flash runs only when this
            // fragment is shown.
            anim = AnimatorInflater.loadAnimator(getActivity(), R.anim.fragment_slide_right_enter);

            if(anim != null){
                anim.addListener(new Animator.AnimatorListener(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Empty local classes that serve only as the AsyncTask type arguments.
                        // doInBackground ignores its argument and returns null.
                        class Params{}
                        class Result{}

                        // Each of the 25 passes inflates a fresh grey layer on the worker thread,
                        // then posts its add and its removal to the UI thread, 50 ms apart. The
                        // flash lasts about 25 × 50 = 1250 ms. Each pass captures its own view, so
                        // each removal targets the layer that the same pass added.
                        AsyncTask<Params, Void, Result> task = new AsyncTask<Params, Void, Result>(){
                            @Override
                            protected Result doInBackground(Params... params) {
                                //灰色のレイヤー表示.
                                for(int i = 0; i < 25; i++){
                                    final ViewGroup view = (ViewGroup)ViewController.getInstance().getCommonActivity().getLayoutInflater().inflate(R.layout.back_layer_layout, null);
                                    ViewController.getInstance().getCommonActivity().runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            ViewController.getInstance().getCommonFrameLayout().addView(view);
                                        }
                                    });

                                    //50msスリープ
                                    try{
                                        // If the sleep is interrupted, the trace is printed and
                                        // the loop goes on to the next pass.
                                        Thread.sleep(50);
                                    }catch(InterruptedException e){
                                        e.printStackTrace();
                                    }
                                    ViewController.getInstance().getCommonActivity().runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            ViewController.getInstance().getCommonFrameLayout().removeView(view);
                                        }
                                    });
                                }
                                return null;
                            }
                        };
                        task.execute(new Params());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }
        } else {
            // Covers exit transitions and devices older than ICS, which get the framework's
            // default animator.
            anim = super.onCreateAnimator(transit, enter, nextAnim);
        }
        return anim;
    }
}
