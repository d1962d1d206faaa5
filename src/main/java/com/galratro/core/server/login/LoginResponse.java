/*
 * Holds the three strings of a login reply, filled by fromJson from the server's data object.
 */
package com.galratro.core.server.login;

import org.json.JSONObject;

/**
 * The server's login data. The authorize code is single use: the game exchanges it at /token.
 */
public class LoginResponse {

    private String authorize_code;
    private String union_user_account;
    private String login_token;

    public static LoginResponse fromJson(JSONObject data) {
        LoginResponse response = new LoginResponse();
        // optString turns a missing key into an empty string, so these fields are not null after
        // fromJson.
        response.authorize_code = data.optString("authorize_code");
        response.union_user_account = data.optString("union_user_account");
        response.login_token = data.optString("login_token");
        return response;
    }

    public String getAuthorizeCode() {
        return authorize_code;
    }

    public String getUnionUserAccount() {
        return union_user_account;
    }

    public String getLogin_token() {
        return login_token;
    }
}
