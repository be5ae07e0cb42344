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
        Calendar Cld = Calendar.getInstance();
        int year = Cld.get(Calendar.YEAR);
        int month = Cld.get(Calendar.MONTH) + 1;
        int day = Cld.get(Calendar.DAY_OF_MONTH);
        int hour = Cld.get(Calendar.HOUR_OF_DAY);
        int minute = Cld.get(Calendar.MINUTE);
        int second = Cld.get(Calendar.SECOND);
        int mill = Cld.get(Calendar.MILLISECOND);
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sdf.format(date);
    }
}
