/*
 * Builds signed requests for the account endpoints: login, register, third-party login, verify
 * codes, password reset, user center, notice events, phone binding and real-name checks. Each
 * method starts from the server's public parameters, adds its own fields and sends them through
 * post, which signs the map and hands it to HttpUtil.postForData. Login, register and third-party
 * login also record the account in UserDao on success before calling back, so the saved-account
 * list is current by the time the caller sees the result.
 */
package com.galratro.core.server.account;

import android.content.Context;
import android.text.TextUtils;

import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.welrilio.media.ZKMeidaManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Account calls to the SDK server. Every callback runs on the main thread. Logins save the account
 * in UserDao; a phone number account is saved as "手机登录:<tel>", each with its login token as
 * password.
 */
public class AccountManager {

    /**
     * Prefix that marks a saved account as a phone login; the phone number follows it directly.
     */
    private static final String PHONE_ACCOUNT = "手机登录:";

    /**
     * Sends whichever of account, password, phone, code and login token are set. type is the
     * screen's login kind and is not sent.
     */
    public void login(final Context context, final UserInfo userInfo, int type, final UnionCallBack<LoginResponse> callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // putIfSet treats null and "" alike, so an empty field is never sent as a blank value.
        putIfSet(params, "account", userInfo.getUserAccount());
        putIfSet(params, "password", userInfo.getPassword());
        putIfSet(params, "phone", userInfo.getTelNum());
        putIfSet(params, "code", userInfo.getVerifyCode());
        putIfSet(params, "login_token", userInfo.getLoginToken());
        post(Url.LOGIN, params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                LoginResponse response = LoginResponse.fromJson(data);
                // Choice of row to save: a phone login saves the prefixed number with the server's
                // new token; a login without a token saves the typed account and password; a token
                // login saves the account with the refreshed token. E.g. no phone, no token,
                // account "abc" saves ("abc", typed password).
                if (!TextUtils.isEmpty(userInfo.getTelNum())) {
                    UserDao.getInstance(context).save(PHONE_ACCOUNT + userInfo.getTelNum(), response.getLogin_token());
                } else if (TextUtils.isEmpty(userInfo.getLoginToken())) {
                    UserDao.getInstance(context).save(userInfo.getUserAccount(), userInfo.getPassword());
                } else {
                    UserDao.getInstance(context).save(userInfo.getUserAccount(), response.getLogin_token());
                }
                // The account is saved before the caller is told, so a list read inside onSuccess
                // already includes it.
                callBack.onSuccess(response);
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }

    public void register(final Context context, final UserInfo userInfo, final UnionCallBack<LoginResponse> callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("account", userInfo.getUserAccount());
        params.put("password", userInfo.getPassword());
        post(Url.REGISTER, params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Registration saves the typed password rather than a token, and reports the new
                // account to ZKMeidaManager before the caller hears of success.
                UserDao.getInstance(context).save(userInfo.getUserAccount(), userInfo.getPassword());
                ZKMeidaManager.getSingleInstance().register(new String[]{userInfo.getUserAccount()});
                callBack.onSuccess(LoginResponse.fromJson(data));
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }

    /**
     * Third-party login: type "qphone" with the one-key token as access_token, or "wechat" with
     * the WeChat code.
     */
    public void startOuth(final Context context, final String type, Map<String, Object> oauthParams,
                          final UnionCallBack<LoginResponse> callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // oauthParams go in after the public parameters, so a key of the same name overrides them,
        // and type is put last so it always wins.
        params.putAll(oauthParams);
        params.put("type", type);
        post(Url.OAUTH, params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                LoginResponse response = LoginResponse.fromJson(data);
                // A qphone user's account is the phone number, unless the phone is bound to a named
                // account, which is then saved as it is.
                String account = "qphone".equals(type) && ValidatorUtil.validatePhoneNum(response.getUnionUserAccount())
                        ? PHONE_ACCOUNT + response.getUnionUserAccount() : response.getUnionUserAccount();
                UserDao.getInstance(context).save(account, response.getLogin_token());
                callBack.onSuccess(response);
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }

    /**
     * callBack is raw, so it receives whatever data object postForData delivers, unchecked.
     */
    public void requestVerifyCode(String phone, String type, UnionCallBack callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("phone", phone);
        params.put("type", type);
        post(Url.SEND_CODE, params, callBack);
    }

    public void resetPassword(UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("account", userInfo.getUserAccount());
        params.put("password", userInfo.getPassword());
        // Sends old and new password with access_token and uid; UserDao is not touched, so a saved
        // password stays the old one unless the caller updates it.
        params.put("new_password", userInfo.getNewPassword());
        params.put("access_token", userInfo.getToken());
        params.put("uid", userInfo.getUid());
        post(Url.RESET_PASSWORD, params, callBack);
    }

    public void getUserCenterInfo(String uid, String token, UnionCallBack<JSONObject> callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("uid", uid);
        params.put("access_token", token);
        post(Url.USER_CENTER_INFO, params, callBack);
    }

    public void configReportevent(String token, Integer noticeId, Integer noticeType, int eventId,
                                  UnionCallBack<JSONObject> callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", token);
        // noticeId and noticeType are boxed and may be null; they go into the map as they are,
        // while eventId is always a number.
        params.put("notice_id", noticeId);
        params.put("notice_type", noticeType);
        params.put("event_id", eventId);
        post(Url.NOTICE_EVENT, params, callBack);
    }

    public void bindPhone(String token, String phone, String code, UnionCallBack callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", token);
        params.put("phone", phone);
        params.put("code", code);
        post(Url.BIND_PHONE, params, callBack);
    }

    public void certify(String token, String name, String idCard, UnionCallBack callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", token);
        params.put("real_name", name);
        params.put("id_card", idCard);
        post(Url.CERTIFY_SUBMIT, params, callBack);
    }

    public void getCertifyStatus(String token, UnionCallBack<JSONObject> callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", token);
        post(Url.CERTIFY_STATUS, params, callBack);
    }

    public void getNotices(String token, UnionCallBack<JSONObject> callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", token);
        post(Url.NOTICE_LIST, params, callBack);
    }

    /**
     * TextUtils.isEmpty covers both null and the empty string.
     */
    private static void putIfSet(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private static void post(String url, Map<String, Object> params, UnionCallBack<JSONObject> callBack) {
        // Signing happens here, after every field above is already in the map.
        HttpUtil.getInstance().postForData(url, ServiceInfo.putSign(params), callBack);
    }
}
