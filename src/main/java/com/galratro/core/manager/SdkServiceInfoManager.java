/*
 * Process-wide holder of the support contact info; getInstance is synchronized, and the info stays
 * null until someone sets it.
 */
package com.galratro.core.manager;

import com.galratro.core.common.bean.FeedbackInfo;

/**
 * Keeps the support contacts the init call returns.
 */
public class SdkServiceInfoManager {

    private static SdkServiceInfoManager instance;
    private FeedbackInfo feedbackInfo;

    public static synchronized SdkServiceInfoManager getInstance() {
        if (instance == null) {
            instance = new SdkServiceInfoManager();
        }
        return instance;
    }

    public FeedbackInfo getFeedbackInfo() {
        return feedbackInfo;
    }

    public void setFeedbackInfo(FeedbackInfo feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }
}
