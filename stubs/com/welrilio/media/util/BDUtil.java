// Stand-in for the Baidu ad-report SDK adapter (see MediaLogUtil).
package com.welrilio.media.util;

public class BDUtil extends MediaLogUtil {
    public BDUtil() {
        super("baidu");
    }
}
