/*
 * Keeps saved login accounts in the users table, one row per account with its password or token
 * and the time it was last saved. save writes or replaces a row and refreshes its time,
 * findAllByTimeOrder lists accounts newest first, update changes only the stored password, and
 * delete removes a row. As with OrderDao, the single instance is rebuilt when a different
 * application context is passed.
 */
package com.galratro.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galratro.core.common.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存的登录账号
 */
public class UserDao {
    private static UserDao sInstance;
    private final Context mAppContext;
    private final DBHelper mHelper;

    private UserDao(Context appContext) {
        mAppContext = appContext;
        mHelper = new DBHelper(appContext);
    }

    public static synchronized UserDao getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new UserDao(appContext);
        }
        return sInstance;
    }

    /**
     * 新增或覆盖账号，并记为最近登录
     */
    public void save(String account, String password) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("password", password);
        values.put("time", System.currentTimeMillis());
        // Replacing on the account key resets time, which moves that account to the head of
        // findAllByTimeOrder.
        mHelper.getWritableDatabase().insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return 最近登录的在前
     */
    public List<UserInfo> findAllByTimeOrder() {
        List<UserInfo> list = new ArrayList<>();
        Cursor cursor = mHelper.getReadableDatabase().rawQuery(
                "SELECT account, password FROM users ORDER BY time DESC, rowid DESC", null);
        while (cursor.moveToNext()) {
            UserInfo info = new UserInfo();
            info.setUserAccount(cursor.getString(0));
            info.setPassword(cursor.getString(1));
            list.add(info);
        }
        cursor.close();
        return list;
    }

    public void delete(String account) {
        mHelper.getWritableDatabase().delete("users", "account = ?", new String[]{account});
    }

    public void update(String account, String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        // time is left unchanged, so the account keeps its place in the list; an unknown account
        // updates no row.
        mHelper.getWritableDatabase().update("users", values, "account = ?", new String[]{account});
    }
}
