/*
 * Reads a whole text file, or a whole input stream, into one String line by line, with the line
 * breaks dropped. Either method returns null when given null or when reading throws. The file
 * variant also returns null when CheckReadFile rejects the file. The class keeps no state apart
 * from its eagerly created singleton.
 */
package jp.melneren.carapp.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Jsonファイルの読み込みを行うクラスです。<br>
 * Singletonのインスタンスとして実装しています。
 *
 */
public class JsonFileReader {

    /** Singletonのインスタンス */
    private static JsonFileReader mInstance = new JsonFileReader();

    /** コンストラクタをPrivateに変更 */
    private JsonFileReader() {
    }

    /**
     * インスタンスを取得する
     * @return インスタンス
     */
    public static JsonFileReader GetInstance() {
        return mInstance;
    }

    /**
     * Jsonファイルの読み込みを行う。
     * @param path 読み込むファイルのパス
     * @return 読み込んだファイルの内容
     */
    public String ReadJsonFile(String path) {
        // Stays null unless the path is non-null, the file passes CheckReadFile and the read
        // completes.
        String result = null;
        if (path != null) {

            File file = new File(path);
            if (CheckReadFile(file)) {

                StringBuilder stringBuilder = new StringBuilder();
                try {
                    // FileReader decodes with the platform default charset.
                    BufferedReader bufferedReader = new BufferedReader(new FileReader(file));

                    String tmpString;
                    while (true) {
                        if ((tmpString = bufferedReader.readLine()) != null) {
                            // Line terminators are lost: a file holding "{", "\"a\":1" and "}" on
                            // three lines gives "{\"a\":1}".
                            stringBuilder.append(tmpString);
                        } else {
                            break;
                        }
                    }
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Null here makes the method return null instead of the part read before the
                    // error.
                    stringBuilder = null;
                }

                result = stringBuilder != null ? stringBuilder.toString() : null;
            }
        }
        return result;
    }

    /**
     * Same loop as the file variant; decoding uses the default charset, and closing the reader on
     * success also closes the caller's stream.
     */
    public String ReadJsonFile(InputStream is) {
        String result = null;
        if (is != null) {
            InputStreamReader isr = new InputStreamReader(is);


            StringBuilder stringBuilder = new StringBuilder();
            try {
                BufferedReader bufferedReader = new BufferedReader(isr);

                String tmpString;
                while (true) {
                    if ((tmpString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(tmpString);
                    } else {
                        break;
                    }
                }
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
                stringBuilder = null;
            }

            result = stringBuilder != null ? stringBuilder.toString() : null;
        }
        return result;
    }

    /**
     * ファイルが読み込み可能か確認する。
     * @param file 確認するファイル
     * @return 読み込み可能ならtrue
     */
    private boolean CheckReadFile(File file) {
        // Returns true only for an existing, readable regular file; a directory or a missing path
        // gives false.
        boolean result = false;

        if (file == null) {
            return result;
        }

        //ファイルの存在確認
        if (file.exists() && file.isFile() && file.canRead()) {

            //ファイル情報のチェック
            if (file.isFile()) {
                result = true;
            }
        }

        return result;
    }
}
