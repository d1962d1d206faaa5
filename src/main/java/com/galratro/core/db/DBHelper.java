/*
 * Opens the local SQLite database at schema version 1 and creates its two tables, users keyed by
 * account and orders keyed by order number, each row stamped with a millisecond time.
 */
package com.galratro.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地库：保存的账号和未完成的订单
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "zk_union.db";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users (account TEXT PRIMARY KEY, password TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE orders (order_no TEXT PRIMARY KEY, json TEXT, time INTEGER)");
    }

    /**
     * Empty, so raising the version passed to super would leave the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
