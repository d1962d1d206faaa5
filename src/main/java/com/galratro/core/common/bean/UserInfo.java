/*
 * Mutable form data for login, registration and password changes, with one getter and setter pair
 * per field. Each request fills only the fields it needs, and the rest stay null. UnionSDK.login
 * reads the saved records from UserDao, newest first, and gives the newest to the login UI for
 * automatic login, or null when none are saved.
 */
package com.galratro.core.common.bean;

/**
 * 登录、注册、改密时提交的用户信息
 */
public class UserInfo {
    private String userAccount;
    private String password;
    private String newPassword;
    private String telNum;
    private String verifyCode;
    private String loginToken;
    private String token;
    private String uid;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
