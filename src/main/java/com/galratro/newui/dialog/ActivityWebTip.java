package com.galratro.newui.dialog;

/**
 * Dialog showing the web page a notice links to.
 */
public class ActivityWebTip extends CommonH5Tip {

    public void setUrl(String url) {
        mUrl = url;
    }
}
