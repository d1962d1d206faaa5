// Stand-in for the image selector library's list settings (com.welrilio.library.imgsel).
package com.welrilio.library.imgsel.config;

/**
 * Settings of the picture list. The stand-in picks one picture and remembers nothing, so only the
 * status bar colour is kept.
 */
public class ISListConfig {
    public final int statusBarColor;

    private ISListConfig(Builder builder) {
        this.statusBarColor = builder.statusBarColor;
    }

    public static class Builder {
        private int statusBarColor;

        public Builder multiSelect(boolean multiSelect) {
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            return this;
        }

        public Builder statusBarColor(int color) {
            this.statusBarColor = color;
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
