/*
 * Holds the one channel value passed to the constructor, readable but not settable afterwards.
 */
package com.welrilio.media.bean;

/**
 * 媒体渠道信息（uc/toutiao/gdt/iqy/kuaishou/baidu）
 */
public class MediaInfo {
    private String channel_content;

    public MediaInfo(String channel) {
        this.channel_content = channel;
    }

    public String getChannel_content() {
        return channel_content;
    }
}
