/*
 * Saves a base64 image, optionally given as a data URI, into the shared image collection through
 * MediaStore, and returns the Uri of the new entry.
 */
package com.galratro.core.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片保存
 */
public class ImageUtil {

    /**
     * 把 base64（可带 data:image/...;base64, 前缀）图片存入系统相册
     */
    public static Uri savePic(Context context, String picture) {
        String mimeType = "image/png";
        String base64 = picture;
        // For "data:image/jpeg;base64,AAAA" the head is "image/jpeg;base64", so the type becomes
        // "image/jpeg" and the payload is everything after the first comma. If the head has no
        // ';', the type stays image/png.
        if (picture.startsWith("data:") && picture.contains(",")) {
            String head = picture.substring(5, picture.indexOf(','));
            if (head.contains(";")) {
                mimeType = head.substring(0, head.indexOf(';'));
            }
            base64 = picture.substring(picture.indexOf(',') + 1);
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "zk_" + System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        } catch (IOException e) {
            // A failed write is only logged. The Uri of the inserted entry is still returned.
            LogUtil.e("savePic error " + e.getMessage());
        }
        return uri;
    }
}
