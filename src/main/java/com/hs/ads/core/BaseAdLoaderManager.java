/*
 * Runs one load cycle for an ad unit: startLoad looks up a placement strategy for the unit id,
 * copies format, size and timing into it, and fires its waterfall items, each through a loader
 * created by reflection and run as a background task. Every loader reports to one shared inner
 * listener, which caches the ad and passes results to triggerOnSpotCallback. That method keeps the
 * best ad seen so far and either starts the next items or, once all items are finished or the load
 * is canceled, closes the cycle. Closing records the load status, removes the unit from the
 * strategy and loader registries, notifies the observer once on the UI thread, sends win/loss
 * notices to bidding items and records funnel stats. Atomic flags make notification and destroy
 * one-shot. Format, size and listener must be set before startLoad, because startLoad copies them
 * into the strategy.
 */
package com.hs.ads.core;

import android.content.Context;

import com.hs.ads.AdError;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdInfo;
import com.hs.ads.base.AdSize;
import com.hs.ads.base.AdWrapper;
import com.hs.ads.base.HSBaseAd;
import com.hs.ads.base.IAdListener;
import com.hs.common.AdSettingHelper;
import com.hs.common.NotifyAdHelper;
import com.hs.common.PlacementStrategy;
import com.hs.common.PlacementStrategyManager;
import com.hs.stats.AdFunnelStats;
import com.hs.utils.Reflector;
import com.hs.utils.log.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告加载逻辑管理
 */
public abstract class BaseAdLoaderManager {

    private static final String TAG = "BaseAdLoaderManager";

    /**
     * Used while no strategy is held; startLoad copies it into the strategy, and it is set back to
     * DEFAULT when every item has stopped loading.
     */
    protected AdLoadStrategy.AdLoadTiming mLoadTiming = AdLoadStrategy.AdLoadTiming.DEFAULT;
    /**
     * Set by startLoad and markLoading; cleared by resetFlags and when the final teardown in
     * triggerOnSpotCallback runs.
     */
    protected AtomicBoolean mIsLoading = new AtomicBoolean(false);

    private long mLastTriggerLoopLoadTS = 0;
    protected final Context mContext;
    protected String mUnitId;
    protected AdFormat mAdFormat;
    protected AdSize mAdSize;
    /**
     * Shared by every item loader and by the error paths; created only once by initListeners and
     * reused by later startLoad calls.
     */
    protected IAdListener.AdLoadInnerListener mAdLoadInnerListener;
    /**
     * External observer; notifyObserver delivers at most one result to it per cycle, on the UI
     * thread.
     */
    private IAdListener.AdLoadInnerListener mObserverAdLoadInnerListener;
    /**
     * Switched to true once by compareAndSet in triggerOnSpotCallback, so the closing bookkeeping
     * runs once per cycle; fireWaterfall and cancelAdLoad return early once it is set.
     */
    protected final AtomicBoolean hasFinishedLoad = new AtomicBoolean(false);
    /**
     * Null until startLoad, and set back to null at final teardown; several checks treat a null
     * strategy as finished or filled.
     */
    protected PlacementStrategy mPlacementStrategy;

    private final AtomicBoolean hasNotifiedObserver = new AtomicBoolean(false);
    /**
     * Records that onDestroy arrived before the observer was notified; the UI callback checks it
     * after the observer has run.
     */
    private final AtomicBoolean isWaitingToDestroy = new AtomicBoolean(false);
    private final AtomicBoolean isFirstCheckFastReturn = new AtomicBoolean(true);
    private final AtomicBoolean hasCanceled = new AtomicBoolean(false);
    private final AtomicBoolean hasDestroyed = new AtomicBoolean(false);
    /**
     * True only after teardown, once every item has stopped loading; cancelAdLoad then goes
     * straight to onDestroy.
     */
    protected boolean hasFinishedAllItems;

    /**
     * Start time of the first _startLoad in a cycle, used for the durations in logs; 0 means no
     * load has fired yet.
     */
    private long mLoadTimestamp;


    public BaseAdLoaderManager(Context context, String unitId) {
        this.mContext = context;
        mUnitId = unitId;
    }

    /**
     * Flags are reset only when the listener is first created, because an existing listener makes
     * this return at once.
     */
    private void initListeners() {
        if (mAdLoadInnerListener != null) {
            return;
        }
        hasFinishedLoad.set(false);
        hasNotifiedObserver.set(false);
        mAdLoadInnerListener = new IAdListener.AdLoadInnerListener() {
            @Override
            public void onAdLoaded(AdWrapper adWrapper) {
                // Every loaded ad is cached under the unit id before any filtering, so getLoadedAd
                // can still pick it up when no callback is triggered here.
                AdCacheManager.getInstance().setCachedAd(mUnitId, adWrapper);
                // A mediation result triggers the decision only when the strategy has no waterfall
                // items. For example, with two waterfall items, a loaded mediation ad is cached
                // but does not move the cycle forward.
                if (!adWrapper.getAdInfo().isMediation() || (mPlacementStrategy != null && mPlacementStrategy.getWaterfallItemsList().isEmpty())) {
                    triggerOnSpotCallback(adWrapper, null);
                }
            }

            @Override
            public void onAdLoadError(AdError adError) {
                triggerOnSpotCallback(null, adError);
            }

            @Override
            public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper) {
                super.onAdLoaded(adInfo, adWrapper);
            }

            @Override
            public void onAdLoadError(AdInfo adInfo, AdError adError) {
                // Same filter for per-item errors: mediation failures are dropped while waterfall
                // items exist.
                if (!adInfo.isMediation() || (mPlacementStrategy != null && mPlacementStrategy.getWaterfallItemsList().isEmpty())) {
                    super.onAdLoadError(adInfo, adError);
                }
            }
        };
    }

    public BaseAdLoaderManager setAdListener(IAdListener.AdLoadInnerListener innerListener) {
        this.mObserverAdLoadInnerListener = innerListener;
        return this;
    }

    public BaseAdLoaderManager setAdFormat(AdFormat format) {
        this.mAdFormat = format;
        return this;
    }

    public BaseAdLoaderManager setAdSize(AdSize adSize) {
        this.mAdSize = adSize;
        return this;
    }

    /**
     * Updates both the strategy and the local copy; startLoad later writes the local copy into the
     * strategy again.
     */
    public BaseAdLoaderManager setLoadTiming(AdLoadStrategy.AdLoadTiming loadTiming) {
        if (mPlacementStrategy != null) {
            mPlacementStrategy.setLoadTiming(loadTiming);
        }
        this.mLoadTiming = loadTiming;
        return this;
    }

    /**
     * Prefers the strategy's value while a strategy is held.
     */
    public AdLoadStrategy.AdLoadTiming getLoadTiming() {
        if (mPlacementStrategy != null) {
            return mPlacementStrategy.getLoadTiming();
        }
        return mLoadTiming;
    }

    /**
     * A strategy is looked up only when none is held. A fresh lookup clears hasDestroyed and
     * resets the flags, which starts a new cycle. With a strategy already held, a repeat call
     * continues the current cycle.
     */
    public void startLoad() {

        initListeners();

        if (mPlacementStrategy == null) {
            mPlacementStrategy = PlacementStrategyManager.getInstance()
                    .getPlacementStrategyById(mUnitId, mAdFormat);
            hasDestroyed.set(false);
            resetFlags();
        }

        // An unknown unit or an empty strategy gets status 3, the same value used for a failed
        // load, and PARAMETER_ERROR goes through the inner listener into triggerOnSpotCallback.
        if (mPlacementStrategy == null || mPlacementStrategy.isEmpty()) {
            if (mPlacementStrategy != null) {
                mPlacementStrategy.setLoadStatus(3);
            }

            Logger.out(String.format("Please check if the mUnitId[%s] is correct, or contact us", mUnitId));
            onAdLoadError(AdError.PARAMETER_ERROR);

            return;
        }

        // Copied on every call, so setter calls made before startLoad take effect.
        mPlacementStrategy.setLoadTiming(mLoadTiming);
        mPlacementStrategy.setAdFormat(mAdFormat);
        mPlacementStrategy.setAdSize(mAdSize);

        mIsLoading.set(true);

        // An AdError thrown while firing is turned into an ordinary error callback.
        try {
            _startLoad();
        } catch (AdError adError) {
            onAdLoadError(adError);
        }
    }

    /**
     * Called by startLoad and again from triggerOnSpotCallback after each item result, so each
     * result moves the waterfall forward. Synchronized together with fireWaterfall and
     * triggerOnSpotCallback.
     */
    protected synchronized void _startLoad() throws AdError {

        // When no item is idle or loading, nothing is fired; the best available ad is reported, or
        // NO_FILL if there is none.
        if (checkHasFinished()) {
            Logger.d(TAG, String.format("%s will break this request, as all items have finished", getIdForLogger()));
            onAdLoaded();
            return;
        }

        if (mPlacementStrategy != null) {
            mPlacementStrategy.fireLoad();
        }

        if (mLoadTimestamp == 0) {
            mLoadTimestamp = System.currentTimeMillis();
        }

        if (mPlacementStrategy != null) {
            // true marks this as a user load, which skips the second finished check inside
            // fireWaterfall.
            fireWaterfall(true);
            fireMediation();
        }
    }

    /**
     * 胜利者
     */
    private volatile AdWrapper mLoadedMaxBidAd;


    /**
     * Decides the winner and the next step. The current winner is first refilled from the cache.
     * It is replaced when it is null, invalid, or beaten by the new wrapper's win(). For example,
     * with valid ad A held and B arriving with B.win(A) true, B becomes the winner. An error call
     * passes null, which replaces the winner only when none is valid.
     */
    private synchronized void triggerOnSpotCallback(AdWrapper adWrapper, AdError adError) {

        if (adWrapper != null) {
            Logger.d(TAG, "#triggerOnSpotCallback adinfo =" + adWrapper.getAdInfo());
        }
        getLoadedAd();

        Logger.d(TAG, "#triggerOnSpotCallback mLoadedMaxBidAd =" + mLoadedMaxBidAd);


        if (mLoadedMaxBidAd == null || !mLoadedMaxBidAd.isValid()
                || (adWrapper != null && adWrapper.win(mLoadedMaxBidAd))) {
            mLoadedMaxBidAd = adWrapper;
            Logger.d(TAG, "#triggerOnSpotCallback mLoadedMaxBidAd reset=" + mLoadedMaxBidAd);
        }


        // Cancellation or all items finished closes the cycle; otherwise the next items are
        // started below.
        if (hasCanceled.get() || checkHasFinished()) {

            Logger.d(TAG, "#triggerOnSpotCallback has finish ");

            // Later item callbacks can still reach this branch, but compareAndSet lets the closing
            // bookkeeping run only once.
            if (hasFinishedLoad.compareAndSet(false, true)) {
                if (mLoadedMaxBidAd == null || !mLoadedMaxBidAd.isFastReturn()) {
                    Logger.d(TAG, String.format("%s has finished load of placement %s",
                            getIdForLogger(), mLoadedMaxBidAd == null ? "with no result" : "with CachedAd"));
                } else {
                    Logger.d(TAG, String.format("%s has FastReturn load of placement", getIdForLogger()));
                }

                if (mPlacementStrategy != null) {
                    // Status 2 when a winner exists, 3 when none does.
                    mPlacementStrategy.setLoadStatus(mLoadedMaxBidAd == null ? 3 : 2);
                }

                // The unit is removed from both registries before the observer is notified.
                PlacementStrategyManager.getInstance().removeFinishedPlacementStrategyById(mUnitId);
                AdLoaderManagerFactory.removeAdLoaderManager(mUnitId, false);

                notifyObserver(mLoadedMaxBidAd, adError);

                // Bidding items are told win or loss only after the observer notification has been
                // posted.
                notifyBidAdIfHas(mLoadedMaxBidAd);


                if (mPlacementStrategy != null) {
                    if (mLoadedMaxBidAd != null) {
                        AdFunnelStats.collectWaterFallLoadSuccess(mUnitId,
                                AdSettingHelper.getRequestUniqueId(mUnitId),
                                mAdFormat.getName(),
                                mLoadedMaxBidAd.getAdInfo().getRulesId(),
                                mPlacementStrategy);
                    } else {
                        AdFunnelStats.collectWaterFallLoadFail(mUnitId, mAdFormat.getName(), mPlacementStrategy, adError.getErrorMessage());
                    }

                }
            }

            // Teardown waits until no item is still loading. Each later callback re-enters this
            // branch and checks again until the last item stops. Clearing the strategy makes the
            // next startLoad look up a new one.
            if (mPlacementStrategy != null && !mPlacementStrategy.hasLoadingItem()) {
                Logger.d(TAG, String.format("%s has finished of placement and all item step into death", getIdForLogger()));
                mLoadTiming = AdLoadStrategy.AdLoadTiming.DEFAULT;
                mIsLoading.set(false);
                mPlacementStrategy = null;
                hasFinishedAllItems = true;
                onDestroy();
            }
            return;
        }

        Logger.d(TAG, "#triggerOnSpotCallback no finish ");

        Logger.d(TAG, String.format("%s#triggerOnSpotCallback will start next item with adError = %s", getIdForLogger(), adError));


        // Not finished yet, so the next batch of items is fired.
        try {
            _startLoad();
        } catch (AdError startException) {
            onAdLoadError(startException);
        }
    }

    /**
     * The flag is checked before posting and again with compareAndSet on the UI thread, so two
     * posts queued at the same time deliver only one result. Exceptions from the observer are
     * logged and swallowed.
     */
    private void notifyObserver(final AdWrapper adWrapper, final AdError adError) {
        Logger.d(TAG, "#notifyObserver adWrapper=" + adWrapper);

        if (mObserverAdLoadInnerListener != null && !hasNotifiedObserver.get()) {
            TaskHelper.getInstance().run(new Task.UICallBackTask() {
                @Override
                public void callBackOnUIThread() {

                    if (mObserverAdLoadInnerListener != null && hasNotifiedObserver.compareAndSet(false, true)) {
                        Logger.d(TAG, String.format("%s will notify observer with %s, duration = %s",
                                getIdForLogger(), adWrapper != null
                                        ? ("succeed, [" + adWrapper.getSpotId() + "]")
                                        : adError, System.currentTimeMillis() - mLoadTimestamp));
                        try {
                            Logger.d(TAG, "#notifyObserver callBackOnUIThread adWrapper=" + String.valueOf(adWrapper));
                            if (adWrapper != null) {
                                mObserverAdLoadInnerListener.onAdLoaded(adWrapper);
                            } else {
                                mObserverAdLoadInnerListener.onAdLoadError(adError);
                            }
                        } catch (Throwable e) {
                            Logger.w(TAG, e);
                        } finally {
                            //invoke user's callback will cost for a period of time, so we should
                            //check whether there is a pre-destroy-request after that method
                            if (isWaitingToDestroy.get()) {
                                onDestroy();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Each bidding item in the waterfall gets a win notice if its spot id matches the winner,
     * otherwise a loss notice, both with the winner's eCPM. For example, bidding items X and Y
     * with winner Y at eCPM 2.5 give X a loss at 2.5 and Y a win at 2.5. Nothing is sent when
     * there is no winner.
     */
    private void notifyBidAdIfHas(AdWrapper adWrapper) {
        //  需要通知竞价系统
        if (mPlacementStrategy != null && !mPlacementStrategy.isEmpty() && adWrapper != null) {
            for (AdInfo adInfo : mPlacementStrategy.getWaterfallItemsList()) {
                if (!adInfo.isBidding()) {
                    continue;
                }
                if (adInfo.getSpotId().equals(adWrapper.getSpotId())) {
                    notifyWinUrl(adWrapper.getAdInfo().getEcpm(), adInfo);
                } else {
                    notifyLossUrl(adWrapper.getAdInfo().getEcpm(), adInfo);
                }
            }
        }
    }


    private void notifyWinUrl(double ecpm, AdInfo adInfo) {

        NotifyAdHelper.notifyWinUrl(ecpm, adInfo);

    }

    private void notifyLossUrl(double ecpm, AdInfo adInfo) {

        NotifyAdHelper.notifyLossUrl(ecpm, adInfo);

    }


    protected void sendScheduleDelay(final long delay) {

    }

    protected long getMinFastReturnTime() {
        return 0;
    }

    protected void onAdLoaded() {
        onAdLoaded(false);
    }

    /**
     * Picks the winner through getLoadedAd; if there is none, it becomes a NO_FILL error.
     * Otherwise the fast-return flag is stored on it and it goes through the inner listener, which
     * caches it and, for a non-mediation ad, runs triggerOnSpotCallback.
     */
    protected void onAdLoaded(boolean isFastReturn) {
        AdWrapper adWrapper = getLoadedAd();
        if (adWrapper == null) {
            Logger.d(TAG, String.format("%s #onAdLoadError NO FILL", getIdForLogger()));
            onAdLoadError(AdError.NO_FILL);
            return;
        }
        adWrapper.setFastReturn(isFastReturn);

        if (mAdLoadInnerListener != null) {
            mAdLoadInnerListener.onAdLoaded(adWrapper);
        }
    }

    /**
     * Before startLoad has created the inner listener, the error is only logged.
     */
    protected void onAdLoadError(AdError error) {
        Logger.d(TAG, String.format("%s #onAdLoadError %s", getIdForLogger(), error));

        if (mAdLoadInnerListener != null) {
            mAdLoadInnerListener.onAdLoadError(error);
        }
    }

    protected synchronized void fireWaterfall() {
        fireWaterfall(false);
    }

    /**
     * Returns silently after a cancel, without a strategy, or after the final result. A non-user
     * call closes the cycle first if nothing is left to load.
     */
    protected synchronized void fireWaterfall(boolean isUserLoad) {

        if (hasCanceled.get() || mPlacementStrategy == null || hasFinishedLoad.get()) {
            return;
        }

        if (!isUserLoad && checkHasFinished()) {
            onAdLoaded();
            return;
        }


        // The strategy chooses which items to fire in this batch.
        List<AdInfo> adInfoList = mPlacementStrategy.findNextWaterfallItems(mUnitId, isUserLoad);
        Logger.d(TAG, "#fireWaterfall adInfoList=" + adInfoList.size());

        // A single item that already succeeded by passing restrictions ends the load at once with
        // status 2.
        if (adInfoList.size() == 1 && adInfoList.get(0).hasSucceedByPassingRestrictions()) {

            mPlacementStrategy.setLoadStatus(2);
            Logger.d(TAG, String.format("%s #dirty finished with %s", getIdForLogger(), adInfoList.get(0)));
            onAdLoaded();
            return;
        }

        // Records whether any loader started. If none started, because items were not idle or were
        // unsupported, and nothing is pending, the result is reported right away.
        boolean hasDoOne = false;
        for (AdInfo ad : adInfoList) {
            if (doLoadItem(ad)) {
                hasDoOne = true;
            }
        }

        if (!hasDoOne && checkHasFinished()) {
            onAdLoaded();
        }
    }

    protected void fireMediation() {
    }

    /**
     * 填充loading 状态
     */
    public BaseAdLoaderManager markLoading() {
        mIsLoading.set(true);
        return this;
    }

    /**
     * 判断当前LoaderManager 是不是 处于loading状态
     */
    public boolean isLoading() {
        return mIsLoading.get();
    }



    /**
     * 移除请求
     * @param errorMessage 移除的原因
     */
    public void cancelAdLoad(final String errorMessage) {

        // The cancel flag is set first, so the next callback into triggerOnSpotCallback treats its
        // result as final. A filled waterfall item is reported as loaded; otherwise CANCEL_ERROR
        // carries the given message.
        hasCanceled.set(true);

        if (hasFinishedAllItems) {
            onDestroy();
            return;
        }

        // The result has already been delivered, so there is nothing left to report.
        if (hasFinishedLoad.get()) {
            return;
        }

        if (checkHasFilled()) {
            Logger.d(TAG, "#cancelAdLoad Loaded");
            onAdLoaded();
        } else {
            Logger.d(TAG, "#cancelAdLoad error");
            onAdLoadError(AdError.CANCEL_ERROR.setErrorMessage(errorMessage));
        }
    }

    /**
     * hasDestroyed makes this one-shot until startLoad looks up a new strategy. If the observer
     * has not been notified yet, only the waiting flag is set and no request is canceled.
     */
    public void onDestroy() {

        Logger.d(TAG, String.format("%s #onDestroy called", getIdForLogger()));

        if (!hasDestroyed.compareAndSet(false, true)) {
            return;
        }

        if (!hasNotifiedObserver.get()) {
            isWaitingToDestroy.set(true);
            return;
        }

        // Requests still in flight are force-canceled before the per-cycle flags are cleared.
        if (mPlacementStrategy != null && mPlacementStrategy.hasLoadingItem()) {
            mPlacementStrategy.forceCancelRequestingItem();
        }
        resetFlags();
        Logger.d(TAG, String.format("%s #onDestroy executed", getIdForLogger()));
    }

    /**
     * Only idle items start. The loader class is chosen by the strategy's format and built with
     * the Context and spot id. If the loader cannot be created, the item gets status 3, stats are
     * recorded, the error is reported for that item, and false is returned.
     */
    protected boolean doLoadItem(final AdInfo adInfo) {

        if (mPlacementStrategy == null || adInfo == null || !adInfo.isIdle()) {
            return false;
        }

        final String loaderClassName = adInfo.getLoaderClassName(mPlacementStrategy.getAdFormat());
        Logger.d(TAG, "#doLoadItem loaderClassName=" + loaderClassName);
        final HSBaseAd mediationLoader = createMediationLoader(mContext, loaderClassName, adInfo.getSpotId());

        if (mediationLoader == null) {
            Logger.d(TAG, String.format("%s NONSUPPORT, cannot create a correct mediation", adInfo.getDetailId()));
            adInfo.updateLoadStatus(3);
            AdFunnelStats.collectAdNotSupport(adInfo, AdError.UN_SUPPORT_TYPE_ERROR);
            if (mAdLoadInnerListener != null) {
                mAdLoadInnerListener.onAdLoadError(adInfo, AdError.UN_SUPPORT_TYPE_ERROR);
            }
            return false;
        }

        // Item results return through the shared inner listener.
        mediationLoader.setAdLoadListener(mAdLoadInnerListener);
        adInfo.setAdSize(mAdSize);
        // Status 1 is set on the calling thread before the task is posted.
        adInfo.updateLoadStatus(1);
        Logger.d(TAG, String.format("%s#doLoadItem with %s on [%s]", adInfo.getDetailId(), loaderClassName, System.currentTimeMillis() - mLoadTimestamp));
        // The load runs as a TaskHelper task with argument 4, so this method returns true without
        // waiting for the ad.
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() {
                Logger.d(TAG, String.format("%s#doLoadItem(Thread) with %s on [%s]", adInfo.getDetailId(), loaderClassName, System.currentTimeMillis() - mLoadTimestamp));
                mediationLoader.load(adInfo);
            }
        }, 4);
        return true;
    }


    /**
     * 检查广告是否已经已经加载完毕（成功or失败）
     * true =不需要加载新广告，结果用已存在的广告，包括空
     * false = 需要加载新广告
     */
    protected boolean checkHasFinished() {

        // A waterfall item counts as pending if it is idle or not finished. Mediation items count
        // only when the waterfall list is empty. For example, waterfall items [finished, idle]
        // give false, and an empty waterfall with one loading mediation item gives false. No
        // strategy, an empty strategy or a finished strategy gives true.
        if (mPlacementStrategy != null && !mPlacementStrategy.isEmpty() && !mPlacementStrategy.isFinished()) {

            boolean hasWaterfallLoading = false;
            for (AdInfo adInfo : mPlacementStrategy.getWaterfallItemsList()) {
                if (adInfo != null && (adInfo.isIdle() || !adInfo.hasFinished())) {
                    hasWaterfallLoading = true;
                    break;
                }
            }

            boolean hasLoading = hasWaterfallLoading;
            //waterFall 为空时才判断 mediation 的状态
            if (!hasWaterfallLoading && mPlacementStrategy.getWaterfallItemsList().isEmpty()) {
                for (AdInfo adInfo : mPlacementStrategy.getMediationItemsList()) {
                    if (adInfo != null && (adInfo.isIdle() || !adInfo.hasFinished())) {
                        hasLoading = true;
                        break;
                    }
                }
            }

            return !hasLoading;
        }
        return true;
    }



    /**
     * 判断当前是否存在可以渲染的广告
     */
    protected synchronized boolean checkHasFilled() {
        // A missing strategy counts as filled, so a cancel after teardown takes the loaded path;
        // only waterfall items are inspected.
        if (mPlacementStrategy == null) {
            return true;
        }

        boolean hasFilled = false;

        for (AdInfo adInfo : mPlacementStrategy.getWaterfallItemsList()) {
            if (adInfo != null && adInfo.hasSucceed()) {
                hasFilled = true;
                break;
            }
        }

        return hasFilled;
    }

    /**
     * The winner is kept while it is valid; otherwise it is replaced by the unit's cached ad,
     * which may be null.
     */
    private AdWrapper getLoadedAd() {

        if (mLoadedMaxBidAd == null || !mLoadedMaxBidAd.isValid()) {
            mLoadedMaxBidAd = AdCacheManager.getInstance().getCachedAdByUnitId(mUnitId);
        }

        return mLoadedMaxBidAd;
    }

    /**
     * Create Mediation Loader
     */
    protected HSBaseAd createMediationLoader(Context context, String className, String spotId) {
        // The class must be an HSBaseAd with a (Context, String) constructor. Any exception is
        // logged and returns null, which doLoadItem treats as unsupported.
        try {
            return (HSBaseAd) Reflector.createInstanceOfClassByClazzName(
                    className,
                    new Object[]{context, spotId},
                    Context.class,
                    String.class
            );
        } catch (Exception e) {
            Logger.w(TAG, "createMediationLoader " + e);
        }
        return null;
    }

    private boolean isOnStartLoadTiming(AdLoadStrategy.AdLoadTiming loadTiming) {
        return loadTiming == AdLoadStrategy.AdLoadTiming.START_LOAD;
    }


    /**
     * Log tag of the unit id plus the strategy's request id, or NilStrategy when no strategy is
     * held.
     */
    protected String getIdForLogger() {
        return mUnitId + "#" + (mPlacementStrategy == null ? "NilStrategy" : mPlacementStrategy.getRId());
    }

    /**
     * Clears per-cycle state only. hasDestroyed, the winner, the strategy and the listeners are
     * left unchanged.
     */
    protected void resetFlags() {
        hasNotifiedObserver.set(false);
        isWaitingToDestroy.set(false);
        mIsLoading.set(false);
        hasFinishedLoad.set(false);
        isFirstCheckFastReturn.set(true);
        mLoadTimestamp = 0;
        hasCanceled.set(false);
        mLastTriggerLoopLoadTS = 0;
        hasFinishedAllItems = false;
    }

}
