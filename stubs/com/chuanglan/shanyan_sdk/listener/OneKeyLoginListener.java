// Stand-in for the Shanyan one-key login SDK's OneKeyLoginListener (com.chuanglan.shanyan_sdk).
package com.chuanglan.shanyan_sdk.listener;

/**
 * Result of the one-key login: a code and a message.
 */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
