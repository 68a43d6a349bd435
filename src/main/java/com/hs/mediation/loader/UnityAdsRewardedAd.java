/*
 * Adapts a Unity Ads rewarded placement to the mediation layer's full-screen ad contract. A load
 * is posted to the UI thread, and UnityAds.load reports back through an anonymous listener. On
 * success it marks the ad loaded and hands up a FullScreenAdWrapper; on failure it converts
 * Unity's error into the layer's error type. show() needs a prior successful load, no earlier show
 * start and a running top activity. Its listener turns Unity's show events into impression, click,
 * complete, close and impression-error actions, and isLoaded and hasShown together decide
 * readiness.
 */
package com.hs.mediation.loader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.hs.ads.AdError;
import com.hs.ads.AdSourceHelper;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.SLog;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.FullScreenAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IFullScreenAd;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsRewardedAd extends BaseUnityAdsAd implements IFullScreenAd {
    private static final String TAG = "UnityAds.RewardedAd";
    /**
     * True from Unity's show start until its show complete, so it marks the span in which this ad
     * is on screen.
     */
    private boolean mIsRewardedAdShowing;
    /**
     * Volatile so that a write from the Unity load callback is visible to whichever thread later
     * calls isAdReady.
     */
    private volatile boolean isLoaded;

    public UnityAdsRewardedAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        // Runs startLoad through the shared task helper's UI callback task, so UnityAds.load is
        // called on the UI thread rather than on the caller's thread.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                startLoad();
            }
        });
    }

    private void startLoad() {
        SLog.d(TAG, "UnityAds.RewardedAd#startLoad spotId = " + getSpotId());

        UnityAds.load(getSpotId(), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                SLog.i(TAG, "UnityAds.RewardedAd#onAdLoaded placementId:" + placementId + ", duration:" + getLoadDuration());
                // Set before onAdLoaded so that a listener checking isAdReady inside the loaded
                // callback already sees true.
                isLoaded = true;
                onAdLoaded(new FullScreenAdWrapper(getAdInfo(), UnityAdsRewardedAd.this));
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                SLog.i(TAG, "UnityAds.RewardedAd#onAdFailedToLoad spotId:" + placementId + ", duration:" + getLoadDuration() + ", error:" + message);
                // parseToHsError maps Unity's load error enum and message into the mediation
                // error; isLoaded is not touched on this path.
                onAdLoadError(parseToHsError(error, message));
            }
        });
    }


    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED_AD;
    }

    @Override
    public boolean isAdReady() {
        // True once a load succeeded and until a show has started.
        return isLoaded && !hasShown;
    }

    /**
     * Never cleared in this class, so after the first show start isAdReady returns false and this
     * instance cannot show again.
     */
    private boolean hasShown;

    @Override
    public void show() {

        // The activity comes from the lifecycle tracker, not from the caller; if none is running
        // or the ad is not ready, nothing is shown and only a warning is logged.
        Activity activity = CommonActivityLifecycle.getInstance().getRunningTopActivity();
        if (isAdReady() && activity != null) {

            UnityAds.show(activity, getSpotId(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    SLog.d(TAG, "UnityAds.RewardedAd#onUnityAdsShowFailure placementId:" + placementId + ", message:" + message);
                    // Wraps the failure as an AdError with code 6001 and Unity's message under the
                    // "adError" key; if building that map throws, listeners still get a bare
                    // impression-error action.
                    try {
                        Map<String, Object> extraKeys = new HashMap<>();
                        AdError adError = new AdError(6001, message);
                        extraKeys.put("adError", adError);
                        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extraKeys);
                    } catch (Throwable t) {
                        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
                    }

                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    SLog.d(TAG, "UnityAds.RewardedAd#onUnityAdsShowStart placementId = " + placementId);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                    // Registers this network and format as currently showing a full-screen ad; the
                    // matching removal is in onUnityAdsShowComplete.
                    AdSourceHelper.addShowingSingleFullScreenAd(getNetworkName(), getAdFormat());
                    mIsRewardedAdShowing = true;
                    hasShown = true;
                    notifyAdRevenue(getAdInfo());
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    SLog.d(TAG, "UnityAds.RewardedAd#onUnityAdsShowClick placementId = " + placementId);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    SLog.d(TAG, "UnityAds.RewardedAd#onUnityAdsShowComplete placementId:" + placementId + "state:" + state.name());
                    // Only COMPLETED counts as reward completion; any other state, such as
                    // SKIPPED, still reaches the closed action below without a complete action.
                    if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                        notifyAdAction(IAdListener.AdAction.AD_ACTION_COMPLETE);
                    }
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
                    AdSourceHelper.removeShowingSingleFullScreenAd(getNetworkName(), getAdFormat());
                    mIsRewardedAdShowing = false;
                }
            });
        } else {
            Log.w(TAG, "The rewarded ad wasn't ready yet.");
        }
    }


}
