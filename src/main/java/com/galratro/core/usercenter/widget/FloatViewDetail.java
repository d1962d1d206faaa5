package com.galratro.core.usercenter.widget;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.constants.Url;
import com.galratro.newui.dialog.CommonH5Tip;

/**
 * The user center page. While shown, UnionSDK's user center adapter hides and re-shows it.
 */
public class FloatViewDetail extends CommonH5Tip {

    private String mUid;
    private String mPage;

    public FloatViewDetail() {
        mTitle = "用户中心";
    }

    /**
     * url is the page key of a notice link; the user center opens on that page.
     */
    public void setBaseInfo(String account, String uid, String url) {
        mUid = uid;
        mPage = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri.Builder builder = Uri.parse(Url.USER_CENTER_URL).buildUpon();
        if (mUid != null) {
            builder.appendQueryParameter("uid", mUid);
        }
        if (mPage != null) {
            builder.appendQueryParameter("page", mPage);
        }
        mUrl = builder.toString();
        UnionSDK.getInstance().getmUserCenterAdpater().setDetail(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
