/*
 * Downloads city definition JSON and stores it in the local carapp.db database through CityDao.
 * updateCityData starts an AsyncTask when no update has yet succeeded and DeviceStatus reports a
 * network. Its background step reads the response into a string and parses it with Gson into a
 * CityJson. onPostExecute then inserts the result on the UI thread. isUpdate turns true only after
 * an insert, so a failed fetch or parse leaves later calls free to try again.
 */
package jp.melneren.carapp.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import jp.melneren.carapp.db.CityDao;
import jp.melneren.carapp.json.CityJson;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.DeviceStatus;
import jp.melneren.carapp.util.http.HttpUtility;

public final class CityGetter {

    /**
     * Created when the class is first used; at that moment the next field reads the activity from
     * ViewController, which must already be set.
     */
    private static final CityGetter mInstance = new CityGetter();
    private final Activity mActivity = ViewController.getInstance().getCommonActivity();
    /**
     * Shared by updateCityData and onPostExecute; once true, no further download is started.
     */
    private boolean isUpdate = false;

    public static CityGetter getInstance() {
        return mInstance;
    }

    private CityGetter() {
    }

    public void updateCityData() {

        // Skipped entirely after a successful update or while DeviceStatus reports no network.
        if (!isUpdate && DeviceStatus.isNetWork()) {
            SLog.d("start city info update.");
            AsyncTask<Void, Void, CityJson> task = new AsyncTask<Void, Void, CityJson>() {
                protected CityJson doInBackground(Void... unused) {
                    HttpURLConnection con = null;
                    InputStreamReader in = null;
                    BufferedReader br = null;
                    StringBuilder builder = new StringBuilder();
                    try {
                        con = HttpUtility.openHttpUrlConnection("https://cityinfo.example/portal/define/tp_city.json", false);
                        con.connect();
                        in = new InputStreamReader(con.getInputStream(), "utf-8");
                        br = new BufferedReader(in);
                        String line;
                        // readLine drops line breaks, so lines are joined directly; JSON stays
                        // valid because line breaks outside strings are only whitespace.
                        while ((line = br.readLine()) != null) {
                            builder.append(line);
                        }
                    } catch (Exception e) {
                        // Any connect or read failure is logged and whatever text was read so far
                        // is still parsed below.
                        SLog.e("character converter erroe");
                        e.printStackTrace();
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                            if (br != null) {
                                br.close();
                            }
                        } catch (IOException e) {
                            SLog.d("Colse Error");
                            e.printStackTrace();
                        }
                        if (con != null) {
                            con.disconnect();
                        }
                    }
                    // 取得したJSON文字列をGsonを使って解析
                    Gson gson = new Gson();
                    // After a read failure the builder may be empty. Gson returns null for empty
                    // input, and onPostExecute then skips the insert; so does text that is not
                    // JSON, such as an error page or a cut-off read.
                    CityJson json = null;
                    try {
                        json = gson.fromJson(builder.toString(), CityJson.class);
                    } catch (JsonParseException e) {
                        SLog.e("city json error");
                        e.printStackTrace();
                    }
                    return json;
                }

                // Runs on the UI thread; a null result leaves the database and isUpdate untouched.
                protected void onPostExecute(CityJson json) {
                    if (json != null) {
                        CityDao dao = new CityDao(mActivity, "carapp.db");
                        dao.insertInitDB(json);
                        // Marked before the database is closed, right after the insert returns.
                        isUpdate = true;
                        dao.closeDb();
                    }
                    SLog.d("end city info update.");
                }
            };
            task.execute();
        }
    }
}
