/*
 * Robolectric tests for the photo step of driver registration, plus the register activity's back
 * and permission handling. Most tests log in as the sample driver and wait until the photo
 * fragment is shown and the progress view is hidden. takeAcceptedPhoto then feeds the front
 * camera's preview callback a synthetic NV21 frame with a centred oval until OK is enabled. The OK
 * tests swap RxJava's io scheduler for a TestScheduler, so the saving work runs only when
 * triggerActions is called. They reset RxJavaPlugins in finally so later tests get the default
 * schedulers back. Other tests drive the tip text through the view model's check value, log out
 * with back, and deny permissions.
 */
package com.melbetra.forest.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.constant.Constant;
import com.melbetra.forest.login.view.LoginActivity;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.register.utils.FaceDetectImpl;
import com.melbetra.forest.register.view.DriverRegisterActivity;
import com.melbetra.forest.register.view.DriverTakeFragment;
import com.melbetra.forest.register.view.SettingParaFragment;
import com.melbetra.forest.setting.viewmodel.SettingViewModel;
import com.melbetra.forest.utils.SharedPreferencesUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DriverPhotoTest {
    private PlatformServer mServer;
    private DriverRegisterActivity mActivity;
    private DriverTakeFragment mPhoto;

    @Before
    public void setUp() throws Exception {
        // No test here edits the data, so the server is started on the sample file itself.
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
    }

    private void openPhotoStep() {
        mActivity = RegisterSteps.loginAsDriver(mServer);
        // The condition requires the photo fragment in the container and the progress view no
        // longer shown, polled for up to 5 s.
        AppDriver.settleUntil(() -> RegisterSteps.shownFragment(mActivity) instanceof DriverTakeFragment
                && !mActivity.mProgressView.isShown(), 5000);
        mPhoto = (DriverTakeFragment) RegisterSteps.shownFragment(mActivity);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Opens the photo step and shows the camera a face until OK is enabled. */
    private void takeAcceptedPhoto() {
        openPhotoStep();
        assertFalse(mPhoto.mTakePicOkButton.isEnabled());
        // Reaches the preview's mCamera field by reflection and wraps it in Robolectric's shadow,
        // so frames can be fed by hand.
        ShadowCamera camera = RegisterSteps.camera(mPhoto.mCameraPrewView);
        // A 200 x 260 oval at the centre of the 640 x 480 sensor frame.
        byte[] face = RegisterSteps.nv21Frame(200, 260);
        // The same frame is fed again on every poll until OK turns on, for up to 10 s.
        assertTrue(AppDriver.settleUntil(() -> {
            camera.invokePreviewCallback(face);
            return mPhoto.mTakePicOkButton.isEnabled();
        }, 10000));
    }

    @Test
    public void aFaceInTheCircleEnablesOkWhichSavesThePictureAndOpensTheForm() throws Exception {
        takeAcceptedPhoto();

        assertTrue(mPhoto.mReTakePicButton.isEnabled());
        assertEquals(mActivity.getString(R.string.capture_tip_stay_still), mPhoto.mDetectBoxTipText.getText().toString());
        assertEquals(90, mPhoto.mCircleProgressView.getCurrentValue());

        // The io work of OK runs late: only once the form has replaced the photo step.
        TestScheduler io = new TestScheduler();
        // Every request for the io scheduler gets the test scheduler, so nothing scheduled on io
        // runs before triggerActions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            AppDriver.click(mPhoto.mTakePicOkButton);
            // Waits until the form is shown and the photo fragment's view is gone; only then does
            // the held io work run.
            assertTrue(AppDriver.settleUntil(() -> RegisterSteps.shownFragment(mActivity) instanceof SettingParaFragment
                    && mPhoto.getView() == null, 5000));
            io.triggerActions();
        } finally {
            // Restores the default schedulers and error handler even when the wait fails, so later
            // tests are not affected.
            RxJavaPlugins.reset();
        }
        assertTrue(new File(mActivity.getTakePicPath()).length() > 0);
        File picture = new File(mActivity.getTakePicPath());
        // The picture must sit in mvsp/register under the storage root.
        assertEquals(new File(Constant.SDCARD_ROOT_PATH + "mvsp/register/"), picture.getParentFile());
        byte[] jpeg = Files.readAllBytes(picture.toPath());
        // The first two bytes must be the JPEG start-of-image marker, 0xFF 0xD8.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void okWithStorageThatCannotBeWrittenStillOpensTheFormWithoutAnUnhandledError() throws Exception {
        takeAcceptedPhoto();
        // the storage root lies under a plain file, so the picture's folder cannot be made
        File notAFolder = File.createTempFile("storage", ".txt");
        // The static root is saved here so the finally block can put it back for later tests.
        String root = Constant.SDCARD_ROOT_PATH;
        Constant.SDCARD_ROOT_PATH = notAFolder.getPath() + "/";
        List<Throwable> unhandled = new ArrayList<>();
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // Errors that RxJava cannot deliver to a subscriber go into this list instead of the
        // default handler.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            AppDriver.click(mPhoto.mTakePicOkButton);
            io.triggerActions();
        } finally {
            RxJavaPlugins.reset();
            Constant.SDCARD_ROOT_PATH = root;
            notAFolder.delete();
        }
        // An empty list means the failure to create the folder was handled inside the chain and
        // never reached the global handler.
        assertEquals(Collections.emptyList(), unhandled);
        AppDriver.settle(100);
        assertTrue(RegisterSteps.shownFragment(mActivity) instanceof SettingParaFragment);
    }

    @Test
    public void theTipFollowsTheDetectorsResult() {
        openPhotoStep();
        FaceDetectImpl detector = FaceDetectImpl.Companion.newInstance();
        // The circle of the default 320 px screen, in picture pixels.
        detector.setRoi(80, 160, 320, 320);
        SettingViewModel model = ViewModelProviders.of(mPhoto).get(SettingViewModel.class);
        // Each row holds width, height and centre x, y for uprightJpeg, and is paired by index
        // with the code imgCheck must return and the tip that must show. The zero-size figure
        // draws no oval and gives -1, while the centred 200 x 260 figure gives 37.
        int[][] figures = {{0, 0, 240, 320}, {80, 100, 240, 320}, {200, 260, 240, 120},
                {300, 390, 240, 320}, {200, 260, 240, 320}};
        int[] codes = {-1, 41, 5, 33, 37};
        int[] tips = {R.string.capture_tip_no_face_detected, R.string.capture_tip_close_alittle,
                R.string.capture_tip_move_face_tocircle, R.string.capture_tip_farther_away,
                R.string.capture_tip_stay_still};
        for (int i = 0; i < figures.length; i++) {
            int[] f = figures[i];
            // 480 x 640 is the size of the upright picture that uprightJpeg draws.
            int code = detector.imgCheck(RegisterSteps.uprightJpeg(f[0], f[1], f[2], f[3]), 480, 640);
            assertEquals(codes[i], code);
            // The tip must change as soon as the code is pushed into the view model's live data.
            model.mImgCheckData.setValue(code);
            assertEquals(mActivity.getString(tips[i]), mPhoto.mDetectBoxTipText.getText().toString());
        }
        // Flags without the face bit read as no face.
        model.mImgCheckData.setValue(8);
        assertEquals(mActivity.getString(R.string.capture_tip_no_face_detected), mPhoto.mDetectBoxTipText.getText().toString());
    }

    @Test
    public void backLogsOutToTheLoginScreenWithTheLogoutFlag() {
        openPhotoStep();
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Returns the activity that back started, waiting up to 5 s.
        Activity next = AppDriver.followNextActivity(5000);

        assertEquals(LoginActivity.class, next.getClass());
        assertTrue(SharedPreferencesUtil.getInstance().isLogout());
        // The server must log a logout for handle 1001.
        assertTrue(mServer.getLog().contains("uap logout: handle 1001"));
    }

    /** Answers the permission request the activity made with a denial, as the user would. */
    private void deny(String permission) {
        // Takes the request that the activity started for a result and answers it with the
        // framework's request-permissions extras, carrying one name and one denied result.
        Intent request = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(mActivity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void deniedPermissionsShowTheirToasts() {
        // Built directly, without loginAsDriver granting camera and storage, so the activity asks
        // for both.
        mActivity = Robolectric.buildActivity(DriverRegisterActivity.class).setup().get();
        deny(Manifest.permission.CAMERA);
        assertEquals(mActivity.getString(R.string.capture_tip_please_open_the_camera), ShadowToast.getTextOfLatestToast());
        // After only the camera is denied, the photo step is still shown and the progress view
        // stays visible; denying storage then hides the progress view.
        AppDriver.settle(100);
        assertTrue(RegisterSteps.shownFragment(mActivity) instanceof DriverTakeFragment);
        assertEquals(View.VISIBLE, mActivity.mProgressView.getVisibility());

        deny(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(mActivity.getString(R.string.capture_tip_please_open_the_storage), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, mActivity.mProgressView.getVisibility());
    }
}
