// Small stand-in for the push service's entry point: no network. init() creates (once) a local
// registration id and keeps it in the app's SharedPreferences; getRegistrationID() returns it,
// or "" before init().
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public final class JPushInterface {

    private static final String PREFS = "push_interface_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REGISTRATION_ID, "").isEmpty()) {
            String id = String.format("rid-%016x", new SecureRandom().nextLong());
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** Pushes are never stopped here (nothing calls a stop), so there is nothing to resume. */
    public static void resumePush(Context context) {
    }
}
