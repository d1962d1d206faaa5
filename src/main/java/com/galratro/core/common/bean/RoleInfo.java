package com.galratro.core.common.bean;

/**
 * 角色信息，Gson 按字段转成 JSON
 */
public class RoleInfo {
    private String role_id_s;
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

    public String getRole_id_s() {
        return role_id_s;
    }

    public void setRole_id_s(String role_id_s) {
        this.role_id_s = role_id_s;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getServerID() {
        return serverID;
    }

    public void setServerID(long serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServer_zone() {
        return server_zone;
    }

    public void setServer_zone(String server_zone) {
        this.server_zone = server_zone;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGameCoin() {
        return gameCoin;
    }

    public void setGameCoin(String gameCoin) {
        this.gameCoin = gameCoin;
    }

    public long getRole_cts() {
        return role_cts;
    }

    public void setRole_cts(long role_cts) {
        this.role_cts = role_cts;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
