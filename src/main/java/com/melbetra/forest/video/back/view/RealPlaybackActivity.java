/*
 * Shows either track playback or video playback in one container, chosen by the playback type of
 * the ConnectedCarInfoEntity passed in the intent. findViews reads the entity and shows the first
 * fragment. The shown fragment can ask for the other type through onRightListener, and
 * addBackFragment then hides the current fragment and shows the requested one. Fragments report
 * loading through showLoadDialog and dismissLoadDialog, and back actions through onLeftListener. A
 * CloseStream event, received only between onResume and onPause, closes the screen.
 */
package com.melbetra.forest.video.back.view;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.melbetra.forest.base.activity.BaseActivity;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.listener.OnHeaderListener;
import com.melbetra.forest.listener.OnLoadListener;
import com.melbetra.forest.utils.DateUtils;
import com.test.lakemvspplus.redforest.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RealPlaybackActivity extends BaseActivity implements OnLoadListener, OnHeaderListener {
    private static final String TAG = "RealPlaybackActivity";
    private static final String TRACK_TAG = "track_tag";
    private static final String VIDEO_TAG = "video_tag";
    /**
     * Null checks below cover calls made before this view is bound.
     */
    @BindView(R.id.progress_view) public View mProgressView;

    /**
     * A value of 1 selects track playback, and any other value selects video playback.
     */
    private int mRealBackType;
    private ConnectedCarInfoEntity mCarInfoEntity;
    private BaseBackFragment mBaseBackFragment;
    private RealbackVideoFragment mRealbackVideoFragment;
    private RealbackTrackFragment mRealbackTrackFragment;


    private void initViews() {
        // The entity is required under this key; without it the next line throws.
        mCarInfoEntity = (ConnectedCarInfoEntity) getIntent().getSerializableExtra("ConnectedCarInfoEntity");
        mRealBackType = mCarInfoEntity.getPlaybackType();
    }

    @Override public int bindLayout() {
        return com.melbetra.forest.redforest.R.layout.activity_realplayback;
    }

    @Override public void findViews() {
        initViews();
        addBackFragment(mRealBackType);

    }

    /**
     * The start and end times are rewritten in place on the shared entity. Track mode converts
     * them only when the start has no '-', and video mode converts them only when it has one.
     * Switching back and forth therefore reformats them each time.
     */
    public void addBackFragment(int type) {
        String st = mCarInfoEntity.getStartTime();
        String et = mCarInfoEntity.getEndTime();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The stored type decides later what backPreviousPage does.
        mRealBackType = type;
        // This is null on the first call, so nothing is hidden then.
        if (mBaseBackFragment != null) transaction.hide(mBaseBackFragment);
        String tag;
        if (1 == mRealBackType) {//轨迹回放
            if (!st.contains("-")) {
                mCarInfoEntity.setStartTime(DateUtils.formatDateTime(st));
                mCarInfoEntity.setEndTime(DateUtils.formatDateTime(et));
            }
            // The track fragment is created once and reused, with the entity as it was at that
            // moment; after recreation the one the manager restored is reused.
            if (mRealbackTrackFragment == null) mRealbackTrackFragment = (RealbackTrackFragment) manager.findFragmentByTag(TRACK_TAG);
            // getInstance receives the entity with the times just converted.
            if (mRealbackTrackFragment == null) mRealbackTrackFragment = RealbackTrackFragment.getInstance(mCarInfoEntity);
            mBaseBackFragment = mRealbackTrackFragment;
            tag = TRACK_TAG;
        } else {//视频回放
            if (st.contains("-")) {
                mCarInfoEntity.setStartTime(DateUtils.formatDateTimeByhms(st));
                mCarInfoEntity.setEndTime(DateUtils.formatDateTimeByhms(et));
            }
            if (mRealbackVideoFragment == null) {
                mRealbackVideoFragment = (RealbackVideoFragment) manager.findFragmentByTag(VIDEO_TAG);
                if (mRealbackVideoFragment == null) {
                    mRealbackVideoFragment = RealbackVideoFragment.newInstance(mCarInfoEntity);
                }
            }
            mBaseBackFragment = mRealbackVideoFragment;
            tag = VIDEO_TAG;
        }
        // Listeners are set on every switch, so a fragment restored from the manager also reports
        // to this activity instance.
        mBaseBackFragment.setOnHeaderListener(this);
        mBaseBackFragment.setOnLoadListener(this);
        // The tag passed on first add is what findFragmentByTag looks up later. An already added
        // fragment was hidden earlier, so it is shown again instead.
        if (!mBaseBackFragment.isAdded()) transaction.add(com.melbetra.forest.redforest.R.id.playback_container, mBaseBackFragment, tag);
        else transaction.show(mBaseBackFragment);

        // commitAllowingStateLoss lets a switch commit even after the state was saved. If the
        // activity is then recreated, that switch is lost.
        transaction.commitAllowingStateLoss();
    }

    @Override public void doBusiness(Context context) {

    }

    @Override public void showLoadDialog() {
        if (mProgressView == null) return;
        // Visibility changes go through post, so they run on the view's thread, in the order
        // asked, whatever the view shows before the queue has run.
        mProgressView.post(() -> mProgressView.setVisibility(View.VISIBLE));
    }

    @Override public void dismissLoadDialog() {
        if (mProgressView == null) return;
        mProgressView.post(() -> mProgressView.setVisibility(View.GONE));
    }


    @Override public void onLeftListener(Object... params) {
        backPreviousPage();
    }

    @Override public void onRightListener(Object... params) {
        // params[0] must be a non-null Integer. Otherwise the cast or unboxing throws.
        addBackFragment((int) params[0]);
    }


    /**
     * The back key is consumed here and never reaches super.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            backPreviousPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In track mode the screen closes at once. In video mode it stays open, and closing is left to
     * closeStreamFinish.
     */
    private void backPreviousPage() {

        if (mRealBackType == 1) {
            onBackPressed();
        }
        // This runs in both modes whenever a video fragment exists, including after onBackPressed.
        if (mRealbackVideoFragment != null) mRealbackVideoFragment.recycle();
    }

    /**
     * MAIN delivery keeps onBackPressed on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeStreamFinish(MessageEvent.CloseStream event) {
        onBackPressed();
    }

    @Override protected void onResume() {
        super.onResume();
        // Registration only while resumed means a CloseStream posted while paused is not delivered
        // here.
        registerEventBus();
    }

    @Override protected void onPause() {
        super.onPause();
        unRegisterEventBus();
    }
}
