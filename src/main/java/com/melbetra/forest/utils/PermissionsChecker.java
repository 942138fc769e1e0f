/*
 * Asks for a single runtime permission and reports whether it was granted. doCheck answers at once
 * when the permission is already held; otherwise it stores the listener and asks. The activity's
 * result is then passed to onRequestPermissionsResult, which calls that listener once.
 */
package com.melbetra.forest.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks for one runtime permission at a time and tells the listener whether it was granted.
 * The owning activity hands its permission results on through onRequestPermissionsResult.
 */
public class PermissionsChecker {

    /**
     * Results with another code are ignored, so it must differ from the activity's other requests.
     */
    private int mRequestCode = 0;
    private PermissionCheckListener mListener;

    public interface PermissionCheckListener {
        void permissionAccess(String permission);

        void permissionDenied();
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    public void doCheck(Activity activity, String permission, PermissionCheckListener listener) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.permissionAccess(permission);
            return;
        }
        // Only one pending request: a second doCheck before the answer replaces the first
        // listener.
        mListener = listener;
        activity.requestPermissions(new String[]{permission}, mRequestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mListener == null) {
            return;
        }
        // Cleared before the call, so a repeated result can't notify twice.
        PermissionCheckListener listener = mListener;
        mListener = null;
        // An empty result, as when the request is cancelled, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.permissionAccess(permissions[0]);
        } else {
            listener.permissionDenied();
        }
    }
}
