// Stand-in for the UC ad-report SDK adapter (see MediaLogUtil).
package com.welrilio.media.util;

public class UCUtil extends MediaLogUtil {
    public UCUtil() {
        super("uc");
    }
}
