/*
 * Builds file-system paths for downloaded car contents from a single shared instance. The root is
 * the app's external files directory, followed by the car code with spaces removed and in
 * lowercase, then the generation code, each ending in "/". The activity used for the external
 * directory is captured once, when the class is initialized.
 */
package jp.melneren.carapp.unityinterface.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;

import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;

public class ContentsPathDirectory {

    private Activity mActivity = null;

    private static ContentsPathDirectory sInstance = new ContentsPathDirectory();

    /**
     * コンストラクタ
     */
    private ContentsPathDirectory() {

        this.mActivity = UnityPlayer.currentActivity;
    }

    /**
     * インスタンス取得
     *
     * @return このクラスのインスタンス
     */
    public static ContentsPathDirectory getInstance() {

        return sInstance;
    }

    /**
     * アプリケーションディレクトリ取得
     *
     * @return アプリの外部ファイルディレクトリ
     */
    public String GetApplicationRoot() {

        // Returns null when storage is not usable or the directory is unavailable.
        String filePassStr = null;
        File dir;

        // 拡張領域の状態が正しくない場合
        if (!checkUseExternalStorage()) {
            SLog.e("Media status error");
        } else {
            dir = this.mActivity.getExternalFilesDir(null);
            if (dir != null) {
                filePassStr = dir.toString();
            }
        }
        return filePassStr;
    }

    /**
     * 外部メモリ領域の使用可否取得
     *
     * @return true:使用可、false:使用不可
     */
    private boolean checkUseExternalStorage() {

        String status = Environment.getExternalStorageState();
        // Because the state must equal MEDIA_MOUNTED, every other storage state makes this return
        // false.
        return ( status.equals(Environment.MEDIA_MOUNTED)
                && ! status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)
                && ! status.equals(Environment.MEDIA_NOFS)
                && ! status.equals(Environment.MEDIA_SHARED) );
    }

    /**
     * コンテンツディレクトリ取得
     *
     * 現在選択されている車のコンテンツディレクトリを返す.
     *
     * @return コンテンツディレクトリ
     */
    public String GetContentsRootPath() {
        StringBuilder contentsPath = new StringBuilder();
        contentsPath.append(GetApplicationRoot());
        contentsPath.append("/");
        // For example, car code "Car X" and generation "2" give root + /carx/2/.
        contentsPath.append(toLowerSpaceDel(ViewController.getInstance().getCarCode()));
        contentsPath.append("/");
        contentsPath.append(ViewController.getInstance().getGenerationCode());
        contentsPath.append("/");
        return contentsPath.toString();
    }

    /**
     * コンテンツディレクトリ取得(指定IDの車のコンテンツディレクトリを返す)
     *
     * @return ドライブ名+アプリのフォルダパス
     */
    public String GetContentsRootPathByGeneration(String carCode, String generationCode) {
        StringBuilder contentsPath = new StringBuilder();
        contentsPath.append(GetApplicationRoot());
        contentsPath.append("/");
        contentsPath.append(toLowerSpaceDel(carCode));
        contentsPath.append("/");
        contentsPath.append(generationCode);
        contentsPath.append("/");
        return contentsPath.toString();
    }

    /**
     * 空白を削除して小文字に変換する
     *
     * @param str string
     * @return String
     */
    @SuppressLint("DefaultLocale")
    private String toLowerSpaceDel(String str) {
        // Null or empty input yields an empty string, which leaves an empty path segment.
        String strTmp = "";
        if (str != null && str.length() != 0 && !"".equals(str)) {
            // Full-width spaces are converted to ASCII spaces first so that both kinds are
            // removed. The fixed ENGLISH locale keeps the lowercasing independent of the device's
            // locale.
            str = str.replaceAll("　", " ");
            str = str.replaceAll(" ", "");
            strTmp = str.toLowerCase(Locale.ENGLISH);
        }
        return strTmp;
    }
}
