// Stand-in for the image selector library's list settings (com.welrilio.library.imgsel).
package com.welrilio.library.imgsel.config;

/**
 * Settings of the picture list. The stand-in picks one picture, remembers nothing and leaves the
 * status bar as it is, so no setting is kept.
 */
public class ISListConfig {

    public static class Builder {
        public Builder multiSelect(boolean multiSelect) {
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            return this;
        }

        public Builder statusBarColor(int color) {
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig();
        }
    }
}
