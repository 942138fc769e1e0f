/*
 * Plays an evidence channel of up to two clips as one. playUrl prepares the clips, each in its own
 * MediaPlayer; when both are ready the first is shown and the listener hears how long loading
 * took. play starts a 200 ms loop that posts progress in percent of setDuration. When the first
 * clip ends, the second takes over the surface. Positions given to seekTo and getCurrentPosition
 * run over both clips.
 */
package com.melbetra.forest.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.widget.SeekBar;

import com.melbetra.forest.activesafe.view.EvidenceSurfaceView;
import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.redforest.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Plays one evidence channel: its first and second clip one after the other, each in its own
 * MediaPlayer, on the channel's surface. While playing it posts the progress over both clips, in
 * percent of setDuration(), as MessageEvent.SeekerProMsg; the shared seek bar's second progress
 * shows how much of the clip is loaded.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
    private static final String TAG = "Player";
    private static final int PROGRESS_INTERVAL_MS = 200;

    private final EvidenceSurfaceView mView;
    private final SeekBar mSeekBar;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Slot 0 holds the first clip and slot 1 the second; they are null until initMediaPlayer and
     * again after release.
     */
    private final MediaPlayer[] mPlayers = new MediaPlayer[2];
    /**
     * Number of clips given a source in playUrl, 0 to 2.
     */
    private int mClipCount;
    private int mPreparedCount;
    /**
     * Index of the clip being played and shown.
     */
    private int mCurrent;
    private int mChannel;
    private int mDuration;
    private long mLoadStart;
    private PreparedListener mListener;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // With no duration set, nothing is posted but the loop keeps running.
            if (mDuration > 0) {
                // E.g. duration 60000 and position 15000 give 25; past the duration it stays at
                // 100.
                int percent = (int) Math.min(100L, getCurrentPosition() * 100L / mDuration);
                EventBus.getDefault().post(new MessageEvent.SeekerProMsg(mChannel, percent));
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public interface PreparedListener {
        /** Both clips are loaded; delayTime is how long that took (ms), validChannel the clips. */
        void onPreParedFinish(EvidenceSurfaceView view, int delayTime, int validChannel, int channel);

        void onLoadFinish(int channel);

        void onLoadingUpdate(int channel);

        /** The last clip has played to its end. */
        void onCompletion(int channel);
    }

    public Player(EvidenceSurfaceView view, SeekBar seekBar) {
        mView = view;
        mSeekBar = seekBar;
        view.getSurfaceView().getHolder().addCallback(this);
    }

    public void initMediaPlayer() {
        for (int i = 0; i < mPlayers.length; i++) {
            mPlayers[i] = new MediaPlayer();
            mPlayers[i].setOnPreparedListener(this);
            mPlayers[i].setOnCompletionListener(this);
            mPlayers[i].setOnBufferingUpdateListener(this);
        }
    }

    public void setChannel(int channel) {
        mChannel = channel;
    }

    /** The length (ms) the progress is measured against. */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setPreparedListener(PreparedListener listener) {
        mListener = listener;
    }

    /** Loads the clips (an empty url is no clip); the listener hears when they are ready. */
    public void playUrl(String firstUrl, String secondUrl) {
        // After release the players are null and are made again here.
        if (mPlayers[0] == null) {
            initMediaPlayer();
        }
        mClipCount = 0;
        mPreparedCount = 0;
        mCurrent = 0;
        mLoadStart = SystemClock.uptimeMillis();
        mView.setText(mView.getContext().getString(R.string.evidence_loading));
        mView.showText();
        // Stops at the first empty url, so a second clip is never loaded without a first; a
        // failing clip also stops the loop and isn't counted.
        for (String url : new String[]{firstUrl, secondUrl}) {
            if (StringUtil.isEmpty(url)) {
                break;
            }
            try {
                mPlayers[mClipCount].setDataSource(url);
                mPlayers[mClipCount].prepareAsync();
                mClipCount++;
            } catch (IOException | RuntimeException e) {
                LogManager.e(TAG, "cannot load " + url + ": " + e);
                break;
            }
        }
    }

    /** Plays or pauses the clip at the current position. */
    public void play(boolean play) {
        // Does nothing until every loaded clip is prepared.
        if (!isLoaded()) {
            return;
        }
        // Removed first, so repeated calls never run two progress loops.
        mHandler.removeCallbacks(mProgressTask);
        if (play) {
            mPlayers[mCurrent].start();
            mHandler.post(mProgressTask);
        } else if (mPlayers[mCurrent].isPlaying()) {
            mPlayers[mCurrent].pause();
        }
    }

    /** The position (ms) over both clips. */
    public int getCurrentPosition() {
        if (!isLoaded()) {
            return 0;
        }
        // On the second clip the first clip's length is added, e.g. 30000 plus 5000 gives 35000.
        return (mCurrent == 1 ? mPlayers[0].getDuration() : 0) + mPlayers[mCurrent].getCurrentPosition();
    }

    /** Moves to a position (ms) over both clips. */
    public void seekTo(int position) {
        if (!isLoaded()) {
            return;
        }
        int firstDuration = mPlayers[0].getDuration();
        // E.g. with a 30000 ms first clip, position 40000 picks clip 1 at 10000; with only one
        // clip the position is used as it is.
        int clip = mClipCount > 1 && position >= firstDuration ? 1 : 0;
        if (clip != mCurrent) {
            if (mPlayers[mCurrent].isPlaying()) {
                mPlayers[mCurrent].pause();
            }
            showClip(clip);
        }
        mPlayers[clip].seekTo(clip == 1 ? position - firstDuration : position);
    }

    public void resetMediaPlayer() {
        mHandler.removeCallbacks(mProgressTask);
        for (MediaPlayer player : mPlayers) {
            if (player != null) {
                player.reset();
            }
        }
        mClipCount = 0;
        mPreparedCount = 0;
        mCurrent = 0;
    }

    public void release() {
        mHandler.removeCallbacks(mProgressTask);
        mView.getSurfaceView().getHolder().removeCallback(this);
        for (int i = 0; i < mPlayers.length; i++) {
            if (mPlayers[i] != null) {
                mPlayers[i].release();
                mPlayers[i] = null;
            }
        }
        mClipCount = 0;
        mPreparedCount = 0;
    }

    private boolean isLoaded() {
        // Loaded means every clip given a source is prepared and the current player exists.
        return mClipCount > 0 && mPreparedCount == mClipCount && mPlayers[mCurrent] != null;
    }

    /** Makes the clip the one played and shown on the surface. */
    private void showClip(int clip) {
        // The old player is detached first, so only one player draws on the surface.
        mPlayers[mCurrent].setDisplay(null);
        mCurrent = clip;
        SurfaceHolder holder = mView.getSurfaceView().getHolder();
        // When the surface isn't ready, surfaceCreated attaches the player later.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            mPlayers[clip].setDisplay(holder);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Waits until every clip is prepared; then the first clip is shown.
        if (++mPreparedCount < mClipCount) {
            return;
        }
        showClip(0);
        mView.hideText();
        if (mListener != null) {
            mListener.onPreParedFinish(mView, (int) (SystemClock.uptimeMillis() - mLoadStart), mClipCount, mChannel);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // The first clip hands over to the second and the progress loop keeps running; only the
        // last clip ends playback.
        if (player == mPlayers[0] && mClipCount > 1) {
            showClip(1);
            mPlayers[1].start();
            return;
        }
        mHandler.removeCallbacks(mProgressTask);
        if (mListener != null) {
            mListener.onCompletion(mChannel);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        // Buffering of the clip not shown is ignored.
        if (player != mPlayers[mCurrent]) {
            return;
        }
        // Percent scaled to the bar, e.g. 50 with max 1000 gives 500.
        mSeekBar.setSecondaryProgress(percent * mSeekBar.getMax() / 100);
        if (mListener != null) {
            if (percent < 100) {
                mListener.onLoadingUpdate(mChannel);
            } else {
                mListener.onLoadFinish(mChannel);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface created after the clips are ready gets the current player.
        if (mPlayers[mCurrent] != null) {
            mPlayers[mCurrent].setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayers[mCurrent] != null) {
            mPlayers[mCurrent].setDisplay(null);
        }
    }
}
