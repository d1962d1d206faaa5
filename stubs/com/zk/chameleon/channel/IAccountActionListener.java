// Stand-in for the host framework's account listener (com.zk.chameleon).
package com.zk.chameleon.channel;

/**
 * Told when the channel logs the user out on its own.
 */
public interface IAccountActionListener {
    void onAccountLogout();
}
