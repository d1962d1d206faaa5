// Stand-in for the host framework's logged-in user (com.zk.chameleon).
package com.zk.chameleon.channel;

/**
 * The user the host got after exchanging the authorize code: user id and access token.
 */
public class ZKChannelUserInfo {
    private String userId;
    private String accesstoken;

    public ZKChannelUserInfo(String userId, String accesstoken) {
        this.userId = userId;
        this.accesstoken = accesstoken;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccesstoken() {
        return accesstoken;
    }
}
