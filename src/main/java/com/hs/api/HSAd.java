/*
 * Base for ad units. load checks SDK initialization and connectivity, then a background task
 * gathers bid tokens for the unit's cached bidding adapters, waits for all of them, and syncs the
 * unit's config with those tokens. The task's callback either reruns the whole load, when bidding
 * adapters appeared only after the sync, or hands off to triggerInnerLoad. triggerInnerLoad
 * obtains the unit's loader manager, blocks overlapping start loads, and starts the load with an
 * inner listener that stores the result in mLoadedAd. Action events pass through an internal
 * listener that records funnel stats and then forwards them to the listener set by
 * setAdActionListener. destroy clears the context, and the task callback stops when it finds it
 * cleared.
 */
package com.hs.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hs.ads.AdError;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdInfo;
import com.hs.ads.base.AdSize;
import com.hs.ads.base.AdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.ads.core.AdCacheManager;
import com.hs.ads.core.AdLoadStrategy;
import com.hs.ads.core.AdLoaderManagerFactory;
import com.hs.ads.core.BaseAdLoaderManager;
import com.hs.common.AdSettingHelper;
import com.hs.common.BidTokenThread;
import com.hs.common.PlacementStrategy;
import com.hs.config.ConfigManager;
import com.hs.net.utils.NetworkChecker;
import com.hs.stats.AdCommonStats;
import com.hs.stats.AdFunnelStats;
import com.hs.utils.log.Logger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class HSAd {

    private static final String TAG = "HSAd";

    /**
     * Application context; destroy sets it to null, and the task callback uses that null as its
     * signal to stop.
     */
    protected Context mContext;

    protected String mUnitId;

    protected IAdListener.AdLoadListener mAdLoadListener;
    /**
     * Lazily built stats wrapper handed to shown ads. The public setter does not fill it; that
     * setter fills mObserverAdActionListener, which this wrapper forwards to.
     */
    private IAdListener.AdActionListener mAdActionListener;
    protected IAdListener.AdLoadInnerListener mAdLoadInnerListener;
    protected IAdListener.AdActionListener mObserverAdActionListener;

    /**
     * Last ad delivered by the loader; getLoadedAd replaces it with a cached ad when it is null or
     * no longer valid.
     */
    protected AdWrapper mLoadedAd;

    /**
     * Timing of the next load. load sets START_LOAD, and triggerInnerLoad overwrites it with the
     * manager's timing when a preload meets a running start load.
     */
    protected AdLoadStrategy.AdLoadTiming mLoadTiming = AdLoadStrategy.AdLoadTiming.DEFAULT;

    protected AtomicBoolean hasStartLoad = new AtomicBoolean(false);

    private Handler mHandler;

    /**
     * Obtained lazily from AdLoaderManagerFactory by unit id, and still held here after the
     * factory drops it on close or destroy.
     */
    protected BaseAdLoaderManager mAdLoaderManager;

    protected AdFormat mAdFormat;
    protected AdSize mAdSize;

    public HSAd(Context context, String unitId) {

        // Keeps the application context rather than the one passed in, so the ad does not hold an
        // activity alive.
        mContext = context.getApplicationContext();
        this.mUnitId = unitId;
        // Main-looper handler: a message with what == 1 cancels the current load with reason
        // callbackInTime. destroy removes all pending messages.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1 && mAdLoaderManager != null) {
                    mAdLoaderManager.cancelAdLoad("callbackInTime");
                }
            }
        };

    }

    public String getUnitId() {
        return mUnitId;
    }

    public void setAdLoadListener(IAdListener.AdLoadListener adLoadListener) {
        mAdLoadListener = adLoadListener;
    }

    public void setAdActionListener(IAdListener.AdActionListener adActionListener) {
        mObserverAdActionListener = adActionListener;
    }

    public abstract AdFormat getAdFormat();

    /**
     * Also true when no load happened on this instance but the unit cache holds an ad, because
     * getLoadedAd falls back to the cache.
     */
    public boolean isAdReady() {
        return getLoadedAd() != null;
    }

    public void load() {
        mLoadTiming = AdLoadStrategy.AdLoadTiming.START_LOAD;
        // 统一加载逻辑
        innerLoad(true);
    }

    /**
     * Clears the listeners and context, drops pending handler messages, cancels any running load,
     * and removes the unit's loader manager from the factory.
     */
    public void destroy() {
        mContext = null;
        mAdLoadListener = null;
        mAdActionListener = null;
        hasStartLoad.set(false);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        if (mAdLoaderManager != null) {
            mAdLoaderManager.cancelAdLoad("onDestroy");
        }
        AdLoaderManagerFactory.removeAdLoaderManager(mUnitId);
    }

    protected void innerLoad() {
        innerLoad(false);
    }

    /**
     * refresh is only passed on to triggerInnerLoad and doStartLoad. Both early failures report
     * through onFastFailed before any task is queued.
     */
    protected void innerLoad(boolean refresh) {
        if (!HsAdSdk.hasInitialized()){
            Logger.w(TAG, "The HS-Mediation SDK is not initialized!");
            onFastFailed(-2, "The HS-Mediation SDK is not initialized!", new AdError(2003,"The HS-Mediation SDK is not initialized!"));
            return;
        }

        if (!NetworkChecker.isAvailable(mContext)) {
            onFastFailed(-2, "no network connected", AdError.NETWORK_ERROR);
            return;
        }

        // Flags written in execute and read in callBack; atomics keep them consistent if the two
        // run on different threads.
        AtomicBoolean hasTriedBidding = new AtomicBoolean(false);
        AtomicBoolean hasBidding = new AtomicBoolean(false);
        AtomicBoolean isSuccess = new AtomicBoolean(false);

        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() throws Exception {
                Logger.d(TAG, "#innerLoad mUnitId="+mUnitId);

                // Adapters come from the unit's cached bidding list; a missing or unparsable cache
                // gives null, and bidding is skipped entirely.
                final JSONArray biddingAdapters = getBiddingArrayFromCache();
                int biddingCount = biddingAdapters == null ? 0 : biddingAdapters.length();
                JSONArray bidResultsArray = new JSONArray();
                if(biddingCount > 0){
                    hasTriedBidding.set(true);
                    // 收集 Waterfall - Bidding 队列（同类型的全部收集）
                    AdFunnelStats.collectWaterfallBidding(mUnitId, AdSettingHelper.getRequestUniqueId(mUnitId),getAdFormatString(),biddingCount);

                    // One count per adapter: each BidTokenThread gets the latch and the shared
                    // list, and await below blocks until biddingCount countdowns arrive, so the
                    // token list is final before the config sync.
                    CountDownLatch countDownLatch = new CountDownLatch(biddingCount);
                    // Copy-on-write list, so several token threads can add to it at once while
                    // this thread iterates it later.
                    CopyOnWriteArrayList<String> bidTokenList = new CopyOnWriteArrayList<>();
                    for (int i = 0; i < biddingCount; i++) {
                        JSONObject resultObject = (JSONObject) biddingAdapters.get(i);
                        BidTokenThread bidTokenThread = new BidTokenThread(mUnitId,resultObject,countDownLatch,bidTokenList);
                        bidTokenThread.start();
                    }
                    countDownLatch.await();
                    Logger.d(TAG, "#innerLoad countDownLatch finish bidTokenList=" + bidTokenList.size());

                    // 收集 Waterfall - Bidding 成功数
                    AdFunnelStats.collectWaterfallBiddingSuccess(mUnitId, AdSettingHelper.getRequestUniqueId(mUnitId),getAdFormatString(), bidTokenList.size());

                    // Each token is a JSON string; a token that is not valid JSON throws here and
                    // ends execute before the config sync, which leaves isSuccess false.
                    if(bidTokenList.size() > 0) {
                        for (String token : bidTokenList) {
                            bidResultsArray.put(new JSONObject(token));
                        }
                    }
                }

                Logger.d(TAG, "#innerLoad tryToSyncAdConfig");
                ConfigManager configManager = new ConfigManager();
                // mUnitId must be numeric: parseInt throws otherwise, isSuccess stays false, and
                // callBack then depends on cached config alone.
                boolean syncResult = configManager.tryToSyncAdConfig("start_load", Integer.parseInt(mUnitId),getAdFormatString(),bidResultsArray);
                isSuccess.set(syncResult);

            }

            @Override
            public void callBack(Exception e) {
                super.callBack(e);
                Logger.d(TAG, "#innerLoad callBack");
                // destroy clears mContext; a destroyed ad starts no further load.
                if (mContext == null) {
                    return;
                }
                // The load continues if the sync succeeded or the unit already has cached config;
                // only when both fail does it report SERVER_ERROR.
                String waterfallConfig = AdSettingHelper.getConfigByUnitId(mUnitId);
                // 如果接口请求失败，并且本地缓存也没有，直接返回
                if (!isSuccess.get() && TextUtils.isEmpty(waterfallConfig)) {
                    Logger.w(TAG, "config fetch fail return");
                    if (mAdLoadListener != null) {
                        mAdLoadListener.onAdLoadError(AdError.SERVER_ERROR);
                    }
                    return;
                  } else {
                    // Re-read after the sync, which may have filled the bidding cache.
                    JSONArray biddingAdapters = getBiddingArrayFromCache();
                    hasBidding.set(biddingAdapters != null && biddingAdapters.length() > 0);
                }

                // Example: a first load with an empty bidding cache skips bidding. If the sync
                // then stores two adapters, hasTriedBidding is false and hasBidding is true, so
                // innerLoad runs again and collects tokens this time. On that second pass
                // hasTriedBidding becomes true, so it goes on to triggerInnerLoad.
                if (hasTriedBidding.get() == false && hasBidding.get() == true) {
                    Logger.d(TAG, "#callBack refresh innerLoad");
                    innerLoad(refresh);
                } else {
                    Logger.d(TAG, "#callBack triggerInnerLoad");
                    triggerInnerLoad(refresh);
                }
            }
        });
    }

    /**
     * Returns null when the cached string is missing or is not a JSON array; the parse exception
     * is swallowed.
     */
    private JSONArray getBiddingArrayFromCache() {
        JSONArray cache_biddingAdapters = null;
        String jsonBiddingArray = AdSettingHelper.getBiddingAdaptersByUnitId(mUnitId);
        try {
            cache_biddingAdapters = new JSONArray(jsonBiddingArray);
        } catch (Exception ignore) {
        }
        return cache_biddingAdapters;
    }

    /**
     * The loader manager and format are each resolved once and then kept; if either is missing,
     * the load ends with PARAMETER_ERROR.
     */
    protected void triggerInnerLoad(boolean refresh) {
        Logger.d(TAG, "#triggerInnerLoad");
        // 收集：网络请求成功
        AdCommonStats.collectWaterFallRequestSuccess(String.valueOf(mUnitId),getAdFormatString());
        if (mAdLoaderManager == null) {
            mAdLoaderManager = AdLoaderManagerFactory.getAdLoaderManager(mContext, mUnitId);
        }
        if (mAdLoaderManager == null) {
            Logger.out(String.format("%s failed with AdLoaderManager = null, pls check Context or unitId", mUnitId));
            onFastFailed(-2, "no loader manager", AdError.PARAMETER_ERROR);
            return;
        }

        if (mAdFormat == null) {
            mAdFormat = getAdFormat();
        }
        if (mAdFormat == null) {
            Logger.out(String.format("%s failed with mAdFormat = null, pls check the DOC to use correct API", mUnitId));
            onFastFailed(-2, "no ad format", AdError.PARAMETER_ERROR);
            return;
        }

        // The loading check and markLoading run together under the lock, so two concurrent
        // triggers cannot both pass the check.
        synchronized (this) {
            // Only a running start load blocks. A preload requested meanwhile takes the manager's
            // timing and returns silently, a second start load is rejected with
            // LOAD_TOO_FREQUENTLY, and any other timing falls through. If the running load is not
            // a start load, the new load proceeds.
            if (mAdLoaderManager.isLoading() && isStartLoadTiming(mAdLoaderManager.getLoadTiming())) {

                if (isPreloadTiming(mLoadTiming)) {
                    mLoadTiming = mAdLoaderManager.getLoadTiming();
                    Logger.out(String.format("%s Cannot be preloaded on loading.", mUnitId));
                    return;
                }
                if (isStartLoadTiming(mLoadTiming)) {
                    Logger.d(TAG, String.format("%s failed with multi load on same time, it's loading , pls wait for callback", mUnitId));
                    mAdLoaderManager.setLoadTiming(mLoadTiming);
                    Logger.out(String.format("%s failed with multi load on same time, it's loading , pls wait for callback", mUnitId));
                    onFastFailed(-1, "is loading", AdError.LOAD_TOO_FREQUENTLY);
                    return;
                }
            }
            mAdLoaderManager.markLoading();
        }

        // start load
        doStartLoad(refresh);
    }

    protected void doStartLoad() {
        doStartLoad(false);
    }

    /**
     * Each setter returns the manager, so format, timing, listener and size are all set before
     * startLoad runs.
     */
    protected void doStartLoad(boolean refresh) {
        mAdLoaderManager
                .setAdFormat(getAdFormat())
                .setLoadTiming(mLoadTiming)
                .setAdListener(createAdLoadInnerListener(refresh))
                .setAdSize(mAdSize)
                .startLoad();
    }

    /**
     * The listener is created on first use and reused for every later load; refresh does not
     * change it.
     */
    protected IAdListener.AdLoadInnerListener createAdLoadInnerListener(boolean refresh) {
        if (mAdLoadInnerListener == null) {
            mAdLoadInnerListener = new IAdListener.AdLoadInnerListener() {
                @Override
                public void onAdLoaded(AdWrapper adWrapper) {
                    // Stored before notifying, so a listener that calls show or isAdReady already
                    // sees the new ad.
                    mLoadedAd = adWrapper;
                    if (mAdLoadListener != null) {
                        mAdLoadListener.onAdLoaded(HSAd.this);
                    }
                }
                @Override
                public void onAdLoadError(AdError error) {
                    if (mAdLoadListener != null) {
                        mAdLoadListener.onAdLoadError(error);
                    }
                }
            };
        }
        return mAdLoadInnerListener;
    }

    /**
     * Built lazily, so after destroy nulls it the next show builds a fresh wrapper.
     */
    protected IAdListener.AdActionListener getAdActionListener() {
        if (mAdActionListener == null) {
            mAdActionListener = getInternalAdActionListener();
        }
        return mAdActionListener;
    }

    /**
     * Each callback records a funnel stat against mLoadedAd, then forwards to the observer
     * listener if one is set; the completion callback only forwards.
     */
    protected IAdListener.AdActionListener getInternalAdActionListener() {
        return new IAdListener.AdActionListener() {
            @Override
            public void onAdImpressionError(AdError error) {
                // 兜底打点
                AdFunnelStats.collectMediationShowFail(mUnitId, mLoadedAd, error);
                if (mObserverAdActionListener != null) {
                    mObserverAdActionListener.onAdImpressionError(error);
                }
            }
            @Override
            public void onAdImpression() {
                Logger.d(TAG, "HsAd#onAdImpression mUnitId=" + mUnitId);
                // 兜底打点
                AdFunnelStats.collectMediationShow(mUnitId, mLoadedAd, null);
                if (mObserverAdActionListener != null) {
                    mObserverAdActionListener.onAdImpression();
                }
            }

            @Override
            public void onAdClicked() {
                // 兜底打点
                AdFunnelStats.collectMediationClick(mUnitId, mLoadedAd, null);
                if (mObserverAdActionListener != null) {
                    mObserverAdActionListener.onAdClicked();
                }
            }

            @Override
            public void onAdCompleted() {
                if (mObserverAdActionListener != null) {
                    mObserverAdActionListener.onAdCompleted();
                }

            }

            @Override
            public void onAdClosed(boolean rewarded) {
                // 兜底打点
                AdFunnelStats.collectMediationClose(mUnitId, mLoadedAd, null, rewarded);
                // Closing drops the unit's loader manager from the factory, so a later lookup by
                // unit id builds a new one.
                AdLoaderManagerFactory.removeAdLoaderManager(mUnitId);
                if (mObserverAdActionListener != null) {
                    mObserverAdActionListener.onAdClosed(rewarded);
                }
            }
        };
    }

    /**
     * Prefers the held ad while it is valid; otherwise takes any ad cached for the unit and keeps
     * it in mLoadedAd; returns null when neither exists.
     */
    protected AdWrapper getLoadedAd() {
        if (mLoadedAd != null && mLoadedAd.isValid()) {
            return mLoadedAd;
        }
        AdWrapper fromCacheAd = AdCacheManager.getInstance().getCachedAdByUnitId(mUnitId);
        if (fromCacheAd != null) {
            Logger.d(TAG, "#getLoadedAd mLoadedAd getFromCached =" + mLoadedAd);
            mLoadedAd = fromCacheAd;
            return mLoadedAd;
        }
        return null;
    }

    /**
     * Reports to the load listener first, then records a load-fail stat. The stat step swallows
     * any exception, such as one from a null format returned by getAdFormat. The error text
     * appears only in the log line.
     */
    private void onFastFailed(int errorCode, String error, AdError adError) {
        if (mAdLoadListener != null) {
            mAdLoadListener.onAdLoadError(adError);
        }
        Logger.w(TAG, "#onFastFailed for:" + error + ", error msg =" + adError.getErrorMessage());
        try {
            if (mAdFormat == null) {
                mAdFormat = getAdFormat();
            }
            AdFunnelStats.collectWaterFallLoadFail(mUnitId, mAdFormat.getName(), new PlacementStrategy(mUnitId, mAdFormat), adError.getErrorMessage());
        } catch (Exception ignore) {
        }
    }

    private boolean isStartLoadTiming(AdLoadStrategy.AdLoadTiming timing) {
        return timing == AdLoadStrategy.AdLoadTiming.START_LOAD;
    }

    private boolean isPreloadTiming(AdLoadStrategy.AdLoadTiming timing) {
        return timing == AdLoadStrategy.AdLoadTiming.PRELOAD || timing == AdLoadStrategy.AdLoadTiming.PRELOAD_AFTER_SHOWN;
    }


    /**
     * Calls getAdFormat directly, so this throws if a subclass returns null.
     */
    public String getAdFormatString() {
       return getAdFormat().getName();
    }

    /**
     * Reads mLoadedAd without the cache fallback, so it returns an empty string until an ad is
     * loaded here or fetched by getLoadedAd.
     */
    public String getLoadedAdNetworkName() {
        AdWrapper adWrapper = this.mLoadedAd;
        if (adWrapper == null) {
            return "";
        }
        if (adWrapper.getHsAd() == null) {
            return "";
        }
        return adWrapper.getHsAd().getNetworkName();
    }

    /**
     * Same rule as the network name: null while no ad is held, with no cache lookup.
     */
    public AdInfo getLoadedAdInfo() {
        AdWrapper adWrapper =  this.mLoadedAd;
        if (adWrapper == null) {
            return null;
        }
        return adWrapper.getAdInfo();
    }

}
