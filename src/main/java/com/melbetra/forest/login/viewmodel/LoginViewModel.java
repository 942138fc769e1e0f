/*
 * Passes login requests to a LoginUtils owned by this view model and exposes that object's result
 * stream, so observers of getLoginResultLiveData see the outcome of each loginWebServer call.
 */
package com.melbetra.forest.login.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.melbetra.forest.base.entity.HttpMsg;
import com.melbetra.forest.login.model.LoginUtils;
import com.melbetra.forest.login.model.UserEntity;

public class LoginViewModel extends ViewModel {

    private LoginUtils loginUtils = new LoginUtils();

    public LiveData<HttpMsg> getLoginResultLiveData() {
        return loginUtils.getLoginWebLiveData();
    }

    public void loginWebServer(UserEntity userEntity) {
        loginUtils.loginWebServer(userEntity);
    }
}
