// Stand-in for the OAID library's asynchronous reader (com.github.gzuliyujiang.oaid).
package com.github.gzuliyujiang.oaid;

import android.content.Context;

/**
 * Asks the phone maker's OAID provider for the id. No provider exists here, so it reports an error.
 */
public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new IllegalStateException("no OAID provider"));
    }
}
