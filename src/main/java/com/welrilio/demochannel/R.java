package com.welrilio.demochannel;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 0x7f070000;

        private string() {}
    }
}
