// Stand-in for the SafeDK runtime: lets the project's code run here; not SafeDK.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String sdk) {
        Log.d("SafeDK", "detectAdClick " + sdk + " " + intent);
    }
}
