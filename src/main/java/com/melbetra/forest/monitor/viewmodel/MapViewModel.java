/*
 * Screen-scoped holder that creates its own LoginUtils and forwards to it: each setter starts a
 * login with the given car entity, and each getter returns the LiveData the UI observes for that
 * login's integer result.
 */
package com.melbetra.forest.monitor.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.login.model.LoginUtils;

public class MapViewModel  extends ViewModel {

    private LoginUtils loginUtils;

    public MapViewModel() {
        loginUtils = new LoginUtils();
    }

    public LiveData<Integer> getLoginResultLiveData() {
        return loginUtils.getLoginServerLiveData();
    }

    public void setLoginLiveData(ConnectedCarInfoEntity carInfoEntity) {
        loginUtils.loginServer(carInfoEntity);
    }

    public LiveData<Integer> getS17LoginResultLiveData() {
        return loginUtils.getLoginS17ServerLiveData();
    }

    public void setLoginS17LiveData(ConnectedCarInfoEntity carInfoEntity) {
        // Unlike the other login path, this one passes null as the second argument.
        loginUtils.loginS17Server(carInfoEntity, null);
    }

}
