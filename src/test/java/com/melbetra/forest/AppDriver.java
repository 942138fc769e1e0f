package com.melbetra.forest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.melbetra.forest.login.view.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/**
 * Runs the app under Robolectric as Android would: the main looper and the app's own worker
 * threads both get time, and activities that the app starts are created in turn.
 */
public final class AppDriver {
    public static final Path SAMPLE_DATA = Paths.get("stubs/platform/sample-data.json");

    private AppDriver() {
    }

    /** The platform stand-in on a free local port, answering from the given data file. */
    public static PlatformServer startServer(Path dataFile) throws IOException {
        // Port 0 lets the system pick a free port. getPort() gives the one chosen.
        return new PlatformServer(0, dataFile).start();
    }

    /** The platform stand-in answering from the given data (JSON text). */
    public static PlatformServer startServer(String json) throws IOException {
        Path file = Files.createTempFile("platform-data", ".json");
        // The temporary file is deleted when the JVM exits.
        file.toFile().deleteOnExit();
        Files.writeString(file, json);
        return startServer(file);
    }

    /**
     * Taps a view and lets the main looper run, as between two real taps (the bound click
     * listeners ignore a tap until the looper has run after the previous one).
     */
    public static void click(View view) {
        view.performClick();
        // This runs every task pending on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen as a user would; answers the screen that follows. */
    public static Activity login(PlatformServer server, String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mServerAddressEdit.setText("127.0.0.1:" + server.getPort());
        login.mUserNameEdit.setText(user);
        login.mPasswordEdit.setText(password);
        click(login.mLoginBtn);
        // This waits up to 10 s for the screen after login.
        return followNextActivity(10000);
    }

    /** Runs the main looper and lets background work proceed until the condition holds. */
    public static boolean settleUntil(BooleanSupplier condition, long timeoutMillis) {
        // The timeout is in wall-clock time, including the time spent checking the condition.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper's clock 50 ms so delayed posts run. The short real sleep
            // after it lets worker threads proceed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the wait ends as unmet.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // The condition gets one last check after time runs out.
        return condition.getAsBoolean();
    }

    public static void settle(long millis) {
        // The condition never holds, so this always runs the full time.
        settleUntil(() -> false, millis);
    }

    /** Waits for the next activity the app starts and creates it; null when none starts. */
    public static Activity followNextActivity(long timeoutMillis) {
        Application app = RuntimeEnvironment.getApplication();
        // This is an array so the lambda can store what it sees.
        Intent[] next = new Intent[1];
        // Intents without a target, such as permission requests, are not screens.
        settleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null, timeoutMillis);
        // The last intent seen may still lack a target when time runs out.
        if (next[0] != null && next[0].getComponent() == null) {
            next[0] = null;
        }
        if (next[0] == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume with the started intent.
            Activity activity = Robolectric.buildActivity(type, next[0]).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded stops the run.
            throw new IllegalStateException(e);
        }
    }
}
