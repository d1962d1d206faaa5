// Stand-in for the host framework's Huawei OAID reader (com.zk.chameleon.oaid).
package com.zk.chameleon.oaid;

import android.content.Context;

/**
 * Reads the OAID from the Huawei advertising service. There is no such service here, so it
 * reads nothing.
 */
public class HwOaid {

    public static String getHwOaid(Context context) {
        return "";
    }
}
