// Stand-in for the Shanyan one-key login SDK's InitListener (com.chuanglan.shanyan_sdk).
package com.chuanglan.shanyan_sdk.listener;

/**
 * Result of the init: a code and a message.
 */
public interface InitListener {
    void getInitStatus(int code, String result);
}
