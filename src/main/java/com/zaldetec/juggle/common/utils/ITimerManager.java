/*
 * Runs keyed one-shot timeouts on a one-second polling tick. initTimer creates the task list and a
 * BiTimerUtil counting down 24 hours. Each tick fires and removes every task whose end time is
 * within 500 ms, calling that task's own listener. timer_stop and timer_start record pause and
 * resume timestamps, so the next tick can push every end time forward by the paused span.
 * initTimer must run before addTask or deleteTask, because the list is created there and cleared
 * by timer_taskList_destroy.
 */
package com.zaldetec.juggle.common.utils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 计时器
 */
public class ITimerManager {

    String TAG = "ITimerManager";

    private BiTimerUtil timerUtil = null;
    private ArrayList<ETimerMessage> taskList = null;

    /**
     * 暂停时候的时间戳
     */
    private long stopTimeStamp = 0;
    /**
     * 开启时候的时间戳
     */
    private long startTimeStamp = 0;
    /**
     * 获取当前时间戳(单位：毫秒)
     */
    public long getCurrentStamp() {
        return System.currentTimeMillis();
    };

    public void initTimer(){
        if(taskList == null){
            taskList = new ArrayList<ETimerMessage>();
        }
        if(timerUtil != null){
            timerUtil.cancel();
            timerUtil = null;
        }
        // The 24-hour countdown bounds polling. Once it elapses, onFinish does nothing, so tasks
        // are checked again only after timer_start or initTimer restarts the countdown.
        timerUtil = new BiTimerUtil( 1000 * 60 * 60 * 24, 1000, new BiTimerUtil.TimeStatus() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (taskList.size() > 0) {
                    long cuStamp = getCurrentStamp();
                    AptLog.d(TAG, "每间隔1秒检查1次写入的任务 " + String.valueOf(cuStamp));
                    // temp is the same list, not a copy. Removals are collected in delTemp and
                    // applied after the loop, so a listener must not add or remove tasks during
                    // its end callback.
                    ArrayList<ETimerMessage> temp = taskList;
                    ArrayList<ETimerMessage> delTemp = new ArrayList<ETimerMessage>();
                    for (ETimerMessage msg : temp) {
                        long addStamp = 0;
                        // Example: stopping at 10,000 and resuming at 25,000 gives addStamp
                        // 15,000, which is added to each task's end. stopTimeStamp is reset after
                        // the loop, so the shift is applied once.
                        if (stopTimeStamp != 0) {
                            addStamp = startTimeStamp - stopTimeStamp; // 暂停期间的时长
                        }
                        AptLog.d(TAG, "task中end补充离开时段的差值 " + String.valueOf(addStamp));
                        msg.end += addStamp;
                        // A task can fire up to half a second before its end time, which is in
                        // milliseconds, and later if ticks were missed.
                        if (msg.end - cuStamp <= 500) {
                            msg.listener.end(msg);
                            delTemp.add(msg);
                        }
                    }
                    stopTimeStamp = 0; // 重置
                    for (ETimerMessage delItem : delTemp) {
                        taskList.remove(delItem);
                    }
                }else{
                    // Resetting here too means a pause with no tasks never shifts tasks added
                    // later.
                    stopTimeStamp = 0; // 重置
                    AptLog.d(TAG, "未收到定时任务");
                }
            }

            @Override
            public void onFinish() {

            }
        });

        timer_start();
    }

    public void timer_start() {
        if(timerUtil != null){
            timerUtil.start();
            startTimeStamp = getCurrentStamp(); // 获取此时的时间戳
            AptLog.d(TAG, "开启，时间戳 " + String.valueOf(startTimeStamp));
        }else{
            AptLog.e(TAG, "定时器指针为null，无法start！");
        }
    }

    public void timer_stop() {
        if(timerUtil != null){
            timerUtil.cancel();
            stopTimeStamp = getCurrentStamp(); // 获取此时的时间戳
            AptLog.d(TAG, "离开，时间戳 " + String.valueOf(stopTimeStamp));
        }

    }

    public void timer_taskList_destroy(){
        timer_stop();
        taskList = null;
    }

    /**
     * 添加定时器任务，key已存在时不重复添加
     */
    public void addTask(String key, long start, long interval, UnaTimerListener listener){
        // interval is in seconds and start in milliseconds: start 1,000,000 with interval 30 gives
        // end 1,030,000. A duplicate key keeps the existing task and drops the new listener.
        ETimerMessage msg = new ETimerMessage(key,start,interval,start+(1000*interval),listener);
        Boolean isCheck = false;

        for (ETimerMessage msg2 : taskList) {
            if(msg2.key.equals(key)){
                isCheck = true;
            }
        }
        if(!isCheck){
            taskList.add(msg);
        }
    };

    /**
     * 删除定时器任务
     */
    public void deleteTask(String key,Boolean isActiveClose,UnaTimerListener listener){
        // Does nothing unless isActiveClose is true. Then every task with the key is removed and
        // reported to the listener passed here, not to the task's own listener.
        if(isActiveClose){
            Iterator<ETimerMessage> iterator = taskList.iterator();
            while (iterator.hasNext()) {
                ETimerMessage msg = iterator.next();
                if(msg.key.equals(key)){
                    iterator.remove();
                    listener.end(msg);
                }
            }
        }

    };

    public static class ETimerMessage {
        public String key;
        public long start;
        public long interval;
        public long end;
        public UnaTimerListener listener;

        ETimerMessage(String idx, long cur, long inter, long e, UnaTimerListener l){
            key = idx;
            start = cur;
            interval = inter;
            end = e;
            listener = l;
        };
    }

    public interface UnaTimerListener {
        void end(ETimerMessage msg);
    }
}
