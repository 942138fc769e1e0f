/*
 * Starts the app under Robolectric against a local platform server fed from the sample data, and
 * follows each screen the app opens. Each screen in turn is settled, printed and saved as a PNG.
 * The screens are driven along the way: the login form is filled when login.user is given, a face
 * is shown to the camera on the driver registration screen, and on the main screen the car drawer
 * is opened and a car is picked if one is named. The app's shared preferences are restored from a
 * JSON file before the first activity and written back in a finally block.
 */
package com.melbetra.forest;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.melbetra.forest.activesafe.SafetyClips;
import com.melbetra.forest.login.view.LauncherActivity;
import com.melbetra.forest.login.view.LoginActivity;
import com.melbetra.forest.register.RegisterSteps;
import com.melbetra.forest.register.view.DriverRegisterActivity;
import com.melbetra.forest.register.view.DriverTakeFragment;
import com.melbetra.forest.tab.view.MainTabActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import platform.PlatformServer;

/**
 * The program's start (not part of the test run): starts the platform stand-in with
 * stubs/platform/sample-data.json on 127.0.0.1, port 6006 (the app's default; -Dplatform.port), then
 * the app from its launcher (or the activity named by -Dstart.activity), as Android would. It
 * prints each screen that comes on top and writes a PNG of it under target/screens/. Optional
 * -Dlogin.user and -Dlogin.password are typed into the login screen (server 127.0.0.1:PORT
 * unless -Dlogin.server) and sent; -Dsearch.car picks a car from the main screen's car list.
 * The app's settings are kept in target/start-state/ between starts, so a second start logs in
 * by itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Each preference is stored here as a "type:value" string keyed by its name.
     */
    private static final Path STATE = Paths.get("target/start-state/settings.json");
    /**
     * This must be the name of the app's own preferences file, or nothing is restored or saved.
     */
    private static final String PREFERENCES = "mvsp_settings";

    @Test
    public void start() throws Exception {
        // Port 6006 unless platform.port is set.
        PlatformServer server = new PlatformServer(Integer.getInteger("platform.port", 6006),
                AppDriver.SAMPLE_DATA).start();
        System.out.println("platform stand-in (stubs/platform) on 127.0.0.1:" + server.getPort());
        SafetyClips.describe(AppDriver.SAMPLE_DATA, server.getPort());
        System.out.println("stand-ins in use: stubs/platform server, com.ceiba UAP client and GPS conversion,"
                + " com.symetia device SDK (device, streams, search, playback, decoder, calendar),"
                + " com.baidu and com.google map views, push, pull-to-refresh, GIF and view-injection"
                + " replacements, Robolectric's face detector, frame encoder and geocoder (stubs/robolectric)");
        // Restored before any activity is built, so the app reads the saved settings from its
        // start.
        restoreSettings();
        // Permissions and the front camera are set up before the app can ask for them.
        allowCamera();
        try {
            // start.activity must name an Activity subclass; otherwise asSubclass throws a
            // ClassCastException.
            Class<? extends Activity> first = Class.forName(System.getProperty("start.activity",
                    LauncherActivity.class.getName())).asSubclass(Activity.class);
            Activity top = Robolectric.buildActivity(first).setup().get();
            show(top);
            // Each started activity is built and shown until none starts within 8 seconds; top
            // holds the last one.
            for (Activity next; (next = AppDriver.followNextActivity(8000)) != null; ) {
                top = next;
                show(top);
                // Without login.user the login screen is left as it is, and no further screen
                // starts.
                if (top instanceof LoginActivity && System.getProperty("login.user") != null) {
                    typeLogin((LoginActivity) top, server);
                }
                if (top instanceof DriverRegisterActivity) {
                    showFaceToCamera((DriverRegisterActivity) top);
                }
            }
            // The last screen gets a second to finish pending work before its toast and picture
            // are taken.
            AppDriver.settle(1000);
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("on top: " + top.getClass().getSimpleName());
            screenshot(top, top.getClass().getSimpleName());
            // On the main screen the car drawer is opened and captured; a car is picked only when
            // search.car is set.
            if (top instanceof MainTabActivity) {
                ((MainTabActivity) top).mDrawerLayout.openDrawer(GravityCompat.START);
                AppDriver.settle(1000);
                screenshot(top, "MainTabActivity-cars");
                if (System.getProperty("search.car") != null) {
                    pickCar((MainTabActivity) top, System.getProperty("search.car"));
                }
            }
        } finally {
            saveSettings();
            server.stop();
        }
    }

    private static void typeLogin(LoginActivity login, PlatformServer server) {
        // The app is pointed at this server unless login.server names another address.
        String address = System.getProperty("login.server", "127.0.0.1:" + server.getPort());
        type(login.mServerAddressEdit, address);
        type(login.mUserNameEdit, System.getProperty("login.user"));
        type(login.mPasswordEdit, System.getProperty("login.password", ""));
        System.out.println("login as " + System.getProperty("login.user") + " on " + address);
        // A plain click is enough here: the loop's next followNextActivity runs the looper that
        // sends the login.
        login.mLoginBtn.performClick();
    }

    /** Searches the car list for the text and picks the first match, as a user would. */
    private static void pickCar(MainTabActivity main, String text) throws IOException {
        main.mSearchEditText.setText(text);
        // AppDriver.click runs the looper, so the search results are in the list when it is read
        // below.
        AppDriver.click(main.mSearchImageView);
        if (main.mSearchListView.getCount() == 0) {
            System.out.println("no car matches " + text);
            return;
        }
        System.out.println("picked car: " + main.mSearchListView.getItemAtPosition(0));
        // The first match is picked with no row view, position 0 and id 0.
        main.mSearchListView.performItemClick(null, 0, 0);
        // Closing without animation means the map is not covered when the picture is taken.
        main.mDrawerLayout.closeDrawer(GravityCompat.START, false);
        AppDriver.settle(3000);
        screenshot(main, "MainTabActivity-map");
    }

    /** The user allows camera and storage; the device has a front camera. */
    private static void allowCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // With this entry, a front camera is available to open.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
    }

    /**
     * Robolectric's camera is the device: it shows the preview a face for a few seconds, then
     * the user presses OK.
     */
    private static void showFaceToCamera(DriverRegisterActivity activity) throws IOException {
        AppDriver.settle(1000);
        Fragment photo = (Fragment) RegisterSteps.shownFragment(activity);
        // Only the photo step gets a face; on any other step nothing is done.
        if (!(photo instanceof DriverTakeFragment)) {
            return;
        }
        DriverTakeFragment take = (DriverTakeFragment) photo;
        // At most four frames are sent, each followed by 1.1 seconds of settling, and sending
        // stops as soon as OK is enabled.
        for (int i = 0; i < 4 && !take.mTakePicOkButton.isEnabled(); i++) {
            RegisterSteps.camera(take.getMCameraPrewView()).invokePreviewCallback(RegisterSteps.nv21Frame(200, 260));
            AppDriver.settle(1100);
        }
        System.out.println("camera: a face in the circle; tip: " + take.mDetectBoxTipText.getText()
                + "; OK " + (take.mTakePicOkButton.isEnabled() ? "enabled" : "disabled"));
        screenshot(activity, "DriverRegisterActivity-photo");
        if (take.mTakePicOkButton.isEnabled()) {
            AppDriver.click(take.mTakePicOkButton);
            AppDriver.settle(1000);
            System.out.println("pressed OK: picture saved, registration form shown");
        }
    }

    private static void type(EditText editText, String text) {
        editText.setText(text);
    }

    private static void show(Activity activity) throws IOException {
        AppDriver.settle(300);
        System.out.println("screen: " + activity.getClass().getSimpleName());
        screenshot(activity, activity.getClass().getSimpleName());
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has zero width and is not captured.
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Popups are separate windows that share the screen's token; they are drawn over the
        // screen at their own place.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // A popup over the screen is a window of its own, placed by its gravity.
            if (window != root && window.getApplicationWindowToken() == root.getWindowToken()) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                Rect frame = new Rect();
                // For example, a centred 200 by 100 popup over a 1080 by 1920 screen with x and y
                // at 0 gets a frame at left 440, top 910.
                Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
                        new Rect(0, 0, root.getWidth(), root.getHeight()), params.x, params.y, frame);
                canvas.translate(frame.left, frame.top);
                window.draw(canvas);
                // The canvas is moved back so the next popup is placed from the screen's origin.
                canvas.translate(-frame.left, -frame.top);
            }
        }
        Path file = Paths.get("target/screens", name + ".png");
        Files.createDirectories(file.getParent());
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }

    private static SharedPreferences preferences() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFERENCES, 0);
    }

    private static void restoreSettings() throws IOException {
        if (!Files.exists(STATE)) {
            return;
        }
        Map<String, Object> saved = new Gson().fromJson(Files.readString(STATE),
                new TypeToken<Map<String, Object>>() { }.getType());
        SharedPreferences.Editor editor = preferences().edit();
        for (Map.Entry<String, Object> entry : saved.entrySet()) {
            String[] typed = ((String) entry.getValue()).split(":", 2);
            switch (typed[0]) {
                case "boolean": editor.putBoolean(entry.getKey(), Boolean.parseBoolean(typed[1])); break;
                case "int": editor.putInt(entry.getKey(), Integer.parseInt(typed[1])); break;
                case "float": editor.putFloat(entry.getKey(), Float.parseFloat(typed[1])); break;
                // A long or any other type was saved as "string" and comes back as a string.
                default: editor.putString(entry.getKey(), typed[1]); break;
            }
        }
        // commit writes synchronously, so the values are in place before the first activity reads
        // them.
        editor.commit();
    }

    private static void saveSettings() throws IOException {
        Map<String, String> saved = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
            Object value = entry.getValue();
            // The tag records the type so that restoreSettings can call the matching put method.
            String type = value instanceof Boolean ? "boolean" : value instanceof Integer ? "int"
                    : value instanceof Float ? "float" : "string";
            saved.put(entry.getKey(), type + ":" + value);
        }
        Files.createDirectories(STATE.getParent());
        // The whole file is rewritten with the current preferences on each run.
        Files.writeString(STATE, new Gson().toJson(saved));
    }
}
