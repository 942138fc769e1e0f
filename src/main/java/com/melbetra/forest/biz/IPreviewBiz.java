package com.melbetra.forest.biz;

import com.melbetra.forest.video.base.entity.BackCapture;
import com.symetia.common.STEnumType;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netstream.STNetStreamCallback;

/**
 * 1.抓拍 2.打开关闭视频 3.暂停继续播放 4.视频切换 5.码流切换 6.注册/反注册视频状态回调
 */
public interface IPreviewBiz extends IBaseBiz {

    /**
     * 视频抓拍
     */
    BackCapture.PicInfo captureImage(int handle, String sthumbFilePath);

    /**
     * 打开视频
     */
    int openStream(int subChanNum, STEnumType.STStreamType streamType, NativeSurfaceView nativeSurfaceView,
                   boolean bMultScreen);

    /**
     * 关闭视频
     */
    void closeStream(int handle);

    /**
     * 停止视频
     */
    int stop(int handle);

    /**
     * 暂停/重启视频
     */
    void pauseVideo(int handle, boolean pause);

    /**
     * 改变渲染的视频
     */

    int changedSurface(int handle, NativeSurfaceView surfaceView, STEnumType.STStreamType streamType,
                       boolean bMultScreen);

    /**
     * 切换码流
     */
    void switchStream(int handle, STEnumType.STStreamType streamType, boolean bMultPlay);

    /**
     * 注册视频回调
     */

    void registerStreamMsgCallback(int handle, STNetStreamCallback videoMesCallback);

    /**
     * 去掉视频状态的回调
     */

    void unRegisterStreamMsgCallback(int handle, STNetStreamCallback videoMesCallback);

    /**
     * open voice
     */
    void openVoice(int handle);

    /**
     * close voice
     */
    void closeVoice();
}
