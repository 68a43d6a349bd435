/*
 * Sets up IronSource in demand-only mode for interstitial, rewarded video and banner units. It
 * forwards app activity resume and pause to IronSource, and records loaded banner placement ids so
 * a banner can be destroyed later. initialize succeeds at most once, and only when a top activity
 * and an app key are both present. It takes no listener and reports no result. addLoadedAd and
 * destroyLastAd share the placement list.
 */
package com.hs.mediation.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hs.ads.AdSourceHelper;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.SLog;
import com.hs.api.HsAdSdk;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.sdk.controller.ControllerActivity;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class IronSourceHelper {
    private static final String TAG = "IronSourceHelper";
    private static final String FALLBACK_USER_ID = "userId";
    /**
     * Set only after the activity and key checks pass. An early return leaves it false, so a later
     * call tries again.
     */
    private static final AtomicBoolean hasInit = new AtomicBoolean();
    /**
     * A list, not a set: adding an id twice keeps two entries, and each remove drops one.
     */
    private static final CopyOnWriteArrayList<String> mBannerAds = new CopyOnWriteArrayList<>();

    public static void initialize(Context context) {
        if (hasInit.get()) {
            return;
        }
        // The user id is set on every call that passes the hasInit check, including calls that
        // then return for lack of an activity or key. An empty advertiser id falls back to a fixed
        // string.
        String advertiserId = IronSource.getAdvertiserId(context);
        IronSource.setUserId(TextUtils.isEmpty(advertiserId) ? FALLBACK_USER_ID : advertiserId);
        Activity activity = CommonActivityLifecycle.getInstance().getRunningTopActivity();
        if (activity == null) {
            return;
        }
        String appKey = AdSourceHelper.getAdSourceKey(2);
        SLog.d(TAG,"#initialize appKey = "+ appKey);
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        // Marked before the SDK calls, so the lifecycle callback below is registered only by this
        // single successful pass.
        hasInit.set(true);
        IronSource.initISDemandOnly(context, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
        IronSource.setConsent(HsAdSdk.canCollectUserInfo());
        CommonActivityLifecycle.getInstance().addActivityStatsCallBack(new CommonActivityLifecycle.ActivityStatsCallBack() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // IronSource's own activities are skipped, so only app activities drive onResume
                // and onPause.
                if (isIronSourceActivity(activity)) {
                    return;
                }
                IronSource.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (isIronSourceActivity(activity)) {
                    return;
                }
                IronSource.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            // Takes the package of ControllerActivity by cutting its class name at the last dot.
            // An activity counts as IronSource's if its class name contains that package, or the
            // literal package string as a second check. Any exception is logged and treated as not
            // IronSource's.
            private boolean isIronSourceActivity(Activity activity) {
                try {
                    String className = ControllerActivity.class.getName();
                    String packageName = className.substring(0, className.lastIndexOf("."));
                    String activityName = activity.getClass().getName();
                    // 如果currentActivity和ControllerActicity在同个包下(com.ironsource.sdk.controller),return
                    if (activityName.contains(packageName)) {
                        return true;
                    }
                    // 如果在sdk中(com.ironsource.sdk.controller),return
                    if (activityName.contains("com.ironsource.sdk.controller")) {
                        return true;
                    }
                } catch (Exception w) {
                    SLog.w(TAG, w);
                }
                return false;
            }
        });
        SLog.i(TAG,"#initialize finish , appKey = "+ appKey);
    }

    /**
     * Destroys a banner only when addLoadedAd recorded its placement id. Empty or unknown ids only
     * log. Exceptions from removal or destruction are swallowed.
     */
    public static void destroyLastAd(String placeId) {
        if (TextUtils.isEmpty(placeId)) {
            SLog.d(TAG,"#destroyLastAd no last banner ad:");
            return;
        }
        if (mBannerAds.contains(placeId)) {
            SLog.d(TAG,"#destroyLastAd banner:");
            try {
                // remove's return value guards destruction. If another thread removed the id after
                // the contains check, destroyISDemandOnlyBanner is not called.
                if (mBannerAds.remove(placeId)) {
                    IronSource.destroyISDemandOnlyBanner(placeId);
                    SLog.d(TAG,"#destroyLastAd finish");
                }
            } catch (Exception e) {
            }
        } else {
            SLog.d(TAG,"#destroyLastAd no last banner ad:");
        }

    }

    /**
     * No check for empty or duplicate ids: each call adds one entry, so one destroyLastAd removes
     * only one of them.
     */
    public static void addLoadedAd(String placeId) {
        SLog.d(TAG,"#addLoadedAd banner:"+placeId);
        mBannerAds.add(placeId);
    }
}
