/*
 * Opens the feedback web screen from a game activity behind a one-second tap guard. show first
 * checks isFastDoubleClick and then stores the activity in a field. On the UI thread it builds an
 * intent for JfeedbackActivity and starts it through a wrapper that logs the call first.
 */
package com.torlenex.game.social.feedback;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.safedk.android.utils.Logger;

public class JFeedbackManager {
    private final String TAG = "JFeedback";
    private static long lastClickTime;

    private Activity activity2 = null;

    /**
     * Returns true when less than 1000 ms have passed since the last accepted call, and only an
     * accepted call moves lastClickTime. Taps at 0, 600 and 1200 ms accept the first and third.
     * The field is static, so the guard is shared by every instance.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( timeD < 1000 ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void show(Activity activity) {
        if( isFastDoubleClick() ) {
            return;
        }
        activity2 = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity2, JfeedbackActivity.class);
                startActivityLogged(activity2, intent);
                Log.d("beed", "Web拉起");
            }

            // Logs the call and skips a null intent
            public static void startActivityLogged(Activity activity, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                // With no intent to start, the method returns after the log line.
                if (intent == null) {
                    return;
                }
                activity.startActivity(intent);
            }
        });
    }

}
