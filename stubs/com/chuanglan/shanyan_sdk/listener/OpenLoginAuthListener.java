// Stand-in for the Shanyan one-key login SDK's OpenLoginAuthListener (com.chuanglan.shanyan_sdk).
package com.chuanglan.shanyan_sdk.listener;

/**
 * Result of the opening of the auth page: a code and a message.
 */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
