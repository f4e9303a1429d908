package jp.melneren.carapp.util;

import android.util.DisplayMetrics;

import jp.melneren.carapp.unityinterface.controller.ViewController;

public class ConvertPxDip {
    /**
     * px→dip変換を行う
     * @param pixel
     * @return dip値
     */
    public static float pxToDip(float pixel) {
        DisplayMetrics disp = new DisplayMetrics();
        ViewController.getInstance().getCommonActivity().getWindowManager().getDefaultDisplay().getMetrics(disp);
        // density, not scaledDensity, which also holds the user's font scale. Example: at density
        // 3.0, 90 px becomes 30 and 30 becomes 90 px.
        float dpi = disp.density;
        float dip = pixel / dpi;
        return dip;
    }
    /**
     * dip→px変換を行う
     * @param dip
     * @return px値
     */
    public static float dipToPx(float dip) {
        DisplayMetrics disp = new DisplayMetrics();
        ViewController.getInstance().getCommonActivity().getWindowManager().getDefaultDisplay().getMetrics(disp);
        float dpi = disp.density;
        float px = dip * dpi;
        return px;
    }
}
