/*
 * Singleton that runs the app's login and logout flows and keeps a recent-servers login history.
 * Each blocking network step runs on an RxJava IO thread, and its outcome is posted to a LiveData
 * field that callers reach through the matching getter. A web login sends the credentials through
 * ServerUtils and sorts the LoginResult into an outcome. A good reply then triggers a second,
 * blocking connection login through NetImpl and stores the user's details in GlobalDataUtils.
 * Vehicle logins (normal and S17) and logout follow the same pattern with integer results. The
 * history keeps at most five servers, most recent first, each with its own most-recent-first user
 * list. It is saved to SharedPreferences and mirrored in GlobalDataUtils.
 */
package com.melbetra.forest.login.model;

import androidx.lifecycle.MutableLiveData;

import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.base.entity.HttpMsg;
import com.melbetra.forest.base.service.ServerUtils;
import com.melbetra.forest.biz.ILoginBiz;
import com.melbetra.forest.biz.LoginBizImpl;
import com.melbetra.forest.biz.NetImpl;
import com.melbetra.forest.utils.GlobalDataUtils;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.utils.SharedPreferencesUtil;
import com.melbetra.forest.utils.StringUtil;
import com.symetia.netdevice.STNetDeviceCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LoginUtils {
    /**
     * Created eagerly at class load, and the dependencies below are taken from their own
     * singletons when this instance is built.
     */
    private static LoginUtils instance = new LoginUtils();
    private ServerUtils mServerUtils = ServerUtils.getInstance();
    private NetImpl mNetBiz = NetImpl.getInstance();
    private GlobalDataUtils mGlobalDataUtils = GlobalDataUtils.getInstance();
    private ILoginBiz mLoginBiz = LoginBizImpl.getInstance();
    /**
     * Each LiveData keeps only the latest posted result, so a late observer sees the last outcome,
     * not the whole sequence.
     */
    private MutableLiveData<HttpMsg> loginWebLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> loginServerLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> loginS17ServerLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> logoutLiveData = new MutableLiveData<>();

    public static LoginUtils getInstance() {
        return instance;
    }

    /*--------------------------登录web服务器----------------------------------*/

    /**
     * 登录web服务器
     */
    public void loginWebServer(UserEntity userEntity) {
        //开始登录web后台服务器
        Observable.<HttpMsg>create(emitter -> mServerUtils.loginServer(userEntity, msg -> emitter.onNext(msg)))
                .subscribeOn(Schedulers.io())
                .flatMap(httpMsg -> {
                    // The message payload is cast straight to LoginResult. Sorting it stays on the
                    // IO thread because a good reply leads to a blocking connection login in
                    // loginSuccess.
                    return Observable.fromCallable(
                            () -> getLoginResult(((LoginResult) httpMsg.getMsg()), userEntity));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpMsg -> loginWebLiveData.postValue(httpMsg));
    }

    public MutableLiveData<HttpMsg> getLoginWebLiveData() {
        return loginWebLiveData;
    }

    private HttpMsg getLoginResult(LoginResult loginResult, UserEntity userEntity) {
        // All three checks must pass. For example, an enabled account with validTime 0 fails here
        // and ends up as USER_EXPIRE in loginFailed.
        boolean isLoginSuccess = LoginResult.ENABLE == loginResult.getEnable() && loginResult.getValidTime() != 0 && loginResult.getErrorCode() == LoginResult.SUCCESS;
        if (isLoginSuccess) {
            loginResult = loginSuccess(loginResult, userEntity);
        } else {
            loginResult = loginFailed(loginResult);
        }
        // The HttpMsg code is always 0, so observers must read the outcome from the LoginResult's
        // error code.
        return new HttpMsg(0, loginResult);
    }

    /**
     * 账号登录成功
     */
    private LoginResult loginSuccess(LoginResult loginResult, UserEntity userEntity) {
        // These connection parameters are read from ServerUtils once the web login has replied,
        // and are passed to the NetImpl login below.
        String regKey = mServerUtils.getRegKey();
        String[] uapIPArray = mServerUtils.getUapIPArr();
        int[] uapPortArray = mServerUtils.getUapPortArr();

        //更新用户基本信息
        mGlobalDataUtils.setServerIP(userEntity.getLoginIp());
        mGlobalDataUtils.setUserName(userEntity.getUserName());
        // Falls back to 0 when the user name is not in the group user list.
        mGlobalDataUtils.setUserId(getUserId(loginResult, userEntity.getUserName()));

        //登录连接服务器
        long time1 = System.currentTimeMillis();
        // Blocking call, and its duration is logged below.
        int errorCode = mNetBiz.loginServer(uapIPArray, uapPortArray, userEntity, regKey);
        long time2 = System.currentTimeMillis();
        long times = time2 - time1;
        LogManager.d("getLoginResult", "times is " + times);

        // The logout flag is cleared whatever the connection result is.
        mGlobalDataUtils.islogout = false;
        // 返回非0表示连接服务器登录成功
        if (errorCode != 0) {
            // The web server's SUCCESS code is thus replaced by SERVER_FAILED when the connection
            // login returns 0.
            loginResult.setErrorCode(LoginResult.SUCCESS);
        } else {
            loginResult.setErrorCode(LoginResult.SERVER_FAILED);
        }
        return loginResult;
    }

    /**
     * 账号登录失败
     */
    private LoginResult loginFailed(LoginResult loginResult) {
        // A password error keeps its code and skips the remaining checks.
        if (LoginResult.USERPWD_ERROR == loginResult.getErrorCode()) {
            loginResult.setErrorCode(LoginResult.USERPWD_ERROR);
            return loginResult;
        }

        // The expiry check runs after this one and overwrites it, so an account that is both
        // disabled and expired reports USER_EXPIRE. Any other server error on an enabled, valid
        // account is returned unchanged.
        if (LoginResult.ENABLE != loginResult.getEnable()) {
            loginResult.setErrorCode(LoginResult.USER_DISUSER);
        }
        if (loginResult.getValidTime() == 0) {
            loginResult.setErrorCode(LoginResult.USER_EXPIRE);
        }

        return loginResult;
    }

    /*--------------------------登录普通服务器----------------------------------*/

    /**
     * 登录普通服务器
     */
    private int getLoginResult(ConnectedCarInfoEntity connectedCarInfoEntity) {
        String videoIp = connectedCarInfoEntity.getTransmitIp();
        int videoPort = connectedCarInfoEntity.getTransmitPort();
        // Falls back to the video address held by NetImpl when the vehicle has no transmit IP or
        // its port is 0.
        if (StringUtil.isEmpty(videoIp) || videoPort == 0) {
            videoIp = mNetBiz.getVideoIp();
            videoPort = mNetBiz.getVideoPort();
        }

        return mLoginBiz.loginServer(connectedCarInfoEntity.getVehicleId(), connectedCarInfoEntity.getCarName(),
                videoIp, videoPort, connectedCarInfoEntity.getLinkType(), connectedCarInfoEntity.getPlateColorID(), null);
    }

    public void loginServer(ConnectedCarInfoEntity connectedCarInfoEntity) {
        Observable.<Integer>create(emitter -> {
            // The address lookup starts here, before getLoginResult runs; getLoginResult reads
            // getVideoIp and getVideoPort whenever the vehicle lacks its own address.
            if (StringUtil.isEmpty(connectedCarInfoEntity.getTransmitIp()) || connectedCarInfoEntity.getTransmitPort() == 0) {
                mNetBiz.searchVideoAddressById(connectedCarInfoEntity.getVehicleId());
            }
            // The 0 only triggers the next step; flatMap ignores it.
            emitter.onNext(0);
        }).subscribeOn(Schedulers.io())
                .flatMap(ignored -> {
                    return Observable.fromCallable(
                            () -> getLoginResult(connectedCarInfoEntity));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> loginServerLiveData.postValue(result));
    }

    public MutableLiveData<Integer> getLoginServerLiveData() {
        return loginServerLiveData;
    }

    /*--------------------------登录S17服务器----------------------------------*/

    /**
     * 登录S17服务器
     */
    public void loginS17Server(ConnectedCarInfoEntity connectedCarInfoEntity, STNetDeviceCallback stNetDeviceCallback) {
        Observable.<Integer>fromCallable(() -> {
            // The S17 login uses the vehicle's S17 IP with its transmit port and passes the device
            // callback through unchanged.
            return mLoginBiz.loginServerByS17(connectedCarInfoEntity.getCarName(),
                    connectedCarInfoEntity.getS17LoginIp(), connectedCarInfoEntity.getTransmitPort(),
                    connectedCarInfoEntity.getPlateColorID(), connectedCarInfoEntity.getSimCarNum(),stNetDeviceCallback);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> loginS17ServerLiveData.postValue(result));
    }

    public MutableLiveData<Integer> getLoginS17ServerLiveData() {
        return loginS17ServerLiveData;
    }

    /*--------------------------登出服务器----------------------------------*/
    public void logoutServer() {
        Observable.<Integer>create(emitter -> {
            // Blocking logout, after which 0 is always posted as the result.
            mNetBiz.logoutServer();
            emitter.onNext(0);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> logoutLiveData.postValue(result));
    }

    public MutableLiveData<Integer> getLogoutLiveData() {
        return logoutLiveData;
    }


    /*---------------------------自己其他的方法--------------------------------*/
    public UserEntity getUserEntity(String userName, String passWord, String loginIp) {
        // An address with no colon gets port 6006, and a full-width colon is changed to an ASCII
        // one. For example, "host" becomes "host:6006" and "host：8001" becomes "host:8001".
        if (!loginIp.contains(":") && !loginIp.contains("：")) {
            loginIp = loginIp + ":6006";
        } else if (loginIp.contains("：")) {
            loginIp = loginIp.replace("：", ":");
        }
        // After the normalisation above the address always contains a colon.
        if (loginIp.contains(":")) {
            String ipAndPort[] = loginIp.split(":", -1);
            // The single-center flag is true only when the text after the first colon is exactly
            // "8001". So "host:8001" gives true, and "host:6006" or "host:" (split with -1 gives
            // an empty port) gives false.
            GlobalDataUtils.getInstance().setSingleCenterServer(ipAndPort[1].equals("8001"));
        }
        LogManager.e("isSingleCenterServer", "isSingleCenterServer is " + mGlobalDataUtils.isSingleCenterServer());
        return new UserEntity(userName, passWord, loginIp);
    }

    /**
     * 获取用户id
     */
    public int getUserId(LoginResult loginResult, String userName) {
        // Returns the id of the first user whose name matches exactly, or 0 when the list is null,
        // empty or has no match.
        LoginResult.User[] array = loginResult.getGroupUserList();
        if (array == null || array.length == 0) {
            return 0;
        }
        for (LoginResult.User user : array) {
            if (user.getUserName().equals(userName)) {
                return user.getUserId();
            }
        }
        return 0;
    }

    /**
     * 记录服务器列表
     */
    public void writeLoginList(String loginServer, String userName, String passWord) {
        // With no global list, nothing is changed or saved.
        List<ServerEntity> serverEntityList = mGlobalDataUtils.getLoginList();
        if (serverEntityList == null) {
            return;
        }
        boolean isExist = false;
        for (ServerEntity serverEntity : serverEntityList) {
            // On a server-name match, the user is refreshed or added at the front of its list,
            // then the server is moved to the front. The break right after the move is needed
            // because the list was changed during the for-each, and the next iteration would throw
            // ConcurrentModificationException.
            if (!serverEntity.getServerName().equals(loginServer)) {
                continue;
            }
            isExist = true;
            boolean isUserExist = updateUserList(serverEntity, userName, passWord);
            addFirstUserForOut(isUserExist, serverEntity.getUserList(), userName, passWord);
            serverEntityList.remove(serverEntity);
            serverEntityList.add(0, serverEntity);
            break;
        }
        // Adds a new server entry with this single user at the front only when no server matched.
        addFirstServerForOut(isExist, serverEntityList, loginServer, userName, passWord);
        // Trimming runs after the insert so the newest entry is never the one dropped.
        removeOverServer(serverEntityList);
        saveServerList(serverEntityList);
    }

    private boolean updateUserList(ServerEntity serverEntity, String userName, String passWord) {
        boolean isUserExist = false;
        // Same move-to-front pattern as for servers, and the break again prevents iterating over
        // the changed list.
        for (UserEntity userEntity : serverEntity.getUserList()) {
            if (!userEntity.getUserName().equals(userName)) {
                continue;
            }
            isUserExist = true;
            updatePassWord(userEntity, passWord);
            serverEntity.getUserList().remove(userEntity);
            serverEntity.getUserList().add(0, userEntity);
            break;
        }
        return isUserExist;
    }

    private void updatePassWord(UserEntity userEntity, String passWord) {
        // Writes the password only when it differs from the stored one.
        if (userEntity.getPassWord().equals(passWord)) {
            return;
        }
        userEntity.setPassWord(passWord);
    }

    private void addFirstUserForOut(boolean isUserExist, List<UserEntity> userList, String userName, String passWord) {
        if (isUserExist) {
            return;
        }
        // Users in the history are stored with an empty login IP.
        UserEntity userEntity = new UserEntity(userName, passWord, "");
        userList.add(0, userEntity);
    }

    private void addFirstServerForOut(boolean isExist, List<ServerEntity> serverEntityList, String loginServer, String userName, String passWord) {
        if (isExist) {
            return;
        }
        UserEntity userEntity = new UserEntity(userName, passWord, "");
        ServerEntity serverEntity = new ServerEntity();
        List<UserEntity> userList = new ArrayList<>();
        userList.add(0, userEntity);
        serverEntity.setServerName(loginServer);
        serverEntity.setUserList(userList);
        serverEntityList.add(0, serverEntity);
    }

    private void removeOverServer(List<ServerEntity> serverEntityList) {
        // Removes at most one entry, the oldest at the end. Each call adds at most one server, so
        // a list of 5 that grows to 6 drops back to 5.
        if (serverEntityList.size() <= 5) {
            return;
        }
        serverEntityList.remove(serverEntityList.size() - 1);
    }

    private void saveServerList(List<ServerEntity> serverEntityList) {
        // The same list instance is persisted and set as the global login list.
        SharedPreferencesUtil.getInstance().putServerList(serverEntityList);
        mGlobalDataUtils.setLoginList(serverEntityList);
    }

    /*---------------------------公共的工具方法--------------------------------*/

    /**
     * 是否存在登录记录
     */
    public int isExistInServers(String serverName, List<ServerEntity> serverEntityList) {
        // Returns the index of the first server whose name matches exactly, or -1 for an empty
        // name, an empty list or no match.
        if (StringUtil.isEmpty(serverName) || serverEntityList.size() == 0) {
            return -1;
        }
        for (int i = 0; i < serverEntityList.size(); i++) {
            if (serverName.equals(serverEntityList.get(i).getServerName())) {
                return i;
            }
        }
        return -1;
    }
}
