/*
 * Customer-service contacts that Gson fills from the init response's "feedback" object. The field
 * names must match the JSON keys, because nothing here renames them.
 */
package com.galratro.core.common.bean;

import java.util.List;

/**
 * 客服信息
 */
public class FeedbackInfo {
    private List<String> qq;
    private List<String> tel;
    private String time_range;
    private String wechat;

    public List<String> getQq() {
        return qq;
    }

    public List<String> getTel() {
        return tel;
    }

    public String getTime_range() {
        return time_range;
    }

    public String getWechat() {
        return wechat;
    }
}
