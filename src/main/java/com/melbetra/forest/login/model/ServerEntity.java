package com.melbetra.forest.login.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved server address with the users that logged in to it, most recent first.
 */
public class ServerEntity {
    private String serverName;
    /**
     * Starts empty, not null, and keeps the most recent user first.
     */
    private List<UserEntity> userList = new ArrayList<>();

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Returns the live list, so changes to it change this server's users.
     */
    public List<UserEntity> getUserList() {
        return userList;
    }

    public void setUserList(List<UserEntity> userList) {
        this.userList = userList;
    }
}
