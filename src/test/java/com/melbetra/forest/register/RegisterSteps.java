package com.melbetra.forest.register;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.register.view.CameraPreview;
import com.melbetra.forest.register.view.DriverRegisterActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

import platform.PlatformServer;

/**
 * Steps of the driver registration tests: the driver's login, the front camera and its frames.
 */
public final class RegisterSteps {
    /** The sensor frame: 640 x 480, shown upright as 480 x 640. */
    static final int FRAME_WIDTH = 640;
    /**
     * FRAME_HEIGHT also serves as the upright width, and FRAME_WIDTH as the upright height.
     */
    static final int FRAME_HEIGHT = 480;

    private RegisterSteps() {
    }

    /** Grants camera and storage, adds the front camera and logs in as the sample driver. */
    public static DriverRegisterActivity loginAsDriver(PlatformServer server) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Robolectric has no camera until one is added, so the preview needs this front camera.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        return (DriverRegisterActivity) AppDriver.login(server, "driver01", "123456");
    }

    public static Object shownFragment(DriverRegisterActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.driver_register_container);
    }

    /** The camera the preview opened, as Robolectric's device. */
    public static ShadowCamera camera(CameraPreview preview) {
        // Reads the preview's private field by name, so renaming that field breaks this step.
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        return shadowOf(camera);
    }

    /** An NV21 frame with a light oval of the given size (in upright pixels) at its centre. */
    public static byte[] nv21Frame(int figureWidth, int figureHeight) {
        // NV21 is a full Y plane followed by one interleaved chroma pair per 2 x 2 block: 640 x
        // 480 = 307200 bytes plus 153600, 460800 in all.
        byte[] frame = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
        for (int y = 0; y < FRAME_HEIGHT; y++) {
            for (int x = 0; x < FRAME_WIDTH; x++) {
                // Upright, the sensor's x runs down and its y across.
                float dx = (y - FRAME_HEIGHT / 2f) / (figureWidth / 2f);
                float dy = (x - FRAME_WIDTH / 2f) / (figureHeight / 2f);
                // A zero width gives a blank frame instead of dividing by zero.
                boolean figure = figureWidth > 0 && dx * dx + dy * dy <= 1;
                frame[y * FRAME_WIDTH + x] = (byte) (figure ? 190 : 40);
                // Pixels of one 2 x 2 block share a pair, and the last one written wins. For
                // example, x = 5, y = 3 gives 307200 + 1 x 640 + 4 = 307844.
                int chroma = FRAME_WIDTH * FRAME_HEIGHT + y / 2 * FRAME_WIDTH + x / 2 * 2;
                // NV21 stores V before U, so 150 is V and 110 is U.
                frame[chroma] = (byte) (figure ? 150 : 128);
                frame[chroma + 1] = (byte) (figure ? 110 : 128);
            }
        }
        return frame;
    }

    /** An upright 480 x 640 JPEG with a light oval of the given size centred at (x, y). */
    public static byte[] uprightJpeg(int figureWidth, int figureHeight, int x, int y) {
        // Width FRAME_HEIGHT by height FRAME_WIDTH, i.e. 480 x 640 upright.
        Bitmap bitmap = Bitmap.createBitmap(FRAME_HEIGHT, FRAME_WIDTH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(230, 190, 160));
        canvas.drawOval(new RectF(x - figureWidth / 2f, y - figureHeight / 2f,
                x + figureWidth / 2f, y + figureHeight / 2f), paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return jpeg.toByteArray();
    }
}
