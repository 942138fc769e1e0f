/*
 * Robolectric tests for the form step of driver registration. Each test copies the sample data,
 * starts a PlatformServer on it, logs in as the sample driver, waits for the three group names,
 * writes a generated JPEG into the cache directory as the taken picture, and opens the form. Tests
 * pick a fleet through its popup list, fill in the name and certificate, press register, and read
 * the toast that follows. They then check the server's log lines and which fragment is shown. The
 * cases cover a successful register, a group deleted on the server after the form loaded it, a
 * picture file that was never written, and when the register button is enabled.
 */
package com.melbetra.forest.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.register.entity.DriverType;
import com.melbetra.forest.register.view.DriverRegisterActivity;
import com.melbetra.forest.register.view.DriverTakeFragment;
import com.melbetra.forest.register.view.SettingParaFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import platform.PlatformServer;

/**
 * NATIVE graphics mode makes bitmaps and JPEG compression produce real pixels and bytes for the
 * picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DriverFormTest {
    private Path mData;
    private PlatformServer mServer;
    private DriverRegisterActivity mActivity;
    private SettingParaFragment mForm;

    @Before
    public void setUp() throws Exception {
        mData = Files.createTempFile("platform-data", ".json");
        Files.copy(AppDriver.SAMPLE_DATA, mData, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        mServer = AppDriver.startServer(mData);
        mActivity = RegisterSteps.loginAsDriver(mServer);
        // The wait result is not asserted; chooseFleet later compares row text against this same
        // list.
        AppDriver.settleUntil(() -> mActivity.getGroupNameList().size() == 3, 5000);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "driver.jpg");
        // The picture is a 200 x 260 oval centred at (240, 320) on a 480 x 640 image.
        Files.write(picture.toPath(), RegisterSteps.uprightJpeg(200, 260, 240, 320));
        mActivity.setTakePicPath(picture.getPath());
        mForm = openForm();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        Files.deleteIfExists(mData);
    }

    /**
     * The 100 ms of settling lets the fragment transaction finish before the container is queried.
     */
    private SettingParaFragment openForm() {
        mActivity.addFragment(DriverType.SETTING);
        AppDriver.settle(100);
        return (SettingParaFragment) RegisterSteps.shownFragment(mActivity);
    }

    private void chooseFleet(int position) {
        // Clicking the field's edit text opens the group popup, which is then taken as the latest
        // popup shown.
        mForm.mSpvFleetTree.getValueEditText().performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView groups = popup.getContentView().findViewById(R.id.listview_cargroup);
        View row = groups.getAdapter().getView(position, null, groups);
        // Checks that the row at this position shows the name at the same index of the activity's
        // group list, so the position picks the expected group.
        assertEquals(mActivity.getGroupNameList().get(position), ((TextView) row).getText().toString());
        groups.performItemClick(row, position, position);
    }

    private void fill(String name, String certificate) {
        mForm.mSpvDriverName.setValueEditText(name);
        mForm.mSpvCertificate.setValueEditText(certificate);
    }

    private String registerAndWaitForToast() {
        // The reset comes first so that a toast from an earlier step is not read as the answer to
        // this click.
        ShadowToast.reset();
        AppDriver.click(mForm.mSettingRegisterBtn);
        // The wait result is not checked; with no toast the method returns null and the caller's
        // assertEquals fails.
        AppDriver.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registersTheDriverWithTheChosenGroupsIdAndReturnsToThePhotoStep() {
        // Position 1 is Guangzhou Fleet, which the server log shows as groupId "2".
        chooseFleet(1);
        assertEquals("Guangzhou Fleet", mForm.mSpvFleetTree.getCenterEditStr());
        fill("Li Wei", "QC-2041");

        assertEquals(mActivity.getString(R.string.register_tip_success), registerAndWaitForToast());
        // orElse("") yields an empty string when no line matches, so the assertEquals below
        // reports the mismatch instead of throwing.
        String picture = mServer.getLog().stream().filter(l -> l.startsWith("driver picture stored")).findFirst().orElse("");
        // The logged size must equal the file's length on disk, so the whole picture reached the
        // server.
        assertEquals("driver picture stored: " + new File(mActivity.getTakePicPath()).length() + " bytes", picture);
        String driver = mServer.getLog().stream().filter(l -> l.startsWith("driver registered")).findFirst().orElse("");
        // The substring fixes both the field order and an empty carLicense, since the test fills
        // no licence.
        assertTrue(driver, driver.contains("\"groupId\":\"2\",\"driverName\":\"Li Wei\",\"carLicense\":\"\",\"certificate\":\"QC-2041\""));
        AppDriver.settle(100);
        assertTrue(RegisterSteps.shownFragment(mActivity) instanceof DriverTakeFragment);
    }

    @Test
    public void aRefusedRegistrationShowsTheServersMessage() throws Exception {
        chooseFleet(2);
        fill("Li Wei", "QC-2041");
        // The group goes away on the server after the form got it.
        JsonObject data = JsonParser.parseString(Files.readString(mData)).getAsJsonObject();
        // Removes index 2, the group chosen above, which the server's message names as group 3.
        data.getAsJsonArray("groups").remove(2);
        Files.writeString(mData, data.toString());
        // Sets the modification time 2 s ahead so the edit is dated later than the copy made in
        // setUp.
        mData.toFile().setLastModified(System.currentTimeMillis() + 2000);

        // The expected toast is the app's failure text, then a comma, then the server's own
        // message.
        assertEquals(mActivity.getString(R.string.register_tip_failed) + ",group 3 does not exist",
                registerAndWaitForToast());
        assertTrue(RegisterSteps.shownFragment(mActivity) instanceof SettingParaFragment);
    }

    @Test
    public void aPictureThatWasNotSavedEndsAsAFailedUpload() {
        // The path in the cache directory is never written, so there is no file to upload.
        mActivity.setTakePicPath(new File(mActivity.getCacheDir(), "never-saved.jpg").getPath());
        fill("Li Wei", "QC-2041");

        assertEquals(mActivity.getString(R.string.register_tip_uploadpic_failed), registerAndWaitForToast());
        // No stored-picture log line, and the form stays shown after the failure.
        assertTrue(mServer.getLog().stream().noneMatch(l -> l.startsWith("driver picture stored")));
        assertTrue(RegisterSteps.shownFragment(mActivity) instanceof SettingParaFragment);
    }

    @Test
    public void registerNeedsFleetNameAndCertificateAndBackKeepsTheValues() {
        // The fleet field starts with Shenzhen Fleet, so the fleet condition holds before any
        // pick.
        assertEquals("Shenzhen Fleet", mForm.mSpvFleetTree.getCenterEditStr());
        assertFalse(mForm.mSettingRegisterBtn.isEnabled());
        // Each fill leaves one field empty and the button stays disabled; it is enabled only when
        // the fleet, the name and the certificate are all non-empty.
        fill("Li Wei", "");
        assertFalse(mForm.mSettingRegisterBtn.isEnabled());
        fill("", "QC-2041");
        assertFalse(mForm.mSettingRegisterBtn.isEnabled());
        fill("Li Wei", "QC-2041");
        assertTrue(mForm.mSettingRegisterBtn.isEnabled());
        // Clearing the fleet text disables the button again, and choosing fleet 0 enables it.
        mForm.mSpvFleetTree.setValueEditText("");
        assertFalse(mForm.mSettingRegisterBtn.isEnabled());
        chooseFleet(0);
        assertTrue(mForm.mSettingRegisterBtn.isEnabled());

        // Back from the form returns to the photo step. Reopening the form must show the earlier
        // name and certificate, with the button still enabled.
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.settle(100);
        assertTrue(RegisterSteps.shownFragment(mActivity) instanceof DriverTakeFragment);
        mForm = openForm();
        assertEquals("Li Wei", mForm.mSpvDriverName.getCenterEditStr());
        assertEquals("QC-2041", mForm.mSpvCertificate.getCenterEditStr());
        assertTrue(mForm.mSettingRegisterBtn.isEnabled());
    }
}
