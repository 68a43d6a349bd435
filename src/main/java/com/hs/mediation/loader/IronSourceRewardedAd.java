/*
 * Loads and shows IronSource demand-only rewarded videos for one spot id, and turns the SDK
 * callbacks into this library's load results and ad actions. IronSource takes a single rewarded
 * listener for all instances, so a static dispatcher is installed and each callback is looked up
 * in a static map keyed by instance id. A load registers this object's listener under its spot id
 * before asking the SDK to load. A successful load wraps this object in a FullScreenAdWrapper, and
 * show only proceeds while the SDK reports the instance as available.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.hs.ads.AdError;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.FullScreenAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IFullScreenAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IronSourceRewardedAd extends BaseIronSourceAd implements IFullScreenAd {
    private static final String TAG = "IronSource.RewardedAd";
    /**
     * Shared by every instance of this class, with one entry per spot id, so a later load for the
     * same spot id replaces the earlier object's listener and further callbacks go to the newer
     * object.
     */
    private static final Map<String, ISDemandOnlyRewardedVideoListener> sListeners = new ConcurrentHashMap<>();
    /**
     * Installed as the single SDK-wide listener; each method forwards to the entry whose key
     * equals the callback's instanceId and drops the callback when no entry exists.
     */
    private static final ISDemandOnlyRewardedVideoListener sDispatcher = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            ISDemandOnlyRewardedVideoListener l = sListeners.get(instanceId);
            if (l != null) l.onRewardedVideoAdLoadSuccess(instanceId);
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            ISDemandOnlyRewardedVideoListener l = sListeners.get(instanceId);
            if (l != null) l.onRewardedVideoAdLoadFailed(instanceId, ironSourceError);
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            ISDemandOnlyRewardedVideoListener l = sListeners.get(instanceId);
            if (l != null) l.onRewardedVideoAdOpened(instanceId);
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            ISDemandOnlyRewardedVideoListener l = sListeners.get(instanceId);
            if (l != null) l.onRewardedVideoAdClosed(instanceId);
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            ISDemandOnlyRewardedVideoListener l = sListeners.get(instanceId);
            if (l != null) l.onRewardedVideoAdShowFailed(instanceId, ironSourceError);
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            ISDemandOnlyRewardedVideoListener l = sListeners.get(instanceId);
            if (l != null) l.onRewardedVideoAdClicked(instanceId);
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            ISDemandOnlyRewardedVideoListener l = sListeners.get(instanceId);
            if (l != null) l.onRewardedVideoAdRewarded(instanceId);
        }
    };
    private String mRewardedLoadedId;

    protected IronSourceRewardedAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        SLog.d(TAG, "IronSource.RewardedAd#startLoad spotId:" + mSpotId);
        // The listener is registered before the load request so that load callbacks reach this
        // instance. The listener is kept per spot id, and one shared listener forwards each
        // callback to the listener registered for its instanceId.
        initListeners();
        // The spot id is passed as the IronSource instance id, which is why the map key and the
        // instanceId in later callbacks match; the top running activity is read at the moment of
        // loading.
        IronSource.loadISDemandOnlyRewardedVideo(CommonActivityLifecycle.getInstance().getRunningTopActivity(),
                mSpotId);
    }

    private void initListeners() {
        // Each call builds a fresh listener that closes over this object, so its callbacks report
        // through this object's notify methods and load-duration timer.
        sListeners.put(mSpotId, new ISDemandOnlyRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(

                    String instanceId) {
                SLog.i(TAG, "IronSource.RewardedAd" + "IronSource.RewardedAd#onAdLoaded"
                        + " spotId:" + mSpotId + ", duration:" + getLoadDuration());
                onAdLoaded(new FullScreenAdWrapper(getAdInfo(), IronSourceRewardedAd.this));
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                SLog.i(TAG, "IronSource.RewardedAd" + "#onRewardedVideoAdLoadFailed"
                        + " spotId:" + mSpotId + ", duration:" + getLoadDuration()
                        + ", error:" + ironSourceError.toString());
                // The IronSource error is converted to this library's error type before being
                // reported as the load failure.
                onAdLoadError(parseToHsError(ironSourceError));
            }

            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                SLog.d(TAG, "IronSource.RewardedAd" + "#onRewardedVideoAdOpened"
                        + " spotId:" + mSpotId);
                // Opening the video counts as the impression, and revenue is reported at the same
                // moment with the current ad info.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                notifyAdRevenue(getAdInfo());
            }

            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                SLog.d(TAG, "IronSource.RewardedAd" + "#onRewardedVideoAdClosed"
                        + " spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }

            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, final IronSourceError ironSourceError) {
                SLog.d(TAG, "IronSource.RewardedAd" + "#onRewardedVideoAdShowFailed"
                        + " spotId:" + mSpotId + ", errorMessage:" + ironSourceError.toString());
                // The error is attached under the key "adError" with code 6001; if building that
                // extra throws, the impression error is still sent, only without details.
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("adError", new AdError(6001, ironSourceError.toString()));
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extra);
                } catch (Throwable ex) {
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
                }
            }

            @Override
            public void onRewardedVideoAdClicked(String instanceId) {
                SLog.d(TAG, "IronSource.RewardedAd" + "#onRewardedVideoAdClicked"
                        + " spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onRewardedVideoAdRewarded(String instanceId) {
                SLog.d(TAG, "IronSource.RewardedAd" + "#onRewardedVideoAdRewarded"
                        + " spotId:" + mSpotId);
                // A granted reward is reported as the complete action, while closing is reported
                // separately by onRewardedVideoAdClosed.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_COMPLETE);
            }
        });
        // Set on every load, but since it is the same static object each time, repeated calls
        // leave the same dispatcher in place.
        IronSource.setISDemandOnlyRewardedVideoListener(sDispatcher);
    }

    @Override
    public void show() {
        // Availability is asked of the SDK by spot id rather than kept in a local flag, so when
        // the SDK reports nothing available, nothing is shown and only a warning is logged.
        if (isAdReady()) {
            IronSource.showISDemandOnlyRewardedVideo(mSpotId);
        } else {
            Log.w(TAG, "The rewarded ad wasn't ready yet.");
        }
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED_AD;
    }

    @Override
    public boolean isAdReady() {
        return IronSource.isISDemandOnlyRewardedVideoAvailable(mSpotId);
    }
}
