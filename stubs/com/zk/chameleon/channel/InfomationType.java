// Stand-in for the host framework's role report types (com.zk.chameleon).
package com.zk.chameleon.channel;

/**
 * What a role report is about.
 */
public enum InfomationType {
    ENTER_LOGIN_SERVER,
    ENTER_GAME_SERVER,
    ROLE_LEVEL_UP,
    ROLE_CREATE
}
