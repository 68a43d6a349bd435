/*
 * Adapts the platform CountDownTimer to a callback object: each tick and the final finish are
 * forwarded to the TimeStatus given at construction, which must be non-null. getTimeFormat
 * separately renders the current local time as year-month-day hours:minutes:seconds.milliseconds,
 * building a new SimpleDateFormat on each call.
 */
package com.zaldetec.juggle.common.utils;

import android.os.CountDownTimer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BiTimerUtil extends CountDownTimer {
    private final TimeStatus mCallback;

    public interface TimeStatus {
        void onTick(long millisUntilFinished);
        void onFinish();
    }

    public BiTimerUtil(long millisInFuture, long countDownInterval, TimeStatus callback) {
        super(millisInFuture, countDownInterval);
        this.mCallback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mCallback.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        mCallback.onFinish();
    }

    public static String getTimeFormat(){
        Date date = new Date();
        //获取时间格式 
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        //返回字符串型的时间
        return sdf.format(date);
    }
}
