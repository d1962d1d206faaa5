/*
 * Server endpoint constants. The API paths and page addresses are all built on HOST, so changing
 * HOST moves them together. UnionSDK.init posts to INIT, and UnionSDK.onLogReport posts to
 * ROLE_REPORT, both with signed common parameters.
 */
package com.galratro.core.common.constants;

/**
 * 服务端地址
 */
public class Url {
    private static final String HOST = "https://api.sdk-vendor.example";

    public static final String INIT = HOST + "/api/v1/sdk/init";
    public static final String REGISTER = HOST + "/api/v1/account/register";
    public static final String SEND_CODE = HOST + "/api/v1/sms/send";
    public static final String LOGIN = HOST + "/api/v1/account/login";
    public static final String OAUTH = HOST + "/api/v1/account/oauth";
    public static final String CHECK_BAN = HOST + "/api/v1/account/check_ban";
    public static final String RESET_PASSWORD = HOST + "/api/v1/account/reset_password";
    public static final String USER_CENTER_INFO = HOST + "/api/v1/user/center";
    public static final String BIND_PHONE = HOST + "/api/v1/account/bind_phone";
    public static final String CERTIFY_STATUS = HOST + "/api/v1/certify/status";
    public static final String CERTIFY_SUBMIT = HOST + "/api/v1/certify/submit";
    public static final String NOTICE_LIST = HOST + "/api/v1/notice/list";
    public static final String NOTICE_EVENT = HOST + "/api/v1/notice/event";
    public static final String ROLE_REPORT = HOST + "/api/v1/role/report";
    public static final String UPDATE = HOST + "/api/v1/app/update";
    public static final String RED_PACKAGE = HOST + "/api/v1/redpackage/line";
    public static final String PAY_ORDER = HOST + "/api/v1/pay/order";

    // 页面
    public static final String USER_PROTOCOL_URL = HOST + "/pages/treaties?tid=user";
    /**
     * Same path as the user treaty above; only the tid query value differs.
     */
    public static final String PRIVACY_PROTOCOL_URL = HOST + "/pages/treaties?tid=privacy";
    public static final String FAQ_URL = HOST + "/pages/faq";
    public static final String VIP_URL = HOST + "/pages/vip";
    public static final String USER_CENTER_URL = HOST + "/pages/user_center";

    /**
     * These two use their own hosts, so a change to HOST leaves them unchanged.
     */
    public static final String TOKEN_URL = "https://userapi.union-sdk.example/token";
    public static final String PAY_CHECK_URL = "https://admfb-api.union-sdk.example/event/v1.0/pay";
}
