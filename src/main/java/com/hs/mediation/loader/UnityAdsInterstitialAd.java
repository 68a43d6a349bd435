/*
 * Loads and shows a Unity Ads interstitial, using the spot id as the placement id. doStartLoadAd
 * posts startLoad to the UI thread. A successful load sets isLoaded and reports a full-screen
 * wrapper around this object. show needs isAdReady and a running top activity. Its listener maps
 * Unity's show callbacks to impression, click, close and error actions, and it registers the ad
 * with AdSourceHelper as showing from show start until completion.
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

/**
 * The type Unity ads interstitial ad.
 */
public class UnityAdsInterstitialAd extends BaseUnityAdsAd implements IFullScreenAd {

    /**
     * Set in onUnityAdsShowStart. Once it is true, isAdReady returns false for this instance.
     */
    private boolean hasShown;

    /**
     * Set when the load succeeds.
     */
    private volatile boolean isLoaded;

    private static final String TAG = "UnityAds.InterstitialAd";

    /**
     * Instantiates a new Unity ads interstitial ad.
     *
     * @param context the context
     * @param spotId  the spot id
     */
    public UnityAdsInterstitialAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        // The load call is posted to the UI thread, and startLoad runs in that task.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                startLoad();
            }
        });
    }

    private void startLoad() {
        SLog.d(TAG, TAG + "#startLoad spotId = " + getSpotId());
        // A failed load leaves isLoaded unchanged and only reports the parsed error.
        UnityAds.load(getSpotId(), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                SLog.i(TAG, TAG + "#onAdLoaded spotId:" + getSpotId() + ", duration:" + getLoadDuration());
                // The flag is set before onAdLoaded, so readiness is already true when the load is
                // reported.
                isLoaded = true;
                onAdLoaded(new FullScreenAdWrapper(getAdInfo(), UnityAdsInterstitialAd.this));
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                SLog.i(TAG, TAG + "#onAdFailedToLoad spotId:" + getSpotId() + ", duration:" + getLoadDuration() + ", error:" + message);
                onAdLoadError(parseToHsError(error, message));
            }
        });

    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    /**
     * Example: after a successful load, isLoaded is true and hasShown is false, giving true. After
     * onUnityAdsShowStart, hasShown is true, giving false.
     */
    @Override
    public boolean isAdReady() {
        // This reflects whether a load succeeded and no show has started yet.
        return isLoaded && !hasShown;
    }

    @Override
    public void show() {
        // The activity is looked up before the readiness check. If either one is missing, only a
        // warning is logged and no listener callback follows.
        Activity activity = CommonActivityLifecycle.getInstance().getRunningTopActivity();
        if (isAdReady() && activity != null) {
            UnityAds.show(activity, mSpotId, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementReferenceId, UnityAds.UnityAdsShowError error, String message) {
                    SLog.d(TAG, TAG + "#onUnityAdsShowFailure spotId:" + mSpotId + ", message: " + message);
                    // If building the extras map or the AdError throws, the impression error is
                    // still reported, only without the extras.
                    try {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("adError", new AdError(6001, message));
                        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extra);
                    } catch (Throwable throwable) {
                        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
                    }
                }

                @Override
                public void onUnityAdsShowStart(String placementReferenceId) {
                    SLog.d(TAG, TAG + "#onUnityAdsShowStart placementReferenceId = " + placementReferenceId);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                    // The ad is marked as showing in AdSourceHelper, hasShown is set, and revenue
                    // is reported after the impression.
                    AdSourceHelper.addShowingSingleFullScreenAd(getNetworkName(), getAdFormat());
                    hasShown = true;
                    notifyAdRevenue(getAdInfo());
                }

                @Override
                public void onUnityAdsShowClick(String placementReferenceId) {
                    SLog.d(TAG, TAG + "#onUnityAdsShowClick spotId:" + mSpotId);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
                }

                @Override
                public void onUnityAdsShowComplete(String placementReferenceId, UnityAds.UnityAdsShowCompletionState state) {
                    SLog.d(TAG, TAG + "#onUnityAdsShowComplete spotId:" + mSpotId);
                    // Completion is reported as a close whatever the completion state is, and the
                    // ad is removed from AdSourceHelper's showing set registered at show start.
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
                    AdSourceHelper.removeShowingSingleFullScreenAd(getNetworkName(), getAdFormat());
                }
            });
        } else {
            Log.w(TAG, "The interstitial ad wasn't ready yet.");
        }
    }
}
