package jp.melneren.carapp.view.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.view.IF.AnimationCallbackInterface;

/**
 * アニメーショん用Viewクラス
 *
 *
 */
public class AnimationView {


    /**
     * Y座標の移動アニメーション。
     *
     * @param y 移動値
     * @param targetView 移動するView
     * @param time アニメーション時間
     * @param methodStr　アニメーション終了時に呼び出すタグ
     */
    public void moveAnimationY(int y, View targetView, long time, final String methodStr){
        // ViewController is passed as the end callback, so it receives methodStr through
        // doCallback when the move finishes.
        moveAnimation("y", y, targetView, time, ViewController.getInstance(), methodStr);
    }


    /**
     * X座標の移動アニメーション。
     *
     * @param x 移動値
     * @param targetView 移動するView
     * @param time アニメーション時間
     * @param methodStr　アニメーション終了時に呼び出すタグ
     */
    public void moveAnimationX(int x, View targetView, long time, final String methodStr){
        moveAnimation("x", x, targetView, time, ViewController.getInstance(), methodStr);
    }

    /**
     * 座標の移動アニメーション。
     * XY共通処理
     *
     * @param mode XY（"x" or "y"）
     * @param xy 移動値
     * @param targetView 移動するView
     * @param time アニメーション時間
     * @param callback アニメーション終了のコールバックのインタフェース
     * @param methodStr　アニメーション終了時に呼び出すタグ
     * @return アニメーションを開始した場合、またはすでにアニメーション中の場合true
     */
    private boolean moveAnimation(final String mode, int xy, View targetView, long time, final AnimationCallbackInterface callback, final String methodStr){

        // アニメーションするViewがnullの場合は何もしない
        if(null == targetView){
            // A null view is only logged. The method then falls through and returns false.
            SLog.e("Animation target View is null");
        // アニメーションするViewがすでにアニメーション中の場合は何もしない
        }else if(targetView.getAnimation() != null){
            // A view that already has an Animation attached is reported as started, but nothing
            // runs and no doCallback follows from this call.
            return true;
        }else{

            // xy is an absolute target, not a delta. ofFloat with one value animates from the
            // current x or y to it, so y=300 moves the view to 300 px from wherever it starts.
            final float offset = xy;

            // アニメーションセット
            ObjectAnimator animation = null;

            if("x".equals(mode)){
                animation = ObjectAnimator.ofFloat(targetView, "x",offset);
            }else if("y".equals(mode)){
                animation = ObjectAnimator.ofFloat(targetView, "y",offset);
            }else{
                // Any mode other than "x" or "y" returns false and leaves the view untouched.
                return false;
            }

            animation.setDuration(time);
            animation.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // An Animator also calls onAnimationEnd after a cancel, so the tag is
                    // delivered whether the move completes or is cancelled.
                    callback.doCallback(methodStr);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            // アニメーション開始
            animation.start();

            return true;
        }
        return false;
    }
}
