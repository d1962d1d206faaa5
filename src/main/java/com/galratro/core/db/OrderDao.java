/*
 * Stores orders that still await a pay result as Gson JSON keyed by order number, with the time
 * each was saved. PayManager saves each new order here, then later prunes rows older than a day
 * with update, lists the remaining order numbers, loads the paid ones with findAll and removes
 * them with delete. The single instance is rebuilt whenever a different application context is
 * passed in.
 */
package com.galratro.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galratro.core.common.bean.PayInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 待查询支付结果的订单，24 小时后失效
 */
public class OrderDao {
    /**
     * 24 × 60 × 60 = 86,400 fits in an int, and the long factor makes the product 86,400,000 ms a
     * long.
     */
    private static final long VALID_TIME = 24 * 60 * 60 * 1000L;
    private static OrderDao sInstance;
    private final Context mAppContext;
    private final DBHelper mHelper;

    private OrderDao(Context appContext) {
        mAppContext = appContext;
        mHelper = new DBHelper(appContext);
    }

    public static synchronized OrderDao getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Compared by reference: a call with another application context replaces the instance and
        // its DBHelper.
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new OrderDao(appContext);
        }
        return sInstance;
    }

    public void save(PayInfo payInfo) {
        ContentValues values = new ContentValues();
        values.put("order_no", payInfo.getOrder_no());
        values.put("json", new Gson().toJson(payInfo));
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE means saving the same order_no again overwrites json and resets time,
        // which restarts the 24-hour window.
        mHelper.getWritableDatabase().insertWithOnConflict("orders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<String> findAllOrderNo() {
        List<String> list = new ArrayList<>();
        Cursor cursor = mHelper.getReadableDatabase().rawQuery("SELECT order_no FROM orders", null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /**
     * 删除过期订单
     */
    public void update() {
        // Removes rows saved more than VALID_TIME ago; e.g. a row stamped 1,000,000,000 goes once
        // now passes 1,086,400,000.
        mHelper.getWritableDatabase().delete("orders", "time < ?",
                new String[]{String.valueOf(System.currentTimeMillis() - VALID_TIME)});
    }

    public List<PayInfo> findAll(List<String> orderNos) {
        List<PayInfo> list = new ArrayList<>();
        for (String orderNo : orderNos) {
            Cursor cursor = mHelper.getReadableDatabase().rawQuery(
                    "SELECT json FROM orders WHERE order_no = ?", new String[]{orderNo});
            // order_no is the primary key, so at most one row matches; numbers with no row are
            // skipped and the result can be shorter than orderNos.
            if (cursor.moveToNext()) {
                list.add(new Gson().fromJson(cursor.getString(0), PayInfo.class));
            }
            cursor.close();
        }
        return list;
    }

    public void delete(List<String> orderNos) {
        for (String orderNo : orderNos) {
            // One delete per number; a number with no row deletes nothing.
            mHelper.getWritableDatabase().delete("orders", "order_no = ?", new String[]{orderNo});
        }
    }
}
