package com.galratro.core.usercenter;

import com.galratro.core.common.bean.UnionUserInfo;

/**
 * Holds the user the game confirmed through onLoginRsp; null once logged out.
 */
public class UserManager {

    private static UserManager instance;
    private UnionUserInfo userInfo;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
