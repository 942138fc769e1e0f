package com.melbetra.forest.biz;

import com.symetia.netdevice.STNetDeviceCallback;

/**
 * 登陆相关接口
 */
public interface ILoginBiz extends IBaseBiz {

    /**
     * @param deviceIP            设备的ip
     * @param deviceName          设备的名称
     * @param proxyServerIP       代理服务器ip
     * @param proxyServerPort     代理服务器端口号，默认6005
     * @param linkType            设置连接设备的类型
     * @param plateColorID        设备的车牌的颜色
     * @param stNetDeviceCallback 返回结果的处理
     * @return 登录结果，具体错误码参数网络接口api
     */
    int loginServer(String deviceIP, String deviceName, String proxyServerIP,
                    int proxyServerPort, int linkType, int plateColorID,
                    STNetDeviceCallback stNetDeviceCallback);

    /**
     * Logs in through a proxy with the 808 link type; an empty SIM number is sent as an empty
     * string.
     */
    int loginServerByS17(String deviceName, String proxyServerIP, int proxyServerPort, int plateColorID, String
            simCardNum, STNetDeviceCallback stNetDeviceCallback);

    /**
     * 用户登出
     */
    int logout(STNetDeviceCallback stNetDeviceCallback);
}
