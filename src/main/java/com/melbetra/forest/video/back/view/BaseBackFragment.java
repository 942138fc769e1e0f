/*
 * Base for playback fragments. On attach it takes the PlayBackUtils instance and, when the host is
 * a RealPlaybackActivity, keeps a typed reference to that activity, while subclasses supply
 * seeking, speed text and recycling on screen lock. The seek bar and moving time label are bound
 * by ButterKnife. setTimestampAndProgress pushes progress and the formatted time into them through
 * View.post, so the updates run on the UI thread whatever thread calls it.
 */
package com.melbetra.forest.video.back.view;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.melbetra.forest.base.fragment.BaseFragment;
import com.melbetra.forest.listener.OnHeaderListener;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.video.base.utils.PlayBackUtils;
import com.melbetra.forest.video.base.utils.VideoUtils;
import com.melbetra.forest.video.base.view.TextMoveLayout;
import com.melbetra.forest.video.base.view.XSeekBar;

/**
 * 回放页面基类
 */
public abstract class BaseBackFragment extends BaseFragment {

    private static final String TAG = "BaseBackFragment";

    /**播放器管理器*/
    protected PlayBackUtils mPlayBackUtils;
    /**进度条*/
    @BindView(R.id.realback_seekBar)
    public XSeekBar mXSeekBar;
    /**进度条显示时间*/
    @BindView(R.id.realback_textmovelayout)
    public TextMoveLayout mTextMoveLayout;

    /**服务监听接口*/
    protected OnHeaderListener mOnHeaderListener;

    /**回放activity*/
    protected RealPlaybackActivity mRealPlaybackActivity;

    /**
     * 设置service中监听更新ui的接口对象
     * @param mOnHeaderListener 接口对象
     */
    public void setOnHeaderListener(OnHeaderListener mOnHeaderListener) {
        this.mOnHeaderListener = mOnHeaderListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mPlayBackUtils = PlayBackUtils.getInstance();

        // Under any other host mRealPlaybackActivity stays null, so subclasses must check it.
        if (context instanceof RealPlaybackActivity) {
            mRealPlaybackActivity = (RealPlaybackActivity) context;
        }
    }

    /*******************************************************
     *                      UI更新
     *****************************************************/

    /**
     * 控制进度条和显示的时间戳
     * @param cur 时分秒
     * @param pos 秒
     */
    public abstract void seekDone(int cur, int pos);

    /**
     * 获取当前播放速度
     * @return 播放速度
     */
    protected abstract String getCurrentSpeed();

    /**
     * 设置进度条以及右侧时间戳
     */
    protected void setTimestampAndProgress(int pos,int progress,String speed){
        // The bound views are null before binding and after unbind, and the update is then
        // dropped.
        if (mXSeekBar == null || mTextMoveLayout == null)
            return;

        mXSeekBar.post(() -> {
            mXSeekBar.setProgress(progress);
        });

        String time = VideoUtils.getSecond2Timestamp(pos, ":");
        // pos is in seconds, and speed is appended with no separator.
        time += speed;
        // A final copy is needed because the lambda cannot capture time, which was reassigned.
        final String currentTimeStamp = time;
        mTextMoveLayout.post(() -> {
            mTextMoveLayout.setProgress(progress,currentTimeStamp);
        });
    }

    /*******************************************************
     *                      生命周期
     *****************************************************/

    /**
     * 设备锁屏后资源回收&播放的暂停，
     */
    public abstract void recycle();


}
