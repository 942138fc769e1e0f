// Plain stand-in for the device SDK's live stream of one recorder channel: asks the logged-in
// device's video proxy (the stand-in server) to open the channel, then decodes a generated
// picture (a colour per channel, the car, the channel number and the current time) onto its
// surface at a steady rate. Sound and close are reported to the proxy.
package com.symetia.netstream;

import android.graphics.Bitmap;

import com.symetia.common.STEnumType;
import com.symetia.common.STResponseData;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netdevice.STNetDevice;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class STNetStream {
    private static final int FRAME_MILLIS = 200;
    private static final ThreadFactory DAEMONS = r -> {
        Thread thread = new Thread(r, "stream decoder");
        thread.setDaemon(true);
        return thread;
    };
    private static final ExecutorService REPORTS = Executors.newSingleThreadExecutor(DAEMONS);

    private final STNetDevice mDevice;
    private final List<STNetStreamCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService mDecoder;
    private volatile NativeSurfaceView mSurface;
    private volatile STEnumType.STStreamType mType;
    private volatile boolean mPaused;
    private volatile boolean mPropertySent;
    private boolean mSound;
    private int mChannel;
    private String mSession;
    private String mCarName;

    public STNetStream(STNetDevice device) {
        mDevice = device;
    }

    /** 0 when the proxy opened the channel; else its error code, or -1 without a logged-in device. */
    public synchronized int openStream(int channel, STEnumType.STStreamType type, NativeSurfaceView surface) {
        closeStream();
        String session = mDevice.getSession();
        if (session == null) {
            return -1;
        }
        try {
            JSONObject reply = new JSONObject(mDevice.request("/device/stream/open", "session", session,
                    "channel", channel, "stream", type));
            int error = reply.optInt("ERRORCODE", -1);
            if (error != 0) {
                return error;
            }
            mCarName = reply.optString("NAME");
        } catch (IOException | JSONException e) {
            return -1;
        }
        mSession = session;
        mChannel = channel;
        mType = type;
        mSurface = surface;
        mPaused = false;
        mPropertySent = false;
        mDecoder = Executors.newSingleThreadScheduledExecutor(DAEMONS);
        mDecoder.scheduleAtFixedRate(this::decode, 0, FRAME_MILLIS, TimeUnit.MILLISECONDS);
        return 0;
    }

    private void decode() {
        NativeSurfaceView surface = mSurface;
        if (mPaused || surface == null || surface.getNativePoint() == 0) {
            return;
        }
        boolean main = mType == STEnumType.STStreamType.MAIN;
        int width = main ? 704 : 352;
        int height = main ? 576 : 288;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        surface.showFrame(width, height, mChannel, mCarName,
                "CH" + (mChannel + 1) + " " + mType, time);
        if (!mPropertySent && !mCallbacks.isEmpty()) {
            mPropertySent = true;
            String json = "{\"KEY\":\"VIDEOPROPERTY\",\"PARAM\":{\"CH\":" + mChannel + ",\"WIDTH\":" + width
                    + ",\"HEIGHT\":" + height + "}}";
            for (STNetStreamCallback callback : mCallbacks) {
                try {
                    callback.netStreamCallback(0, json, mChannel);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void registerPlaybackMsgCallback(STNetStreamCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterPlaybackMsgCallback(STNetStreamCallback callback) {
        mCallbacks.remove(callback);
    }

    public synchronized int closeStream() {
        if (mDecoder == null) {
            return -1;
        }
        mDecoder.shutdownNow();
        mDecoder = null;
        closeSound();
        report("/device/stream/close");
        if (mSurface != null) {
            mSurface.clearFrame();
        }
        mSurface = null;
        return 0;
    }

    public void pauseStream(boolean pause) {
        mPaused = pause;
    }

    public synchronized void openSound() {
        if (mDecoder != null && !mSound) {
            mSound = true;
            report("/device/stream/sound", "on", 1);
        }
    }

    public synchronized void closeSound() {
        if (mSound) {
            mSound = false;
            report("/device/stream/sound", "on", 0);
        }
    }

    public void switchStream(STEnumType.STStreamType type) {
        if (type != mType) {
            mType = type;
            mPropertySent = false;
        }
    }

    public int switchSurface(NativeSurfaceView surface) {
        if (mDecoder == null) {
            return -1;
        }
        mSurface = surface;
        return 0;
    }

    /** Writes the picture on show as a PNG file in the given folder and answers its path. */
    public STResponseData grabLocalPicture(String path) {
        NativeSurfaceView surface = mSurface;
        Bitmap frame = surface == null ? null : surface.getFrame();
        if (frame == null) {
            return new STResponseData(-1, "{}");
        }
        File file = new File(path, "CH" + (mChannel + 1) + "_"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            JSONObject param = new JSONObject().put("CH", mChannel).put("PATH", file.getAbsolutePath());
            return new STResponseData(0, new JSONObject().put("PARAM", param).toString());
        } catch (IOException | JSONException e) {
            return new STResponseData(-1, "{}");
        }
    }

    private void report(String path, Object... params) {
        String session = mSession;
        int channel = mChannel;
        REPORTS.execute(() -> {
            try {
                Object[] all = new Object[params.length + 4];
                all[0] = "session";
                all[1] = session;
                all[2] = "channel";
                all[3] = channel;
                System.arraycopy(params, 0, all, 4, params.length);
                mDevice.request(path, all);
            } catch (IOException e) {
                // The proxy is gone: nothing to tell it.
            }
        });
    }
}
