// Stand-in for the host framework's result callback (com.zk.chameleon).
package com.zk.chameleon.channel;

import org.json.JSONObject;

/**
 * Result of a channel call: a code (0 for success) and optional data.
 */
public interface IDispatcherCb {
    void onFinished(int code, JSONObject data);
}
