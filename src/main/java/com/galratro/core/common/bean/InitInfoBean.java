/*
 * Process-wide holder of the customer-service page URL from the init response. It is null until
 * that response sets it.
 */
package com.galratro.core.common.bean;

/**
 * 初始化接口下发的客服页地址
 */
public class InitInfoBean {
    private static final InitInfoBean sInstance = new InitInfoBean();
    private String h5kf_url;

    public static InitInfoBean getInstance() {
        return sInstance;
    }

    public String getH5kf_url() {
        return h5kf_url;
    }

    public void setH5kf_url(String h5kf_url) {
        this.h5kf_url = h5kf_url;
    }
}
