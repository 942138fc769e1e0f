/*
 * Routes preview requests for numbered video channels to one stream object per channel, each built
 * over the shared network device. Callers get the object through getInstance. For a channel they
 * then usually open a stream onto a native surface, register callbacks, toggle pause, sound or
 * stream type, grab pictures and finally close it. The stream array and the channel count are
 * static, so every instance reads the same set.
 */
package com.melbetra.forest.biz;

import com.google.gson.Gson;
import com.melbetra.forest.base.entity.NetDevice;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.video.base.entity.BackCapture;
import com.symetia.common.STEnumType;
import com.symetia.common.STResponseData;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netstream.STNetStream;
import com.symetia.netstream.STNetStreamCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewBizImpl extends BaseBiz implements IPreviewBiz {
    private static STNetStream[] mStNetStream;
    private static int mChannelNum;
    private static PreviewBizImpl instance;
    private Gson mGson;
    private NetDevice mNetDevice;
    private boolean DEBUG = true;
    private String TAG = PreviewBizImpl.class.getSimpleName();

    /**
     * Creates every stream object up front over one device instance; because the array and the
     * count are static, this also replaces the streams seen through any earlier instance.
     */
    private PreviewBizImpl(int channelNum) {
        mGson = new Gson();
        mNetDevice = NetDevice.newSingletonInstance();
        mChannelNum = channelNum;
        mStNetStream = new STNetStream[mChannelNum];
        for (int i = 0; i < mChannelNum; i++) {
            mStNetStream[i] = new STNetStream(mNetDevice);
        }
    }

    /**
     * Returns the cached instance unless the channel count differs: getInstance(4) twice yields
     * one object, but a later getInstance(9) builds a new one with nine streams.
     */
    public static PreviewBizImpl getInstance(int channelNum) {
        if (instance == null || mChannelNum != channelNum) {
            instance = new PreviewBizImpl(channelNum);
        }
        return instance;
    }

    /**
     * True only for an index inside the array whose slot is set; with four channels, 3 passes
     * while 4 and -1 fail.
     */
    private boolean isLegalChannel(int channel) {
        return channel >= 0 && channel < mChannelNum && mStNetStream[channel] != null;
    }

    @Override
    public synchronized int openStream(int channel, STEnumType.STStreamType streamType, NativeSurfaceView nativeSurfaceView, boolean bAudio) {

        if (channel < 0 || channel >= mChannelNum)
            return -1;
        if (DEBUG)
            LogManager.d(TAG, "openStream channel is " + channel);
        // A surface whose native pointer is 0 is rejected with -1, the same result as an
        // out-of-range channel.
        if (nativeSurfaceView != null && nativeSurfaceView.getNativePoint() != 0) {
            return mStNetStream[channel].openStream(channel, streamType, nativeSurfaceView);
        } else {
            return -1;
        }
    }

    @Override
    public void registerStreamMsgCallback(int channel, STNetStreamCallback netStreamCallback) {
        mStNetStream[channel].registerPlaybackMsgCallback(netStreamCallback);
    }

    @Override
    public void unRegisterStreamMsgCallback(int channel, STNetStreamCallback netStreamCallback) {
        mStNetStream[channel].unregisterPlaybackMsgCallback(netStreamCallback);
    }

    @Override
    public int stop(int channel) {
        if (DEBUG)
            LogManager.d(TAG, "closeStream channel is " + channel);
        // Expects an index below the channel count; unlike closeStream, it closes only the stream
        // and leaves sound as it is.
        return mStNetStream[channel] != null ? mStNetStream[channel].closeStream() : -1;
    }

    @Override
    public synchronized void pauseVideo(int channel, boolean pause) {
        if (isLegalChannel(channel) && mStNetStream[channel] != null) {
            mStNetStream[channel].pauseStream(pause);
        }
    }

    @Override
    public synchronized void closeStream(int channel) {
        if (isLegalChannel(channel) && mStNetStream[channel] != null) {
            // Sound is closed first, then the stream itself.
            mStNetStream[channel].closeSound();
            mStNetStream[channel].closeStream();
        }
    }

    @Override
    public BackCapture.PicInfo captureImage(int channel, String imagePath) {
        if (mStNetStream[channel] == null) {
            return null;
        }
        // grabLocalPicture is given imagePath; its response text is parsed as JSON, and the PARAM
        // object is mapped by Gson onto PicInfo.
        STResponseData data = mStNetStream[channel].grabLocalPicture(imagePath);
        try {
            JSONObject jsonObject = new JSONObject(data.getResponseStr());
            JSONObject picJsonObject = jsonObject.getJSONObject("PARAM");
            return mGson.fromJson(picJsonObject.toString(), BackCapture.PicInfo.class);
        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage());
            if (DEBUG)
                LogManager.d(TAG, "capture captureImage channel is " + channel);
        }
        return new BackCapture.PicInfo();
    }

    @Override
    public synchronized void switchStream(int channel, STEnumType.STStreamType streamType, boolean showWindow) {
        if (isLegalChannel(channel) && mStNetStream[channel] != null) {
            mStNetStream[channel].switchStream(streamType);
        }
    }

    @Override
    public synchronized int changedSurface(int channel, NativeSurfaceView nativeSurfaceView, STEnumType.STStreamType streamType, boolean showWindow) {
        if (channel < 0 || channel >= mChannelNum)
            return -1;
        if (nativeSurfaceView.getNativePoint() == 0 || mStNetStream[channel] == null) {
            return -1;
        }
        // The stream type is switched before the surface is swapped, and only the swap's result is
        // returned.
        mStNetStream[channel].switchStream(streamType);
        return mStNetStream[channel].switchSurface(nativeSurfaceView);

    }

    @Override
    public void openVoice(int channel) {
        if (isLegalChannel(channel) && mStNetStream[channel] != null) {
            mStNetStream[channel].openSound();
        }
    }

    @Override
    public void closeVoice() {
        // Closes sound on every channel, whichever one opened it.
        for (int i = 0; i < mChannelNum; i++) {
            if (mStNetStream[i] != null) {
                mStNetStream[i].closeSound();
            }
        }
    }

}
