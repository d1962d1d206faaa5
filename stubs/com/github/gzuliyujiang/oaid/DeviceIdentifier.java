// Stand-in for the OAID library's device identifier (com.github.gzuliyujiang.oaid).
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;

/**
 * Caches the device's OAID once registered. No OAID provider exists here, so there is none.
 */
public class DeviceIdentifier {

    public static void register(Application application) {
    }

    public static String getOAID(Context context) {
        return "";
    }
}
