package com.melbetra.forest.login.model;

/**
 * An account: user name, password and the server address ("host:port") it logs in to.
 */
public class UserEntity {
    /**
     * The name and the "host:port" address are fixed when the entity is built. Only the password
     * can change.
     */
    private String userName;
    private String passWord;
    private String loginIp;

    public UserEntity(String userName, String passWord, String loginIp) {
        this.userName = userName;
        this.passWord = passWord;
        this.loginIp = loginIp;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getLoginIp() {
        return loginIp;
    }
}
