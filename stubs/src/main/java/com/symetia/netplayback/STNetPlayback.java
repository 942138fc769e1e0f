// Plain stand-in for the device SDK's remote playback of recorded video: asks the logged-in
// device's video proxy (the stand-in server) to open the recordings of the channels asked for,
// then runs a playback clock from the start time at the chosen speed (over the recorded segments
// when it has them) and decodes a generated picture (a colour per channel, the car, the channel
// and the recording time) on each channel's surface. It reports the clock in FRAMEINFO messages
// and the picture size in VIDEOPROPERTY messages; seek moves the clock, pause stops it, and a
// capture writes the pictures on show as PNG files.
package com.symetia.netplayback;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.symetia.common.STDownLoadType;
import com.symetia.common.STEnumType;
import com.symetia.common.STResponseData;
import com.symetia.common.STSearchDiskType;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netdevice.STNetDevice;
import com.symetia.netdevice.STNetDeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class STNetPlayback {
    private static final int FRAME_MILLIS = 200;

    private static final ThreadFactory DAEMONS = r -> {
        Thread thread = new Thread(r, "playback decoder");
        thread.setDaemon(true);
        return thread;
    };
    private static final ExecutorService REPORTS = Executors.newSingleThreadExecutor(DAEMONS);

    private final STNetDevice mDevice;
    private final List<STNetPlaybackCallback> mCallbacks = new CopyOnWriteArrayList<>();
    /** The surface of each channel played, by channel (from 0). */
    private final Map<Integer, NativeSurfaceView> mSurfaces = new ConcurrentHashMap<>();
    private final Set<Integer> mPropertySent = ConcurrentHashMap.newKeySet();
    private ScheduledExecutorService mDecoder;
    /** The recorded segments, or null when the clock runs from the start to mEndMillis. */
    private List<MVSPTimeSeg> mSegments;
    private long mPositionMillis;
    private long mEndMillis;
    private long mLastTick;
    private int mSpeed = 1;
    private boolean mPaused;
    private int mWidth;
    private int mHeight;
    private String mDeviceId;
    private String mCarName;

    public STNetPlayback(STNetDevice device) {
        mDevice = device;
    }

    /** Plays the segments of the channels in channelMask from startTime; 0 when the proxy opened them. */
    public int MVSPOpenPlayback(int channelMask, int audioChannel, STEnumType.STStreamType streamType,
                                STDownLoadType downLoadType, NativeSurfaceView[] surfaces, String startTime,
                                STSearchDiskType diskType, List<MVSPTimeSeg> segments) {
        long end = 0;
        for (MVSPTimeSeg segment : segments) {
            end = Math.max(end, segment.ENDTIME * 1000L);
        }
        return open(channelMask, streamType, surfaces, startTime, end, new ArrayList<>(segments));
    }

    /** Plays the channels in channelMask from startTime to endTime ("yyyyMMddHHmmss"). */
    public int openPlayback(int channelMask, STEnumType.STStreamType streamType, NativeSurfaceView[] surfaces,
                            String startTime, String endTime, STSearchDiskType diskType) {
        return open(channelMask, streamType, surfaces, startTime, parse(endTime), null);
    }

    private synchronized int open(int channelMask, STEnumType.STStreamType streamType, NativeSurfaceView[] surfaces,
                                  String startTime, long endMillis, List<MVSPTimeSeg> segments) {
        STNetDeviceInfo info = mDevice.getDeviceInfo();
        long start = parse(startTime);
        if (info == null || start <= 0) {
            return -1;
        }
        String deviceId = info.deviceIP == null ? info.deviceName : info.deviceIP;
        try {
            JSONObject reply = new JSONObject(mDevice.request("/device/playback/open", "deviceId", deviceId,
                    "channels", channelMask, "start", startTime, "stream", streamType));
            int error = reply.optInt("ERRORCODE", -1);
            if (error != 0) {
                return error;
            }
            mCarName = reply.optString("NAME");
        } catch (IOException | JSONException e) {
            return -1;
        }
        mDeviceId = deviceId;
        int next = 0;
        for (int channel = 0; channel < 32 && next < surfaces.length; channel++) {
            if ((channelMask >> channel & 1) != 0) {
                NativeSurfaceView surface = surfaces[next++];
                if (surface != null) {
                    mSurfaces.put(channel, surface);
                }
            }
        }
        boolean main = streamType == STEnumType.STStreamType.MAIN;
        mWidth = main ? 704 : 352;
        mHeight = main ? 576 : 288;
        mSegments = segments;
        mEndMillis = endMillis;
        mPositionMillis = start;
        mLastTick = System.currentTimeMillis();
        mPaused = false;
        if (mDecoder == null) {
            mDecoder = Executors.newSingleThreadScheduledExecutor(DAEMONS);
            mDecoder.scheduleAtFixedRate(this::decode, 0, FRAME_MILLIS, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    /** One step of the clock: moves it on by the time gone at the speed, then shows its pictures. */
    private void decode() {
        String time;
        int firstChannel = -1;
        synchronized (this) {
            long now = System.currentTimeMillis();
            long gone = now - mLastTick;
            mLastTick = now;
            if (mPaused) {
                return;
            }
            mPositionMillis += mSpeed > 0 ? gone * mSpeed : gone / -mSpeed;
            if (!skipToRecording() || mPositionMillis >= mEndMillis) {
                return;
            }
            time = format(mPositionMillis, "yyyyMMddHHmmss");
            String shown = format(mPositionMillis, "yyyy-MM-dd HH:mm:ss");
            for (Map.Entry<Integer, NativeSurfaceView> entry : mSurfaces.entrySet()) {
                int channel = entry.getKey();
                if (!isRecorded(channel, mPositionMillis)) {
                    entry.getValue().clearFrame();
                    continue;
                }
                firstChannel = firstChannel < 0 ? channel : Math.min(firstChannel, channel);
                entry.getValue().showFrame(mWidth, mHeight, channel, mCarName,
                        "CH" + (channel + 1) + " PLAYBACK", shown);
                if (!mCallbacks.isEmpty() && mPropertySent.add(channel)) {
                    tell("{\"KEY\":\"VIDEOPROPERTY\",\"PARAM\":{\"CH\":" + channel + ",\"WIDTH\":" + mWidth
                            + ",\"HEIGHT\":" + mHeight + "}}", channel);
                }
            }
        }
        if (firstChannel >= 0) {
            tell("{\"KEY\":\"FRAMEINFO\",\"PARAM\":{\"TIME\":\"" + time + "\"}}", firstChannel);
        }
    }

    /** Moves a clock that stands between recordings to the next one; false after the last. */
    private boolean skipToRecording() {
        if (mSegments == null) {
            return true;
        }
        long next = Long.MAX_VALUE;
        for (MVSPTimeSeg segment : mSegments) {
            if (!mSurfaces.containsKey(segment.CHANNEL)) {
                continue;
            }
            if (segment.STARTTIME * 1000L <= mPositionMillis && mPositionMillis < segment.ENDTIME * 1000L) {
                return true;
            }
            if (segment.STARTTIME * 1000L > mPositionMillis) {
                next = Math.min(next, segment.STARTTIME * 1000L);
            }
        }
        if (next == Long.MAX_VALUE) {
            return false;
        }
        mPositionMillis = next;
        return true;
    }

    private boolean isRecorded(int channel, long millis) {
        if (mSegments == null) {
            return true;
        }
        for (MVSPTimeSeg segment : mSegments) {
            if (segment.CHANNEL == channel && segment.STARTTIME * 1000L <= millis && millis < segment.ENDTIME * 1000L) {
                return true;
            }
        }
        return false;
    }

    /** Messages reach the callbacks on the main thread, in order. */
    private void tell(String json, int channel) {
        Handler main = new Handler(Looper.getMainLooper());
        for (STNetPlaybackCallback callback : mCallbacks) {
            main.post(() -> callback.netPlaybackCallback(0, json, channel));
        }
    }

    public void registerPlaybackMsgCallback(STNetPlaybackCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterPlaybackMsgCallback(STNetPlaybackCallback callback) {
        mCallbacks.remove(callback);
    }

    /** Speeds 1, 2, 4, 8, 16 are that many times real time; -2 .. -16 are 1/2 .. 1/16 of it. */
    public synchronized void remotePlayHighSpeed(int speed) {
        if (speed != 0) {
            mSpeed = speed;
            report("speed", speed > 0 ? "X" + speed : "X1/" + -speed);
        }
    }

    /** Moves the clock to the time ("yyyyMMddHHmmss"); 0 when playing. */
    public synchronized int remotePlaySeek(String time) {
        long millis = parse(time);
        if (mDecoder == null || millis <= 0) {
            return -1;
        }
        mPositionMillis = millis;
        report("seek", time);
        return 0;
    }

    public synchronized void remotePlayPause(boolean pause) {
        if (mDecoder != null && pause != mPaused) {
            mPaused = pause;
            report(pause ? "pause" : "resume", format(mPositionMillis, "yyyyMMddHHmmss"));
        }
    }

    public void openSound(int channel) {
        if (mDecoder != null) {
            report("sound on", "channel " + (channel + 1));
        }
    }

    public void closeSound() {
        if (mDecoder != null) {
            report("sound off", "");
        }
    }

    public void switchSurface(int channel, NativeSurfaceView surface) {
        if (mDecoder != null && surface != null) {
            mSurfaces.put(channel, surface);
        }
    }

    public synchronized void stopRemotePlay() {
        if (mDecoder == null) {
            return;
        }
        mDecoder.shutdownNow();
        mDecoder = null;
        for (NativeSurfaceView surface : mSurfaces.values()) {
            surface.clearFrame();
        }
        mSurfaces.clear();
        mPropertySent.clear();
        mSpeed = 1;
        report("close", "");
    }

    /**
     * Writes the picture on show of each channel in channelMask as a PNG file in the folder:
     * {"ERRORCODE":0,"PARAM":[{"CH":channel,"PATH":file}, ...]}; error -1 when none is on show.
     */
    public STResponseData grabLocalPlaybackPicture(int channelMask, String dirPath) {
        JSONArray pictures = new JSONArray();
        String time = format(mPositionMillis, "yyyyMMddHHmmss");
        try {
            for (Map.Entry<Integer, NativeSurfaceView> entry : mSurfaces.entrySet()) {
                Bitmap frame = entry.getValue().getFrame();
                if ((channelMask >> entry.getKey() & 1) == 0 || frame == null) {
                    continue;
                }
                File file = new File(dirPath, "CH" + (entry.getKey() + 1) + "_" + time + ".png");
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                pictures.put(new JSONObject().put("CH", entry.getKey()).put("PATH", file.getAbsolutePath()));
            }
            int error = pictures.length() == 0 ? -1 : 0;
            return new STResponseData(error, new JSONObject().put("ERRORCODE", error).put("PARAM", pictures).toString());
        } catch (IOException | JSONException e) {
            return new STResponseData(-1, "{\"ERRORCODE\":-1,\"PARAM\":[]}");
        }
    }

    /** Tells the proxy what the playback did, in order, off the caller's thread. */
    private void report(String what, String detail) {
        String deviceId = mDeviceId;
        REPORTS.execute(() -> {
            try {
                mDevice.request("/device/playback/event", "deviceId", deviceId, "event", what, "detail", detail);
            } catch (IOException e) {
                // The proxy is gone: nothing to tell it.
            }
        });
    }

    private static long parse(String time) {
        try {
            return time == null ? 0 : new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
