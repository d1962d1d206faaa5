// Stand-in for the image selector library's loader interface (com.welrilio.library.imgsel).
package com.welrilio.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * Supplied by the app: shows a picture file in an ImageView. The list never pauses loading, so
 * pauseDisplayImage and resumeDisplayImage are not called.
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);

    void pauseDisplayImage(Context context);

    void resumeDisplayImage(Context context);
}
