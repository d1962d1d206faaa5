package com.galratro.core.toploadingview;

import android.content.Context;
import android.view.View;

/**
 * Loading bar shown at the top of a login screen.
 */
public class TopLoadingView extends View {

    public TopLoadingView(Context context) {
        super(context);
    }
}
