package com.melbetra.forest.biz;

import com.melbetra.forest.video.base.entity.BackCapture;
import com.symetia.common.STEnumType;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netplayback.STNetPlaybackCallback;

/**
 * 1.查询年月日的录像 2.打开和关闭回放 3.设置倍速 4.查看速度 5.查看速度 6.seek 7.注册播放回调 8.取消播放回调
 * 9.播放暂停
 */
public interface IPlaybackVideoBiz extends IBaseBiz {

    /**
     * 按月查询录像
     */
    int queryByMonth(int channelId, int year, int month,
                     String proxyServerIP, String serialNum);

    /**
     * 按天查询录像
     */
    String searchFilelistByDay(int channelId, int year, int month, int day,
                               String proxyServerIP, String serialNum);

    /**
     * 打开视频回放
     *
     * @param channelId          需要回放的通道
     * @param streamType         码流类型
     * @param surfaceViews       surfaceViews
     * @param proxyServerIP      代理服务器IP
     * @param searchNodeListTime ：回放文件, List 或 String
     */
    int openPlayBack(int channelId, int audioChannelId, STEnumType.STStreamType streamType,
                     NativeSurfaceView[] surfaceViews, String proxyServerIP, Object searchNodeListTime);

    /**
     * 打开声音
     */
    void openVoice(int handle);

    /**
     * 关闭声音
     */
    void closeVoice();

    void stop();

    /**
     * 快进
     */

    void fastForward();

    /**
     * 慢放
     */
    void slowPlay();

    /**
     * 设置播放速度
     */

    void setSpeed(int speed);

    /**
     * 获取当前播放的速度
     */
    int getPlaySpeed();

    String getPlaySpeedStr();

    /**
     * 播放时定位时间
     */

    int seek(final String position);

    /**
     * 注册录像回放回调函数
     */
    void registerPlaybackCallback(STNetPlaybackCallback iStNetPlaybackCallback);

    /**
     * 取消录像回放回调函数
     */
    void unRegisterPlaybackCallback(STNetPlaybackCallback iStNetPlaybackCallback);

    /**
     * 播放暂停
     */
    void pause(boolean pause);


    /**
     * 抓拍
     */

    BackCapture captureImage(int channelId, String path);

    /**
     * surfaceView切换
     */

    void switchSurface(int handle, NativeSurfaceView nativeSurfaceView);

}
