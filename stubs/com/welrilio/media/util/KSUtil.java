// Stand-in for the Kuaishou ad-report SDK adapter (see MediaLogUtil).
package com.welrilio.media.util;

public class KSUtil extends MediaLogUtil {
    public KSUtil() {
        super("kuaishou");
    }
}
