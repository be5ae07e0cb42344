/*
 * Formats the current moment as a 17-digit string of year, month, day, hours, minutes, seconds and
 * milliseconds with no separators, in the device's default time zone.
 */
package com.company.grant.pda.config;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeHelper {
    /**
     * 获取当前时间字符串(年月日时分秒毫秒)
     */
    @SuppressLint("SimpleDateFormat")
    public static String getNowTime() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sdf.format(date);
    }
}
