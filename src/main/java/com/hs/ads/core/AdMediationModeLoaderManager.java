/*
 * Loader manager that starts every mediation item of the placement at once and drives the rest of
 * the load with timed messages. A start arms a destroy timer for the placement's total timeout,
 * once per load cycle; when it fires, the strategy is marked fast-finished and onAdLoaded is
 * called. Wait and schedule messages lead to fireWaterfall. The handler runs on the shared
 * placement thread when that thread is alive, otherwise on the main thread, and holds the manager
 * only weakly. checkHasFinished ends early once a succeeded waterfall item ranks at or above every
 * item still running.
 */
package com.hs.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.hs.ads.AdError;
import com.hs.ads.base.AdInfo;
import com.hs.common.PlacementStrategyManager;
import com.hs.utils.log.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdMediationModeLoaderManager extends BaseAdLoaderManager {
    private static final String TAG = "HSAd.LoaderManager.M";
    protected static final int AD_TIMER_LOAD = 0;
    protected static final int AD_TIMER_SCHEDULE = 5;
    protected static final int AD_TIMER_DESTROY = 15;
    protected static final int AD_TIMER_WAIT_LOAD = 20;

    /**
     * Makes sure the destroy timer is armed only once until resetFlags clears this flag.
     */
    private final AtomicBoolean hasSendScheduleTimer = new AtomicBoolean(false);
    /**
     * Makes sure mediation items are fired once per cycle; onDestroy and resetFlags clear it.
     */
    private final AtomicBoolean hasMediationLoadFired = new AtomicBoolean(false);
    private final Handler mHandler;

    public AdMediationModeLoaderManager(Context context, String spotId) {
        super(context, spotId);
        HandlerThread handlerThread = PlacementStrategyManager.getInstance().getHandlerThread();
        // Uses the main looper when the shared thread is missing or has quit.
        Looper looper = handlerThread != null && handlerThread.isAlive() ? handlerThread.getLooper() : Looper.getMainLooper();

        mHandler = new MediationLoaderHandler(this, looper);
    }

    @Override
    protected void _startLoad() throws AdError {
        super._startLoad();
        // compareAndSet means repeated or concurrent starts arm the destroy timer just once.
        if (hasSendScheduleTimer.compareAndSet(false, true)) {
            sendScheduleTimer(AD_TIMER_DESTROY);
        }
    }

    @Override
    protected void fireMediation() {
        Logger.d(TAG, String.format("%s fireMediation", mPlacementStrategy == null ? "NULL PlacementStrategy" : mPlacementStrategy.getUnitId()));
        // The flag is set before the null and empty checks, so a call with no strategy or no items
        // still uses up the single firing until a reset.
        if (!hasMediationLoadFired.compareAndSet(false, true)) {
            Logger.d(TAG, "#fireMediation return has fired");
            return;
        }

        if (mPlacementStrategy == null)
            return;

        List<AdInfo> mediationItemList = mPlacementStrategy.getMediationItemsList();
        Logger.d(TAG, "#fireMediation mediationList=" + mediationItemList.size());
        if (mediationItemList.isEmpty()) {
            Logger.d(TAG, "#fireMediation return mediationList is null");
            return;
        }
        // Every mediation item is loaded right away, one after another, with no wait between them.
        for (AdInfo adInfo : mediationItemList) {
            doLoadItem(adInfo);
        }
    }

    @Override
    protected boolean checkHasFinished() {
        if (mPlacementStrategy == null || mPlacementStrategy.isEmpty() || mPlacementStrategy.isFinished()) {
            return true;
        }

        // Indexes into the waterfall list, where -1 means none was found.
        int topFirstRunningIndex = -1;
        int theFirstSucceedIndex = -1;
        List<AdInfo> waterfallItemList = mPlacementStrategy.getWaterfallItemsList();
        for (int i = 0; i < waterfallItemList.size(); i++) {
            AdInfo adInfo = waterfallItemList.get(i);
            if (adInfo == null) {
                continue;
            }

            if (adInfo.isRunning() && topFirstRunningIndex == -1) {
                Logger.d(TAG, "#checkHasFinished topFirstRunningIndex:" + i);
                topFirstRunningIndex = i;
            }

            if (adInfo.hasSucceed()) {
                Logger.d(TAG, "#checkHasFinished theFirstSucceedIndex=%s:", i);
                theFirstSucceedIndex = i;
            }

            // The scan stops at the first succeeded item, so running items below it are never
            // looked at.
            if (theFirstSucceedIndex >= 0) {
                break;
            }
        }

        // Example: [running, succeeded] gives running 0 and succeeded 1, so there is no winner
        // because the higher item may still succeed. [succeeded, running] stops at 0 with no
        // running index, so there is a winner.
        boolean hasWinner = theFirstSucceedIndex >= 0 && (topFirstRunningIndex == -1 || theFirstSucceedIndex <= topFirstRunningIndex);
        if (hasWinner) {
            if (Logger.isDebugging()) {
                Logger.d(TAG, String.format("%s hasFinished cause hasWinner %s", getIdForLogger(), waterfallItemList.get(theFirstSucceedIndex)));
            }
            return true;
        }
        return super.checkHasFinished();
    }

    private boolean isHasRestrictions(int topFirstRunningIndex, int i, AdInfo adInfo) {
        boolean hasRestrictions = topFirstRunningIndex < i;
        if (hasRestrictions) {
            Logger.d(TAG, "#checkHasFinished hasRestrictions:" + adInfo.getSpotId() + ",i=" + i);
        }
        return hasRestrictions;
    }

    @Override
    public void onDestroy() {
        hasMediationLoadFired.set(false);
        // Clears pending timers, so the destroy timer cannot call onAdLoaded after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void resetFlags() {
        super.resetFlags();
        hasMediationLoadFired.set(false);
        hasSendScheduleTimer.set(false);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    protected void markFastFinished(String msg) {
        if (mPlacementStrategy != null) {
            mPlacementStrategy.markFastFinished(msg);
        }
    }

    private void sendScheduleTimer(int key) {
        // No timer is armed once the load has finished or when there is no strategy.
        if (hasFinishedLoad.get() || mHandler == null || mPlacementStrategy == null) {
            return;
        }

        try {
            long delayTime = 0;
            // Only AD_TIMER_DESTROY gets a delay. Any other key, including the AD_TIMER_SCHEDULE
            // re-sent by the handler, keeps delay 0 and posts nothing.
            if (AD_TIMER_DESTROY == key) {
                delayTime = mPlacementStrategy.getTotalTimeout();
            }
            // A total timeout of zero or less disables the destroy timer. The earlier message is
            // removed first, so only one is ever pending.
            if (delayTime > 0) {
                mHandler.removeMessages(key);
                mHandler.sendEmptyMessageDelayed(key, delayTime);
            }
        } catch (Exception e) {
            Logger.w(TAG, e);
        }
    }

    @Override
    protected void sendScheduleDelay(long delayTime) {
        if (!hasFinishedLoad.get()) {
            if (mHandler != null) {
                // Earlier wait messages are not removed here, so several can be pending, and each
                // one leads to fireWaterfall.
                mHandler.sendEmptyMessageDelayed(AD_TIMER_WAIT_LOAD, delayTime);
            }
        }
    }

    @Override
    protected long getMinFastReturnTime() {
        return 2000;
    }

    private static class MediationLoaderHandler extends Handler {

        /**
         * The weak reference lets the manager be collected while messages are still queued, so
         * every case checks get() before using it.
         */
        private final WeakReference<AdMediationModeLoaderManager> baseAdLoaderManager;

        MediationLoaderHandler(AdMediationModeLoaderManager baseAdLoaderManager, Looper looper) {
            super(looper);
            this.baseAdLoaderManager = new WeakReference<>(baseAdLoaderManager);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Re-sends the schedule timer, which posts nothing for this key, then falls
                // through to the wait and load cases.
                case AD_TIMER_SCHEDULE:
                    if (baseAdLoaderManager != null && baseAdLoaderManager.get() != null) {
                        baseAdLoaderManager.get().sendScheduleTimer(AD_TIMER_SCHEDULE);
                    }
                    // falls through to log and fire the waterfall
                case AD_TIMER_WAIT_LOAD:
                    Logger.d(TAG, "AD_TIMER_WAIT_LOAD");
                    // falls through to fire the waterfall
                case AD_TIMER_LOAD:
                    if (baseAdLoaderManager != null && baseAdLoaderManager.get() != null) {
                        baseAdLoaderManager.get().fireWaterfall();
                    }
                    break;
                case AD_TIMER_DESTROY:
                    if (baseAdLoaderManager != null && baseAdLoaderManager.get() != null) {
                        final AdMediationModeLoaderManager loaderManager = baseAdLoaderManager.get();
                        if (Logger.isDebugging()) {
                            long useTime = loaderManager.mPlacementStrategy == null ? -1 : System.currentTimeMillis() - loaderManager.mPlacementStrategy.getFiredTime();
                            Logger.d(TAG, loaderManager.mUnitId + " TimeOut, will fast finish on " + useTime);
                        }
                        // Total-timeout path: the strategy gets the reason "destroy", and
                        // onAdLoaded then ends the cycle.
                        loaderManager.markFastFinished("destroy");
                        loaderManager.onAdLoaded();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
