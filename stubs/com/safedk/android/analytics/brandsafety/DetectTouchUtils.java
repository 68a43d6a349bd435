// Stand-in for the SafeDK runtime: lets the project's code run here; not SafeDK.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public class DetectTouchUtils {
    public static void activityOnTouch(String sdk, MotionEvent event) {
        Log.d("SafeDK", "activityOnTouch " + sdk + " " + MotionEvent.actionToString(event.getAction()));
    }
}
