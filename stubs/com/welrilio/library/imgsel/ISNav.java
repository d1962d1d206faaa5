// Stand-in for the image selector library's entry point (com.welrilio.library.imgsel).
package com.welrilio.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welrilio.library.imgsel.common.ImageLoader;
import com.welrilio.library.imgsel.config.ISListConfig;
import com.welrilio.library.imgsel.ui.ISListActivity;

import java.util.ArrayList;

/**
 * Opens the picture list and hands the picked paths to the callback.
 */
public class ISNav {
    private static ISNav instance;
    private ImageLoader imageLoader;
    private imageSelectCallBack callBack;

    public interface imageSelectCallBack {
        void callBack(ArrayList<String> data);
    }

    public static ISNav getInstance() {
        if (instance == null) {
            instance = new ISNav();
        }
        return instance;
    }

    /**
     * The loader fills the list's thumbnails.
     */
    public void init(ImageLoader loader, Context context) {
        this.imageLoader = loader;
    }

    public void setCallBack(imageSelectCallBack callBack) {
        this.callBack = callBack;
    }

    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ISListActivity.class), requestCode);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public imageSelectCallBack getCallBack() {
        return callBack;
    }
}
