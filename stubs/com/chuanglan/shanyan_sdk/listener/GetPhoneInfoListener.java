// Stand-in for the Shanyan one-key login SDK's GetPhoneInfoListener (com.chuanglan.shanyan_sdk).
package com.chuanglan.shanyan_sdk.listener;

/**
 * Result of the phone-number pre-fetch: a code and a message.
 */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
