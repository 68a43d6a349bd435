/*
 * Base game activity whose static helpers let native code reach the JavaScript layer through the
 * shared AppActivity in app. evalString builds a window.<method>('<param>') call and runs it on
 * the GL thread. Failed ad callbacks are queued in jsTaskList by addJsTaskList and can be replayed
 * two at a time with invokeErrorJsList. foreCloseAd finishes stray activities after a delay,
 * reLoadGame relaunches the app, and touches go to DetectTouchUtils before normal dispatch.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.view.MotionEvent;

import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCocos2dxActivity extends Cocos2dxActivity {
    /**
     * Every static helper depends on this being set, but only evalString checks it for null.
     */
    static AppActivity app;


    /**
     * With app null, the call is reported as 1005 and dropped. With no GL view, it is reported as
     * 1007 and passed to addJsTaskList with result 2, which keeps it only for the ad callbacks.
     */
    public static void evalString(final String methods, final String parameter) {
        if (app == null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("s_stage", "preto-null");
                jsonObject.put("s_catch_code", "1005");
                jsonObject.put("s_catch_msg", "app == null");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GlDataManager.thinking.eventTracking("s_app_listener_catch", jsonObject);
            return;
        } else if (app.getGLSurfaceView() == null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("s_stage", "GLSurfaceView == null");
                jsonObject.put("s_catch_code", "1007");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GlDataManager.thinking.eventTracking("s_app_listener_catch", jsonObject);
            addJsTaskList(2, methods, "window." + methods + "('" + String.valueOf(parameter).replace("\\", "\\\\").replace("'", "\\'") + "')");
            return;
        }
        try {
            // Backslashes are doubled before quotes are escaped, so the backslash added for a
            // quote is not doubled again: a'b\c becomes a\'b\\c inside the quoted argument. A null
            // parameter becomes the text null.
            String js = "window." + methods + "('" + String.valueOf(parameter).replace("\\", "\\\\").replace("'", "\\'") + "')";

            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Ad callbacks are traced before and after evaluation; the second event
                        // carries the bridge result, e.g. preto_1_1.
                        if ("adCallback".equals(methods) || "adCallback2".equals(methods)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("s_stage", "preto");
                            jsonObject.put("s_msg", parameter);
                            GlDataManager.thinking.eventTracking("s_jni_stage", jsonObject);
                        }

                        int result = Cocos2dxJavascriptJavaBridge.evalString(js);
                        // Any bridge result other than 1 counts as failure and goes to
                        // addJsTaskList.
                        if (1 != result) {
                            GameCocos2dxActivity.addJsTaskList(result, methods, js);
                        }
                        if ("adCallback".equals(methods) || "adCallback2".equals(methods)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("s_stage", "preto_1_" + result);
                            jsonObject.put("s_msg", parameter);
                            GlDataManager.thinking.eventTracking("s_jni_stage", jsonObject);
                        }
                    } catch (Exception e) {
                        // Failures inside the GL runnable are reported as 1005 instead of being
                        // thrown on the GL thread.
                        JSONObject jsonObject1 = new JSONObject();
                        try {
                            jsonObject1.put("s_catch_code", "1005");
                            jsonObject1.put("s_catch_msg", e.toString());
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        GlDataManager.thinking.eventTracking("s_app_listener_catch", jsonObject1);
                    }
                }
            });

        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("s_catch_code", "1005");
                jsonObject.put("s_catch_msg", e);
            } catch (JSONException exx) {
                exx.printStackTrace();
            }
            GlDataManager.thinking.eventTracking("s_app_listener_catch", jsonObject);
        }
    }

    public static void foreCloseAd() {
        // One-shot timer that calls closeOtherActivity on app's application after 500 ms. It
        // cancels itself in finally so the timer thread ends even on failure. A null app raises an
        // exception that is caught and printed.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    GameApplication application = (GameApplication) app.getApplication();
                    application.closeOtherActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    timer.cancel();
                }
            }
        };
        timer.schedule(task, 500);
    }

    /**
     * Failed ad-callback scripts in insertion order; only addJsTaskList adds to it.
     */
    static ArrayList<String> jsTaskList = new ArrayList<>();

    /**
     * Posts at most the first two scripts of the given list to the GL thread and removes them, so
     * a list of five keeps three for a later call. Replayed results are not checked, so a script
     * that fails again is not queued again.
     */
    public static void invokeErrorJsList(ArrayList<String> jsTaskList2) {
        int i = 0;
        Iterator<String> iterator = jsTaskList2.iterator();
        while (iterator.hasNext()) {
            String js = iterator.next();
            if (i < 2) {
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxJavascriptJavaBridge.evalString(js);
                        } catch (Exception e) {
                            JSONObject jsonObject1 = new JSONObject();
                            try {
                                jsonObject1.put("s_catch_code", "1005");
                                jsonObject1.put("s_catch_msg", e.toString());
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            GlDataManager.thinking.eventTracking("s_app_listener_catch", jsonObject1);
                        }
                    }
                });
                iterator.remove();
            }
            i++;
        }
    }

    public static void addJsTaskList(int result, String methods, String js) {
        // Only adCallback and adCallback2 are queued and reported with the failing result; calls
        // for other methods are ignored here.
        if ("adCallback".equals(methods) || "adCallback2".equals(methods)) {
            jsTaskList.add(js);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("s_stage", "js_error_" + result);
                jsonObject.put("s_catch_code", "1007");
                jsonObject.put("s_catch_msg", "js_error_" + result);
                jsonObject.put("s_method", methods);
                jsonObject.put("s_js", js);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GlDataManager.thinking.eventTracking("s_app_listener_catch", jsonObject);

        }
    }

    public static void reLoadGame() {
        // Builds this package's launch intent with FLAG_ACTIVITY_CLEAR_TOP and a REBOOT extra set
        // to reboot, and starts it from app.
        Intent i = app.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(app.getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("REBOOT", "reboot");
        safedk_AppActivity_startActivity_ed3af5fcb570281f804e1e7f38f0f052(app, i);
    }

    public static void safedk_AppActivity_startActivity_ed3af5fcb570281f804e1e7f38f0f052(AppActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lorg/cocos2dx/javascript/AppActivity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is skipped; otherwise the intent goes to BrandSafetyUtils.detectAdClick
        // and is then started from the given activity.
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        activity.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch goes to DetectTouchUtils first; the returned value is that of the normal
        // dispatch.
        DetectTouchUtils.activityOnTouch("org.coco2dx", ev);
        return super.dispatchTouchEvent(ev);
    }
}
