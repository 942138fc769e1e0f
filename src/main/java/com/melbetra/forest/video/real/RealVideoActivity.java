package com.melbetra.forest.video.real;

import android.app.Activity;

/**
 * Live video of the car in the extra "ConnectedCarInfoEntity"; filled in by the live video work.
 */
public class RealVideoActivity extends Activity {
}
