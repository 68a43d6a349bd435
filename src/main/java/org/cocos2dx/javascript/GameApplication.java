/*
 * Base application that keeps a list of live activities and a count of started-but-not-stopped
 * activities, both fed by the activity lifecycle callbacks. closeOtherActivity uses the list to
 * finish every activity other than AppActivity. It reports what it finds to the tracking SDK as
 * s_app_listener_catch events.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.zaldetec.juggle.common.base.UBaseApplication;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class GameApplication extends UBaseApplication implements android.app.Application.ActivityLifecycleCallbacks {
    private final String TAG = "GameApplication";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Handles three cases by list size. With two or more, each non-AppActivity is reported with
     * code 1007 and finished. With exactly one that is not an AppActivity, it is only reported,
     * with code 1008. With none, an "ALL destroyed" event is sent. Any exception, such as a JSON
     * or tracking failure, is caught and printed.
     */
    public void closeOtherActivity() {
        try {
            synchronized (activityList) {
            int activitySize = activityList.size();
            if (activitySize > 1) {
                for (Activity activity : activityList) {
                    if (activity instanceof AppActivity)
                        continue;
                    boolean isFinish = activity.isFinishing();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("s_stage", "fore_finish");
                    jsonObject.put("s_catch_code", "1007");
                    jsonObject.put("s_catch_msg", activity + "==isF=" + isFinish);
                    GlDataManager.thinking.eventTracking("s_app_listener_catch", jsonObject);
                    activity.finish();
                }

            } else if (activitySize == 1) {
                Activity activity = activityList.get(0);
                if (!(activity instanceof AppActivity)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("s_stage", "AppActivity destroyed");
                    jsonObject.put("s_catch_code", "1008");
                    jsonObject.put("s_catch_msg", "left" + activity.toString());
                    GlDataManager.thinking.eventTracking("s_app_listener_catch", jsonObject);
                }


            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("s_stage", "ALL destroyed");
                jsonObject.put("s_catch_code", "1008");
                jsonObject.put("s_catch_msg", "ALL destroyed");
                GlDataManager.thinking.eventTracking("s_app_listener_catch", jsonObject);

            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Every access here synchronizes on the list, because closeOtherActivity is also called from
     * the timer thread in GameCocos2dxActivity.foreCloseAd.
     */
    ArrayList<Activity> activityList = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activityList) {
            activityList.add(activity);
        }
    }


    @Override
    public void onActivityStarted(Activity activity) {
        actInt++;

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * Net count of started minus stopped activities. For example, two starts and one stop leave 1,
     * and 0 means no activity is in the started state.
     */
    int actInt = 0;

    @Override
    public void onActivityStopped(Activity activity) {
        actInt--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activityList) {
            activityList.remove(activity);
        }

    }
}
