/*
 * Base for a single network ad: it runs one load attempt per AdInfo and reports the result and
 * later display events to listeners. load() records the start time and returns a cached AdWrapper
 * at once if the spot has one; otherwise it arms a main-thread timeout and calls innerLoad(),
 * which subclasses override to start the network request. Subclasses report back through
 * onAdLoaded or onAdLoadError, and either one clears the timeout, updates the AdInfo load status
 * and forwards to the AdLoadInnerListener. After display, notifyAdAction turns actions into
 * AdActionListener calls and remembers whether completion arrived, so the close callback can
 * report it.
 */
package com.hs.ads.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hs.ads.AdError;
import com.hs.ads.core.AdCacheManager;
import com.hs.common.NotifyAdHelper;
import com.hs.config.ConfigBidResponseHelper;
import com.hs.stats.AdFunnelStats;
import com.hs.utils.log.Logger;

import java.util.Map;

/**
 * Base Ad
 */
public abstract class HSBaseAd {
    private static final String TAG = "HSBaseAd";
    /**
     * Ad Listener For SDK -> ad unit
     */
    private IAdListener.AdActionListener mAdActionListener;
    private IAdListener.AdLoadInnerListener mAdLoadInnerListener;

    /**
     * The handler reacts only to this code, so any other message posted to it is ignored.
     */
    private static final int MSG_TIMEOUT = 7;//ad load time out in handler
    /**
     * Bound to the main looper, so the timeout's onAdLoadError runs on the main thread whatever
     * thread called load().
     */
    private final Handler mHandler;

    protected String mSpotId;
    private final Context mContext;

    private AdInfo mAdInfo;

    /**
     * Set by AD_ACTION_COMPLETE and passed to onAdClosed; only resetFullAdHasComplete clears it,
     * so it carries over between shows until that is called.
     */
    private boolean mRewardedAdHasComplete;

    public HSBaseAd(Context context, String spotId) {
        this.mContext = context;
        mSpotId = spotId;

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Fires only if neither onAdLoaded nor onAdLoadError has removed the pending
                // message first.
                if (msg != null && msg.what == MSG_TIMEOUT) {
                    onAdLoadError(AdError.TIMEOUT_ERROR);
                }
            }
        };
    }

    /**
     * Methods that require inherit override
     *
     * @return AdFormat
     */
    public abstract AdFormat getAdFormat();


    /**
     * Tag used to track the third-party SDK
     */
    public abstract String getTrackKey();

    /**
     * Get AdNetworkName
     *
     * @return Name
     */
    public abstract String getNetworkName();

    /**
     * Get AdNetworkId
     *
     * @return Id
     */
    public abstract int getNetworkId();

    /**
     * Is Ad Ready After loaded
     *
     * @return boolean
     */
    public abstract boolean isAdReady();

    public Context getContext() {
        return mContext;
    }

    public AdInfo getAdInfo() {
        return mAdInfo;
    }

    public void resetFullAdHasComplete() {
        mRewardedAdHasComplete = false;
    }

    public String getAdUnitId() {
        // Empty string until load() has stored an AdInfo.
        return mAdInfo == null ? "" : mAdInfo.getUnitId();
    }

    public void setAdLoadListener(IAdListener.AdLoadInnerListener adLoadInnerListener) {
        this.mAdLoadInnerListener = adLoadInnerListener;
    }

    void setAdActionListener(IAdListener.AdActionListener adActionListener) {
        this.mAdActionListener = adActionListener;
    }

    /**
     * adInfo must be non-null because it is used before it is stored. Load status codes are 1 here
     * on start, 2 on success and 3 on failure.
     */
    public void load(AdInfo adInfo) {
        adInfo.updateLoadStatus(1);
        this.mAdInfo = adInfo;

        // getLoadDuration reads "load_time" back, so it must be stored before any outcome can be
        // reported.
        adInfo.putExtra("load_time", System.currentTimeMillis());
        AdFunnelStats.collectMediationLoad(getAdUnitId(), adInfo, null);

        // A valid cached wrapper for this spot skips the network load: it is reported with isCache
        // true and no timeout is armed.
        AdWrapper cachedAdWrapper = AdCacheManager.getInstance().getCachedAdBySpotId(adInfo);
        if (cachedAdWrapper != null) {
            Logger.d(TAG, "cache not null");
            onAdLoaded(cachedAdWrapper, true);
            return;
        }
        Logger.d(TAG, "cache is null");

        // Armed before innerLoad, so even a synchronous result from innerLoad finds and cancels
        // it. For example, a load timeout of 10000 yields TIMEOUT_ERROR after 10 s unless a result
        // arrives first.
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, adInfo.getLoadTimeOut());
        // Any Throwable from innerLoad becomes UNKNOWN_ERROR carrying the exception message, so
        // the load listener still hears back.
        try {
            innerLoad();
        } catch (Throwable e) {
            onAdLoadError(new AdError(AdError.UNKNOWN_ERROR.getErrorCode(), e.getMessage()));
        }
    }

    /**
     * The default does nothing, so without an override a load can end only through the timeout.
     */
    protected void innerLoad() {

    }

    public String getAdDetail() {
        return "";
    }

    public double getEcpm() {
        // -1.0 means no AdInfo has been loaded yet.
        return mAdInfo == null ? -1.0 : mAdInfo.getEcpm();
    }

    public String getSpotId() {
        return mSpotId;
    }

    protected long getLoadDuration() {
        // Needs load() to have run, since mAdInfo is dereferenced. If "load_time" is missing, the
        // default 0 makes the result the current epoch time.
        return System.currentTimeMillis() - mAdInfo.getLongExtra("load_time", 0L);
    }

    protected void onAdLoaded(AdWrapper adWrapper) {
        onAdLoaded(adWrapper, false);
    }

    protected void onAdLoaded(AdWrapper adWrapper, boolean isCache) {
        // A null wrapper is reported as NO_FILL, which also starts the spot's no-fill back-off.
        if (adWrapper == null) {
            onAdLoadError(AdError.NO_FILL);
            return;
        }

        // Clearing all messages cancels the pending timeout, so a late TIMEOUT_ERROR cannot follow
        // this success.
        mHandler.removeCallbacksAndMessages(null);
        mAdInfo.updateLoadStatus(2, isCache);

        AdFunnelStats.collectMediationLoadSuccess(getAdUnitId(), mAdInfo);
        if (mAdLoadInnerListener != null) {
            mAdLoadInnerListener.onAdLoaded(mAdInfo, adWrapper);
        }
    }

    /**
     * Reached from the timeout, from an exception in innerLoad, from a null wrapper or from a
     * subclass. mAdInfo must already be set by load().
     */
    protected void onAdLoadError(AdError e) {
        mHandler.removeCallbacksAndMessages(null);
        mAdInfo.updateLoadStatus(3, e);

        if (mAdLoadInnerListener != null) {
            mAdLoadInnerListener.onAdLoadError(mAdInfo, e);
        }

        // mark error
        if (e == AdError.NO_FILL) {
            // While this mark is active, AdCacheManager.hasNoFillError reports the spot as
            // blocked, for 30 s per recorded no-fill and at most five minutes.
            AdCacheManager.getInstance().setHasNoFillError(mSpotId);
        }
        AdFunnelStats.collectMediationLoadFail(getAdUnitId(), mAdInfo, e);
    }

    public void notifyAdAction(IAdListener.AdAction adAction) {
        notifyAdAction(adAction, null);
    }

    public void notifyAdAction(IAdListener.AdAction adAction, Map<String, Object> extras) {
        // Actions that arrive before setAdActionListener are only logged and then dropped.
        if (mAdActionListener == null) {
            Logger.d(TAG, "notifyAdAction mAdActionListener null:" + adAction.getActionName());
            return;
        }
        switch (adAction) {
            case AD_ACTION_CLICKED:
                mAdActionListener.onAdClicked();
                break;
            case AD_ACTION_CLOSED:
                // Tells the listener whether COMPLETE came earlier, then calls the destroy() hook.
                mAdActionListener.onAdClosed(mRewardedAdHasComplete);
                destroy();
                break;
            case AD_ACTION_IMPRESSION:
                mAdActionListener.onAdImpression();
                requestImpressionTracker();
                break;
            case AD_ACTION_IMPRESSION_ERROR:
                // Falls back to UNKNOWN_ERROR unless extras hold an AdError under "adError".
                AdError adError = AdError.UNKNOWN_ERROR;
                if (extras != null && extras.get("adError") instanceof AdError) {
                    adError = (AdError) extras.get("adError");
                }
                mAdActionListener.onAdImpressionError(adError);
                break;
            case AD_ACTION_COMPLETE:
                mAdActionListener.onAdCompleted();
                // Recorded so that a later close reports rewarded as true.
                mRewardedAdHasComplete = true;
                break;
            default:
                break;
        }
    }

    private void requestImpressionTracker() {
        NotifyAdHelper.requestImpressionTracker(getAdUnitId(), mSpotId, getNetworkId());
    }

    public void notifyAdRevenue(AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }

        AdFunnelStats.collectMediationRevenue(getAdUnitId(), adInfo);
    }

    protected void destroy() {
    }

    protected boolean isBiddingLoad() {
        AdInfo adInfo = getAdInfo();
        return adInfo != null && adInfo.isBidding();
    }

    /**
     * The token is looked up by unit id together with this ad's network id.
     */
    protected String getBidTokenFromServer(String unitId) {
        return ConfigBidResponseHelper.getBiddingTokenFromServer(
                unitId, getNetworkId());
    }
}
