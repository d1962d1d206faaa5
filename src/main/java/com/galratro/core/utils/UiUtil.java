/*
 * Static UI helpers for the SDK screens: toasts, dp/px conversion, base64 image decoding, a
 * password check and a progress dialog. The toast helpers can be called from any thread and switch
 * to the main thread when needed. showProgressDialog and hideProgressDialog share a map keyed by
 * context: showing reuses the entry for that context, and hiding removes and dismisses it. One
 * Activity can be held weakly as a global reference.
 */
package com.galratro.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 界面工具：提示、尺寸换算、图片解码、加载框
 */
public class UiUtil {
    /**
     * Keyed by context, so each context has at most one progress dialog at a time.
     */
    private static final Map<Context, ProgressDialog> sDialogs = new WeakHashMap<>();
    private static WeakReference<Activity> sGlobleActivity;

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToastOnUiThread(Context context, String msg) {
        showOnUiThread(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToastOnUiThread(Context context, String msg) {
        showOnUiThread(context, msg, Toast.LENGTH_LONG);
    }

    private static void showOnUiThread(final Context context, final String msg, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        };
        // On the main thread the toast shows at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
        // 27.5, plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image, so callers can
        // get null here.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Drawable base64ToDrawable(String base64) {
        return new BitmapDrawable(null, base64ToBitmap(base64));
    }

    /**
     * @return 逗号分隔
     */
    public static String list2String(List<String> list) {
        // ["a","b"] becomes "a,b", and an empty list becomes "".
        return TextUtils.join(",", list);
    }

    /**
     * 密码须为 6-20 位字母或数字，不符合时提示原因
     */
    public static boolean validatePassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            showShortToastOnUiThread(context, "密码不能为空");
            return false;
        }
        // The pattern must match the whole string: "abc123" passes, while "abc12" (too short) and
        // "abc_123" (underscore) fail.
        if (!password.matches("^[A-Za-z0-9]{6,20}$")) {
            showShortToastOnUiThread(context, "密码须为6-20位字母或数字");
            return false;
        }
        return true;
    }

    public static void showProgressDialog(final Context context) {
        runOnUi(context, new Runnable() {
            @Override
            public void run() {
                // Reusing the stored dialog keeps repeated calls from stacking several dialogs on
                // one screen. setCancelable(false) stops the back key from dismissing it.
                ProgressDialog dialog = sDialogs.get(context);
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setMessage("加载中...");
                    dialog.setCancelable(false);
                    sDialogs.put(context, dialog);
                }
                dialog.show();
            }
        });
    }

    public static void hideProgressDialog(final Context context) {
        runOnUi(context, new Runnable() {
            @Override
            public void run() {
                // The entry is removed even when the dialog is not showing, so the next show
                // builds a new dialog.
                ProgressDialog dialog = sDialogs.remove(context);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private static void runOnUi(Context context, Runnable runnable) {
        // A context that is not an Activity runs the work on the calling thread, so the caller
        // must already be on the main thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    public static Activity getGlobleActivity() {
        return sGlobleActivity == null ? null : sGlobleActivity.get();
    }

    public static void setGlobleActivity(Activity activity) {
        // A weak reference keeps a finished Activity from being held in memory; getGlobleActivity
        // returns null once it is collected.
        sGlobleActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
