package com.melbetra.forest.login.view;

import com.melbetra.forest.login.model.LoginResult;
import com.melbetra.forest.login.model.UserEntity;

/**
 * A screen that logs in: it supplies the account and takes the login result.
 */
public interface ILogin {
    UserEntity getUserEntity();

    /**
     * Gets the result of the login made with the account from getUserEntity.
     */
    void attemptLogin(LoginResult loginResult);
}
