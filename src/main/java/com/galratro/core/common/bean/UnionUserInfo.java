/*
 * User record of a confirmed login. UnionSDK.onLoginRsp fills a missing account from the last
 * login, stores the record, and uses access_token for the bind-phone, notice and real-name calls.
 * It is Serializable so that it can be passed in an Intent or Bundle.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

/**
 * 登录后的用户信息
 */
public class UnionUserInfo implements Serializable {
    private String union_user_id;
    private String union_user_account;
    private String access_token;
    private boolean vip;

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public boolean isVip() {
        return vip;
    }
}
