/*
 * Drives the launcher and login screens against a PlatformServer loaded with the sample data. A
 * new server is started before each test and stopped after it. The server's log shows whether a
 * request arrived: an empty log proves that nothing was sent. Saved servers, accounts and the
 * auto-login flag live in SharedPreferencesUtil, so tests set them before building an activity and
 * read them afterwards.
 */
package com.melbetra.forest.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.login.model.ServerEntity;
import com.melbetra.forest.login.model.UserEntity;
import com.melbetra.forest.login.view.LauncherActivity;
import com.melbetra.forest.login.view.LoginActivity;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.tab.view.MainTabActivity;
import com.melbetra.forest.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private PlatformServer mServer;
    private String mAddress;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
        // Written as host:port with no scheme, the same form the address field takes.
        mAddress = "127.0.0.1:" + mServer.getPort();
    }

    @After
    public void tearDown() {
        // Each test gets its own server, and stopping it releases its port.
        mServer.stop();
    }

    /**
     * Fills the three fields and taps login without waiting. Each caller settles or waits for its
     * own outcome.
     */
    private LoginActivity loginWith(String server, String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.mServerAddressEdit.setText(server);
        activity.mUserNameEdit.setText(user);
        activity.mPasswordEdit.setText(password);
        AppDriver.click(activity.mLoginBtn);
        return activity;
    }

    @Test
    public void autoLoginWithTheFirstSavedAccountOpensTheMainTabs() {
        ServerEntity server = new ServerEntity();
        server.setServerName(mAddress);
        List<UserEntity> users = new ArrayList<>();
        users.add(new UserEntity("admin", "123456", ""));
        server.setUserList(users);
        List<ServerEntity> servers = new ArrayList<>();
        servers.add(server);
        // The server list and the auto-login flag are stored before the launcher is built, so they
        // are already in place when it starts.
        SharedPreferencesUtil.getInstance().putServerList(servers);
        SharedPreferencesUtil.getInstance().setAutoLogin(true);

        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Waits up to 10 s for whichever activity the launcher starts next.
        Activity next = AppDriver.followNextActivity(10000);

        assertNotNull(next);
        assertEquals(MainTabActivity.class, next.getClass());
        // The log line shows that the saved admin account was sent to this server.
        assertTrue(mServer.getLog().contains("uap login admin: handle 1001"));
    }

    @Test
    public void withoutAutoLoginTheLauncherOpensTheLoginScreen() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Activity next = AppDriver.followNextActivity(10000);

        assertEquals(LoginActivity.class, next.getClass());
        // An empty log shows the launcher contacted no server when auto-login is off.
        assertTrue(mServer.getLog().isEmpty());
    }

    @Test
    public void loginSucceedsAndIsSavedFirstInTheHistory() {
        Activity next = AppDriver.login(mServer, "operator", "654321");

        assertEquals(MainTabActivity.class, next.getClass());
        // Index 0 of the saved history must now hold this server with this user.
        ServerEntity first = SharedPreferencesUtil.getInstance().getServerList().get(0);
        assertEquals(mAddress, first.getServerName());
        assertEquals("operator", first.getUserList().get(0).getUserName());
        assertTrue(SharedPreferencesUtil.getInstance().isAutoLogin());
    }

    @Test
    public void wrongPasswordShowsTheUserPasswordToast() {
        loginWith(mAddress, "admin", "wrong");
        // The reply arrives asynchronously, so the test waits for any toast before comparing its
        // text.
        AppDriver.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_tip_userpwd_error),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disabledAndExpiredAccountsShowTheirToasts() {
        loginWith(mAddress, "retired", "123456");
        AppDriver.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_tip_user_disuse),
                ShadowToast.getTextOfLatestToast());

        // Clears the first toast, so the next wait cannot be satisfied by the old message.
        ShadowToast.reset();
        loginWith(mAddress, "expired", "123456");
        AppDriver.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_tip_user_expire),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddressEndingInAColonIsTriedWithoutACrash() {
        // The host has an empty port.
        loginWith("127.0.0.1:", "admin", "123456");

        // The timeout is longer at 15 s. settleUntil returns false on timeout, which fails the
        // assertion.
        assertTrue(AppDriver.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15000));
        // The request must never reach the running server.
        assertTrue(mServer.getLog().isEmpty());
    }

    /**
     * Builds a saved server whose users have the password name + "-pwd". It relies on getUserList
     * already holding a list.
     */
    private static ServerEntity saved(String address, String... users) {
        ServerEntity server = new ServerEntity();
        server.setServerName(address);
        for (String user : users) {
            server.getUserList().add(new UserEntity(user, user + "-pwd", ""));
        }
        return server;
    }

    @Test
    public void theUserHistoryFollowsTheServerTypedOrPicked() {
        // Index 0 holds two users, index 1 is the running server with admin and operator, and
        // index 2 has no users.
        List<ServerEntity> servers = new ArrayList<>(List.of(saved("127.0.0.1:1", "first", "second"),
                saved(mAddress, "admin", "operator"), saved("127.0.0.1:2")));
        SharedPreferencesUtil.getInstance().putServerList(servers);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // A saved address typed by hand: its users are listed, picked and deleted.
        activity.mServerAddressEdit.setText(mAddress);
        AppDriver.click(activity.mUserIndicator);
        // Position 1 in the typed server's history is "operator".
        activity.mUserRecordListView.performItemClick(null, 1, 1);
        assertEquals("operator", activity.mUserNameEdit.getText().toString());
        ListView users = activity.mUserRecordListView;
        // Deletes row 0 ("admin") of that history. Only server index 1 loses a user, while index 0
        // keeps both of its users.
        users.getAdapter().getView(0, null, users).findViewById(R.id.login_delete_record).performClick();
        List<UserEntity> left = SharedPreferencesUtil.getInstance().getServerList().get(1).getUserList();
        assertEquals(1, left.size());
        assertEquals("operator", left.get(0).getUserName());
        assertEquals(2, SharedPreferencesUtil.getInstance().getServerList().get(0).getUserList().size());

        // A picked server without users, then a name typed: nothing is read from its empty list.
        activity.mServerRecordListView.performItemClick(null, 2, 2);
        // Typing a name with that empty list showing must not crash, and the picked address stays
        // in the field.
        activity.mUserNameEdit.setText("someone");
        assertEquals("127.0.0.1:2", activity.mServerAddressEdit.getText().toString());
    }

    @Test
    public void emptyFieldShowsItsToastAndSendsNothing() {
        loginWith(mAddress, "", "123456");
        // A fixed settle is used here, because the check fails locally and no reply is awaited.
        AppDriver.settle(300);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_tip_input_username),
                ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.getLog().isEmpty());
    }
}
