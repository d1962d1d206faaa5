// Stand-in for the Toutiao ad-report SDK adapter (see MediaLogUtil).
package com.welrilio.media.util;

public class JrttUtil extends MediaLogUtil {
    public JrttUtil() {
        super("toutiao");
    }
}
