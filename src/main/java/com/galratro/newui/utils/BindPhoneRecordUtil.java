/*
 * Decides whether to show the bind-phone prompt, keeping one-shot flags in the sp_user_data_record
 * preferences file. One rule allows one prompt per whole day since install, and another allows one
 * prompt per calendar date after payment, at most twice overall.
 */
package com.galratro.newui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.utils.LogUtil;

import java.util.Calendar;

public class BindPhoneRecordUtil {
    private static final String FIRST_INSTALL_TIME = "first_install_time";
    private static final String LAST_INSTALL_VERSION = "last_install_version";
    private static final String SHOULD_BIND_PHONE = "should_bind_phone";
    private static final String SP_USER_DATA_RECORD = "sp_user_data_record";
    private static final String INSTALL_AND_UPGRADE_ENTER_TIME = "install_and_upgrade_enter_time";
    private static final String FIRST_INSTALL_VERSION = "first_install_version";
    private static long sFirstEnterTime = 0;
    private static int sLastInstallVersion = 0;
    private static long sFirstInstallTime = 0;
    private static boolean sRefresh = false;

    /**
     * @return 安装时长(小时)
     */
    private static int getInstallTime() {
        long curTime = System.currentTimeMillis();
        long difference = curTime - DeviceInfo.getInstance().getPackageTime();
        return convertMillis2Hour(difference);
    }

    /**
     * Day is whole install days; for example 50 hours gives day 2 and key should_bind_phone2.
     */
    public static Boolean isShouldShowBindPhone(Context context) {
        int installTime = getInstallTime();
        LogUtil.d("已经安装：" + installTime + "小时");
        SharedPreferences sp = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_MULTI_PROCESS);
        Boolean isShouldShow = false;
        int day = installTime / 24;
        if (day != 0) {
            // The flag defaults to true and is cleared right away, so only the first call on each
            // install day returns true.
            isShouldShow = sp.getBoolean(SHOULD_BIND_PHONE + day, true);
            LogUtil.d("isShouldShowBindPhone:", day + "");
            sp.edit().putBoolean(SHOULD_BIND_PHONE + day, false).apply();
            return isShouldShow;
        }

        // During the first 24 hours the plain key is read with default false and nothing is
        // written.
        return sp.getBoolean(SHOULD_BIND_PHONE, false);
    }

    public static Boolean isPayAndInvokeBindPhone(Context context) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); // 获取当前年份
        int month = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        StringBuilder stringBuilder = new StringBuilder();
        // The per-day key is the date as yyyyMMdd, so no two dates share one.
        stringBuilder.append(year * 10000 + month * 100 + day);
        Boolean isShouldShow = true;
        SharedPreferences sp = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_MULTI_PROCESS);
        // The counter starts at 1 and grows only when a date's first call returns true.
        int showTimes = sp.getInt("should_bind_phone_isPayAndInvokeBindPhone", 1);
        isShouldShow = sp.getBoolean(SHOULD_BIND_PHONE + stringBuilder.toString(), true);
        // Trace: on date A the count is 1, so it returns true and becomes 2; a second call on A
        // returns false; on date B it returns true and becomes 3; from then on it always returns
        // false, giving at most two prompts.
        if (showTimes < 3) {
            sp.edit().putBoolean(SHOULD_BIND_PHONE + stringBuilder.toString(), false).apply();
            if (isShouldShow) {
                sp.edit().putInt("should_bind_phone_isPayAndInvokeBindPhone", showTimes + 1).apply();
            }
            return isShouldShow;
        } else {
            return false;
        }

    }

    private static int convertMillis2Hour(long duration) {

        // Integer division truncates, so 7,199,999 ms gives 1 hour.
        long hours = duration / (60 * 60 * 1000);
        LogUtil.d("convertMillis2Hour:"+duration);

        return (int) hours;
    }

}
