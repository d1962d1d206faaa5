// Stand-in for the iQIYI ad-report SDK adapter (see MediaLogUtil).
package com.welrilio.media.util;

public class IQYUtil extends MediaLogUtil {
    public IQYUtil() {
        super("iqy");
    }
}
