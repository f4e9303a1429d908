/*
 * Displays one e-manual page in a WebView and refreshes the surrounding header and buttons through
 * the shared EmanualView. onCreateView inflates the tablet or phone layout, hands it to
 * EmanualView, and then loads the current page with showContents. When the fragment enters on ICS
 * or later, a slide-in animation runs while a background task repeatedly adds a layer view to the
 * common frame layout and removes it again. The other lifecycle methods only write log lines
 * tagged with the id of the list shown.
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
import jp.melneren.carapp.view.EmanualView;

public class EmanualContentsFragment extends Fragment {

    private View mContentsView = null;
    private EmanualView mEmanualView = ViewController.getInstance().getEmanualView();

    /**
     * Set by showContents from the current data. It stays empty when no page was loaded and is
     * only used in log lines.
     */
    private String mListId = "";

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        SLog.d("-----EmanualContentsFragment onCreateView.-----");
        if(Util.isTablet()){
            mContentsView = inflater.inflate(R.layout.emanual_contents_view, container, false);
        } else {
            mContentsView = inflater.inflate(R.layout.emanual_contents_view_phone, container, false);
        }
        // mContentsView must be assigned before showContents runs, because showContents looks up
        // the WebView inside it.
        mEmanualView.initContentsView(mContentsView);
        showContents();
        return mContentsView;
    }

    /**
     * Does nothing when EmanualView has no current data. Otherwise the URL is built by plain
     * concatenation, so the contents path must end with a separator for the file to be read from
     * its html folder. The feedback button state is only updated on tablets, and the page is then
     * marked as read.
     */
    public void showContents() {
        WebView contentsWebView = (WebView) mContentsView.findViewById(R.id.emanual_contents_webView);
        if(mEmanualView.getmEmanualData() != null) {
            String path = ContentsUtil.getEmanualContentsPath();
            String fileName = mEmanualView.getmEmanualData().getmContentsFileName();
            mEmanualView.getEmanualWebView().init(contentsWebView, "file://" + path + "html/" + fileName, false);
            mEmanualView.updateHeaderTitle();
            mEmanualView.updateBackButtonVisibility();
            if(Util.isTablet()) {
                mEmanualView.updateFeedbackButtonState(true);
            }
            mEmanualView.updateAnkiButtonState();

            mListId = mEmanualView.getmEmanualData().getmListId();
            mEmanualView.setReadContents(mEmanualView.getmEmanualData().getmContentsFileName(),
                    mEmanualView.getReadIcon());
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        SLog.d("EmanualContentsFragment onActivityCreated:" + mListId);
    }

    @Override
    public void onStart() {
        super.onStart();
        SLog.d("EmanualContentsFragment onStart:" + mListId);
    }

    @Override
    public void onResume() {
        super.onResume();
        SLog.d("EmanualContentsFragment onResume:" + mListId);
    }

    @Override
    public void onPause() {
        super.onPause();
        SLog.d("EmanualContentsFragment onPause:" + mListId);
    }

    @Override
    public void onStop() {
        super.onStop();
        SLog.d("EmanualContentsFragment onStop:" + mListId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SLog.d("EmanualContentsFragment onDestroyView:" + mListId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SLog.d("EmanualContentsFragment onDestroy:" + mListId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SLog.d("EmanualContentsFragment onDetach:" + mListId);
    }

    /**
     * Only entering transitions on ICS or later get the custom animation; exits and older systems
     * fall back to the default from the superclass.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // ICS以上でのみ動作します
        Animator animator = null;
        if (enter && Util.isICS()) {
            animator = AnimatorInflater.loadAnimator(getActivity(), R.anim.fragment_slide_right_enter);
            if (animator != null) {
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(final Animator animation) {
                        // Params and Result are empty local classes, used only as the task's type
                        // arguments; the task returns null.
                        class Params {
                        };

                        class Result {
                        };
                        final AsyncTask<Params, Void, Result> task = new AsyncTask<Params, Void, Result>() {
                            @Override
                            protected Result doInBackground(Params... params) {
                                // Runs 25 times. Each pass inflates a layer view off the UI
                                // thread, adds it to the common frame layout on the UI thread,
                                // leaves it for about 50 ms and then removes it, so the whole
                                // cycle takes at least 1.25 s. The add and the remove are both
                                // posted through runOnUiThread, so they reach the UI thread in
                                // that order.
                                for (int i=0; i<25; i++) {
                                    final ViewGroup view = (ViewGroup) ViewController.getInstance().getCommonActivity().getLayoutInflater().inflate(R.layout.back_layer_layout, null);
                                    ViewController.getInstance().getCommonActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            ViewController.getInstance().getCommonFrameLayout().addView(view);
                                        }
                                    });
                                    // An interrupted sleep is only logged; the loop goes on and
                                    // the view is still removed.
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    ViewController.getInstance().getCommonActivity().runOnUiThread(new Runnable() {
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
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }
        } else {
            animator = super.onCreateAnimator(transit, enter, nextAnim);
        }

        return animator;
    }


}
