/*
 * Static helpers for the current epoch time in milliseconds and the fixed lengths of a day
 * (86,400,000 ms) and an hour (3,600,000 ms).
 */
package org.cocos2dx.javascript;

public class DateTimeUtils {
    /**
     * 获取当前时间戳(为java中Long型)
     */
    public static long getTimeStameLong2() {


        return System.currentTimeMillis();
    }

    public static long getNormalOneDayMillis() {
        return 24 * 60 * 60 * 1000l;
    }

    public static long getNormalhourMillis() {
        return 60 * 60 * 1000l;
    }

}
