// Stand-in for the Shanyan one-key login SDK's auth page settings (com.chuanglan.shanyan_sdk).
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * What the auth page shows. Sizes and offsets are in dp, text sizes in sp. The page has no title
 * bar, logo, slogan, background or dim, centres its dialog box and privacy line, and puts the
 * checkbox beside the text, so the settings for those are accepted and not kept.
 */
public class ShanYanUIConfig {
    public boolean dialogTheme;
    public int dialogWidth, dialogHeight;
    public int numberColor, numberSize, numFieldOffsetY;
    public boolean numberBold;
    public String logBtnText;
    public int logBtnTextColor, logBtnTextSize, logBtnOffsetY, logBtnWidth, logBtnHeight;
    public boolean logBtnTextBold;
    public Drawable logBtnImg;
    public final List<CustomView> customViews = new ArrayList<>();
    public String[] privacyText = {"", "", "", "", ""};
    public String privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl;
    public int privacyBaseColor, privacyLinkColor, privacyOffsetBottomY, privacyTextSize;
    public boolean privacySmhHidden;
    public Drawable uncheckedImg, checkedImg;
    public int checkBoxWidth, checkBoxHeight;
    public boolean checkBoxHidden, privacyState;

    /**
     * A view added to the page; isFinish closes the page after its click.
     */
    public static class CustomView {
        public final View view;
        public final boolean isFinish;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean isFinish, ShanYanCustomInterface listener) {
            this.view = view;
            this.isFinish = isFinish;
            this.listener = listener;
        }
    }

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();

        /**
         * Shows the page as a centred box of width x height.
         */
        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY,
                boolean isBottom) {
            config.dialogTheme = isDialog;
            config.dialogWidth = width;
            config.dialogHeight = height;
            return this;
        }

        public Builder setDialogDimAmount(float amount) {
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setNavText(String text) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        public Builder setNavReturnImgPath(Drawable drawable) {
            return this;
        }

        public Builder setNavReturnBtnWidth(int width) {
            return this;
        }

        public Builder setNavReturnBtnHeight(int height) {
            return this;
        }

        public Builder setNavReturnBtnOffsetRightX(int x) {
            return this;
        }

        public Builder setNavReturnImgHidden(boolean hidden) {
            return this;
        }

        public Builder setAuthNavHidden(boolean hidden) {
            return this;
        }

        public Builder setLogoImgPath(Drawable drawable) {
            return this;
        }

        public Builder setLogoWidth(int width) {
            return this;
        }

        public Builder setLogoHeight(int height) {
            return this;
        }

        public Builder setLogoOffsetY(int y) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNumberColor(int color) {
            config.numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int y) {
            config.numFieldOffsetY = y;
            return this;
        }

        public Builder setNumberSize(int size) {
            config.numberSize = size;
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            config.numberBold = bold;
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setSloganOffsetY(int y) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            return this;
        }

        /**
         * The SDK's own brand line; the page never shows one.
         */
        public Builder setShanYanSloganHidden(boolean hidden) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            config.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnTextBold(boolean bold) {
            config.logBtnTextBold = bold;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            config.logBtnImg = drawable;
            return this;
        }

        public Builder setLogBtnOffsetY(int y) {
            config.logBtnOffsetY = y;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            config.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            config.logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            config.logBtnHeight = height;
            return this;
        }

        /**
         * The view keeps its own layout params; inNavBar is moot as the page has no title bar.
         */
        public Builder addCustomView(View view, boolean isFinish, boolean inNavBar, ShanYanCustomInterface listener) {
            config.customViews.add(new CustomView(view, isFinish, listener));
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            return this;
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean center) {
            return this;
        }

        public Builder setPrivacyOffsetX(int x) {
            return this;
        }

        /**
         * The texts around the agreements; the page reads text1 + one + text3 + two + text5.
         */
        public Builder setPrivacyText(String text1, String text2, String text3, String text4, String text5) {
            config.privacyText = new String[]{text1, text2, text3, text4, text5};
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOneName = name;
            config.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwoName = name;
            config.privacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            config.privacyBaseColor = baseColor;
            config.privacyLinkColor = linkColor;
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int y) {
            config.privacyOffsetBottomY = y;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            config.privacyTextSize = size;
            return this;
        }

        /**
         * Hides the 《》 around the agreement names.
         */
        public Builder setPrivacySmhHidden(boolean hidden) {
            config.privacySmhHidden = hidden;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable drawable) {
            config.uncheckedImg = drawable;
            return this;
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            config.checkedImg = drawable;
            return this;
        }

        public Builder setCheckBoxWH(int width, int height) {
            config.checkBoxWidth = width;
            config.checkBoxHeight = height;
            return this;
        }

        public Builder setcheckBoxOffsetXY(int x, int y) {
            return this;
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            return this;
        }

        public Builder setCheckBoxHidden(boolean hidden) {
            config.checkBoxHidden = hidden;
            return this;
        }

        /**
         * Whether the privacy box starts checked.
         */
        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
