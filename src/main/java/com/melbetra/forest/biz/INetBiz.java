/*
 * Declares a login taking paired server address and port arrays, its logout, and the listener,
 * online-device, GPS and video-address requests made after that login.
 */
package com.melbetra.forest.biz;

import com.ceiba.apis.IRegisterIOTCListener;
import com.melbetra.forest.login.model.UserEntity;

public interface INetBiz extends IBaseBiz {
    /**
     * login to server
     */
    int loginServer(String[] serverIp, int[] serverPort, UserEntity userEntity, String regKey);

    /**
     * logout server
     */
    void logoutServer();

    void registerIOListener(IRegisterIOTCListener iolistener);

    void startRecvDevOnline(Object[] info);

    void dynamicGpsSub(Object[] info);

    void searchVideoAddressById(String deviceId);
}
