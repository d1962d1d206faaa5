/*
 * Role details that the game passes to UnionSDK.onLogReport. That method keeps them as
 * currentRoleInfo, converts them to JSON with Gson, saves the JSON under the preference
 * "logReport" and sends it as the "role" parameter. Gson uses the field names as keys, so the
 * mixed names such as role_id_s, roleName and serverID are exactly what the server and the H5
 * pages read. Renaming a field changes the report.
 */
package com.galratro.core.common.bean;

/**
 * 角色信息，Gson 按字段转成 JSON
 */
public class RoleInfo {
    private String role_id_s;
    /**
     * Gson leaves out strings that were never set (null), but it still writes numbers that were
     * never set, as 0.
     */
    private String roleName;
    private int roleLevel;
    private long serverID;
    private String serverName;
    private String server_zone;
    private String vipLevel;
    private String groupName;
    private String gameCoin;
    private long role_cts;
    private int type;

    public void setRole_id_s(String role_id_s) {
        this.role_id_s = role_id_s;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(long serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServer_zone(String server_zone) {
        this.server_zone = server_zone;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGameCoin(String gameCoin) {
        this.gameCoin = gameCoin;
    }

    public void setRole_cts(long role_cts) {
        this.role_cts = role_cts;
    }

    public void setType(int type) {
        this.type = type;
    }
}
