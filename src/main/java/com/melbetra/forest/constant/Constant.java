package com.melbetra.forest.constant;

import android.os.Environment;

/**
 * App-wide constants.
 */
public class Constant {
    /** Root of the app's files on external storage, ending with "/". */
    public static String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
}
