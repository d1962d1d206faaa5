// Stand-in for the host framework's result builder (com.zk.chameleon).
package com.zk.chameleon.channel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the data a channel hands back to the host.
 */
public class JsonMaker {

    /**
     * The login result: the authorize code the host exchanges for a token, and the account.
     */
    public static JSONObject makeLoginResponse(String authorizeCode, String account) {
        JSONObject json = new JSONObject();
        try {
            json.put("authorize_code", authorizeCode);
            json.put("account", account);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return json;
    }
}
