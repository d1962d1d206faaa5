/*
 * Process-wide switches set from the init response. disableFunc holds the raw "disable_func"
 * string: "0" before init succeeds, and "" if the response lacks the key. wxLoginFunc says whether
 * WeChat login is offered. The class also holds a login Activity reference.
 */
package com.galratro.core.common.bean;

import android.app.Activity;

/**
 * 初始化接口下发的功能开关
 */
public class SdkInfoV2 {
    private static final SdkInfoV2 sInstance = new SdkInfoV2();
    private String disableFunc = "0";
    private boolean wxLoginFunc;
    private Activity loginActivity;

    public static SdkInfoV2 getInstance() {
        return sInstance;
    }

    public String getDisableFunc() {
        return disableFunc;
    }

    public void setDisableFunc(String disableFunc) {
        this.disableFunc = disableFunc;
    }

    public boolean wxLoginFunc() {
        return wxLoginFunc;
    }

    public void setWxLoginFunc(boolean wxLoginFunc) {
        this.wxLoginFunc = wxLoginFunc;
    }

    public Activity getLoginActivity() {
        return loginActivity;
    }

    public void setLoginActivity(Activity loginActivity) {
        this.loginActivity = loginActivity;
    }
}
