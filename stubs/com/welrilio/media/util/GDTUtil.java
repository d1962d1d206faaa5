// Stand-in for the GDT ad-report SDK adapter (see MediaLogUtil).
package com.welrilio.media.util;

public class GDTUtil extends MediaLogUtil {
    public GDTUtil() {
        super("gdt");
    }
}
