// Stand-in for the hosts around the app (Android's launcher, the engine that lays the contents and calls the app,
// the init page's script): the README's start command. Run it with `mvn -q test -Dtest=AppStart`
// (-Dcar=harrier -Dgeneration=2015 for the car without a 3D model).
package jp.melneren.carapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jp.melneren.carapp.UnityPlayerActivity;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.webview.LocalStorageOperation;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The car that the engine reports as current; its sample contents are under stubs/contents. */
    public static final String CAR_INFO = "{\"engineType\":\"gas\",\"gradeCd\":\"G01\",\"gradeId\":\"0\","
            + "\"eColorCd\":\"070\",\"iColorCd\":\"FB20\",\"ePartsIds\":[],\"iPartsIds\":[],\"eParts\":[],\"iParts\":[]}";

    /** The cars and generations that the engine knows, as it answers GetAvailableCarList. */
    public static final String VERSION_LIST = "{\"versionList\":["
            + "{\"Car\":\"noah\",\"Generation\":\"2014\",\"DisplayModelYear\":\"2014年モデル\",\"Installed\":true},"
            + "{\"Car\":\"noah\",\"Generation\":\"2017\",\"DisplayModelYear\":\"2017年モデル\",\"Installed\":false},"
            + "{\"Car\":\"harrier\",\"Generation\":\"2015\",\"DisplayModelYear\":\"2015年モデル\",\"Installed\":true}]}";

    /** A device on Wi-Fi with its external storage mounted, and the sample contents laid there as the engine does. */
    public static File layContents(String car, String generation) throws Exception {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServers.start();
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        Path from = Paths.get("stubs/contents");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String relative = from.relativize(p).toString();
                Path to = root.toPath().resolve(relative);
                if (relative.matches(".*library_cnt/catalog/[^/]+")) {
                    zipCatalog(p, to.toFile());
                } else if (relative.matches(".*library_cnt/catalog/.+")) {
                    continue;
                } else if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else if (p.toString().endsWith(".sql")) {
                    makeDatabase(p, new File(to.toString().replaceAll("\\.sql$", ".sqlite")));
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        File status = new File(root, "carstatus.json");
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(status.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        json.addProperty("car", car);
        json.addProperty("generation", generation);
        Files.write(status.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        return root;
    }

    /** A catalog as the engine downloads it: its pages in a zip under the viewer's password. */
    private static void zipCatalog(Path pages, File zip) throws IOException {
        try (Stream<Path> files = Files.list(pages)) {
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword("password");
            Files.deleteIfExists(zip.toPath());
            new ZipFile(zip).addFiles(files.map(Path::toFile).collect(Collectors.toCollection(ArrayList::new)), parameters);
        } catch (ZipException e) {
            throw new IOException(e);
        }
    }

    /** A database the contents server ships, made from its SQL text. */
    private static void makeDatabase(Path sql, File database) throws IOException {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(database, null);
        for (String statement : new String(Files.readAllBytes(sql), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "")
                .split(";\\s*\\n")) {
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
        db.close();
    }

    /** Builds the launcher activity as Android does. */
    public static Activity launch() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** What the engine does for a car with a 3D model, then the init page's answer, and the engine's car list. */
    public static void init3D() throws Exception {
        ViewController.getInstance().init("CarViewer", 3, 3);
        idle();
        answerPage("InitComplete?carInfo=" + URLEncoder.encode(CAR_INFO, "UTF-8"));
        ViewController.getInstance().GetAvailableCarListCallback(VERSION_LIST);
        idle();
    }

    /** The page's script sending "toyotacarapplication://<message>" through the JsProxy bridge the app registered. */
    public static void answerPage(String message) throws Exception {
        Object proxy = shadowOf(pageWebView()).getJavascriptInterface("JsProxy");
        Method send = proxy.getClass().getMethod("shouldOverrideUrlLoading", String.class);
        send.setAccessible(true);
        send.invoke(proxy, "toyotacarapplication://" + message);
        idle();
    }

    /** The page's script saying that a queued script has finished. */
    public static void endScript() throws Exception {
        Object bridge = shadowOf(pageWebView()).getJavascriptInterface("javascriptInterfaceCarViewer");
        Method end = bridge.getClass().getMethod("endJavascriptCallBack");
        end.setAccessible(true);
        end.invoke(bridge);
        idle();
    }

    /** The hidden WebView that holds the app's localStorage page. */
    public static WebView pageWebView() throws Exception {
        Field field = LocalStorageOperation.class.getDeclaredField("mWebView");
        field.setAccessible(true);
        return (WebView) field.get(LocalStorageOperation.getInstance());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes what the screen shows as a PNG. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        String car = System.getProperty("car", "noah");
        layContents(car, System.getProperty("generation", "2014"));
        Activity activity = launch();
        if ("noah".equals(car)) {
            init3D();
        } else {
            ViewController.getInstance().init2D("CarViewer");
            idle();
        }
        for (String message : UnityPlayer.sentMessages) {
            System.out.println("to Unity: " + message);
        }
        File png = new File("target/start-" + car + ".png");
        screenshot(activity, png);
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
