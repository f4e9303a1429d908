package jp.melneren.carapp.util;

import java.io.File;

import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;

/**
 * コンテンツ作成のためのユーティリティクラスです。
 *
 */
public class ContentsUtil {
    /**
     * パスからコンテンツIDを取得を行う
     * @param path String
     * @return String
     */

    public static String getContentsIdByUrl(String path) {
        //拡張子を含まないファイル名を取得
        File file = new File(path);
        // getName strips the directories and the lastIndexOf cut removes only the last extension:
        // "/a/b/CON12.tar.gz" gives "CON12.tar", a name with no dot stays whole, and ".htaccess"
        // gives "".
        String ret = file.getName();
        int point = ret.lastIndexOf(".");
        if (point != -1) {
            ret = ret.substring(0, point);
        }
        return ret;
    }

    /**
     * コンテンツIDの末尾が"C"または"N"であるか
     * @param contentsId キー情報
     * @return boolean 末尾が"C"または"N"：true, それ以外：false.
     */
    public static boolean isAnki(String contentsId) {

        // Case-sensitive: "12c" is false. A null id throws NullPointerException.
        if (contentsId.endsWith("C") || contentsId.endsWith("N")) {
            return true;
        } else {
            return false;
        }
    }

    /**ポップアップ表示するコンテンツのパスを取得する。ファイルが無い場合はnull
     */

    public static String getContentsPopupPath(String contentsId) {
        String url = null;
        // When Util.isEmpty reports the id empty, null is returned without touching the file
        // system.
        if (!Util.isEmpty(contentsId)) {

            ContentsPathDirectory con = ContentsPathDirectory.getInstance();
            String chkPath = null;

            // IDs starting with "CON" name a single .htm file in the e-manual tree; any other ID
            // names a directory holding index.html, for example "AB1" gives root +
            // "contents/tcv_cnt/html/AB1/index.html".
            if(contentsId.startsWith("CON")){
                //取扱説明書、e-maualのコンテンツ
                url = String.format("file://%scontents/e_manual_cnt"+Util.getEmanualDirAddString()+"/html/%s.htm",
                        con.GetContentsRootPath(),
                        contentsId);
                chkPath = con.GetContentsRootPath()+ String.format("contents/e_manual_cnt"+Util.getEmanualDirAddString()+"/html/%s.htm",
                        contentsId);

            }else{
                url = String.format("file://%scontents/tcv_cnt/html/%s/index.html",
                        con.GetContentsRootPath(),
                        contentsId);
                chkPath = con.GetContentsRootPath()+ String.format("contents/tcv_cnt/html/%s/index.html",
                        contentsId);
            }

            //ファイルがあるか確認
            File file = new File(chkPath);
            // A missing file turns the result back to null, so callers get a URL only for content
            // present on disk.
            if (!file.exists()) {
                SLog.d("対象ファイルが存在しません.ファイル名[%s]",chkPath);
                url = null;
            }
        }
        return url;
    }

    public static String getEmanualContentsPath(){
        //取扱説明書、e-maualのコンテンツのパス
        ContentsPathDirectory con = ContentsPathDirectory.getInstance();
        return con.GetContentsRootPath()+ "contents/e_manual_cnt" + Util.getEmanualDirAddString() + "/";
    }

    public static String getFaqContentsPath(){
        //FAQのコンテンツのパス
        ContentsPathDirectory con = ContentsPathDirectory.getInstance();
        return con.GetContentsRootPath()+ "contents/faq_cnt/";
    }
}
