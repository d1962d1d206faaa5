package com.galratro.core.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Tells whether a runtime permission is granted to the app.
 */
public class ZKPermissionManager {

    private static ZKPermissionManager instance;
    private Context context;

    public static synchronized ZKPermissionManager getSingleInstance() {
        if (instance == null) {
            instance = new ZKPermissionManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * scene names the caller's use of the permissions; the answer does not depend on it.
     */
    public Permission getPermissiom(String scene) {
        return new Permission();
    }

    public class Permission {

        public boolean checkPermissionCompatible(String permission) {
            // From API 29 pictures are written through MediaStore, which needs no permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                return true;
            }
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
