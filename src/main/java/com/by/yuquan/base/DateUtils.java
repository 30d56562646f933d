package com.by.yuquan.base;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /** Formats a time in milliseconds, e.g. with "yyyy-MM-dd HH:mm:ss". */
    public static String longToString(long time, String format) {
        return new SimpleDateFormat(format).format(new Date(time));
    }
}
