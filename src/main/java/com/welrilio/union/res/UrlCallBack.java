/*
 * Either hands over the chosen Uri or gives a failure message.
 */
package com.welrilio.union.res;

import android.net.Uri;

/**
 * 选择图片结果回调
 */
public interface UrlCallBack {
    void onSuccess(Uri uri);

    void onFail(String msg);
}
