/*
 * A banner ad that owns one BannerViewController view and reloads itself on a timer while that
 * view is on screen. The controller's window callbacks set isVisibility and start or stop the
 * timer. A connectivity listener, registered in the constructor and removed in destroy(), also
 * restarts the timer. The timer only runs once load() has been called at least once. Each timer
 * message calls innerLoad(true), whose listener updates the view and re-arms the timer, so the
 * refreshes form a chain. That chain ends when the banner is invisible, destroyed, or has no
 * positive refresh interval.
 */
package com.hs.api;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.hs.ads.AdError;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdSize;
import com.hs.ads.base.AdWrapper;
import com.hs.ads.base.BannerAdWrapper;
import com.hs.ads.base.BannerViewController;
import com.hs.ads.base.IAdListener;
import com.hs.config.ConfigParseHelper;
import com.hs.net.change.ChangeListenerManager;
import com.hs.net.change.ChangedListener;
import com.hs.utils.log.Logger;

import java.lang.ref.WeakReference;

public class HSBanner extends HSAd implements IBannerAd{
    private static final String TAG = "HSBanner";
    private final BannerViewController bannerViewController;
    private final Handler handler;
    /**
     * Written by the controller's window callbacks and read by AutoRefreshHandler when a message
     * fires; it stays false until the first onVisibility.
     */
    private boolean isVisibility = false;
    /**
     * Each of these two listeners is built at most once, by createAdLoadInnerListener, and then
     * reused for every later load of its kind.
     */
    private IAdListener.AdLoadInnerListener autoRefreshAdLoadInnerListener;
    private IAdListener.AdLoadInnerListener manualAdLoadInnerListener;

    public HSBanner(Context context, String unitId) {
        super(context, unitId);
        mAdSize = AdSize.BANNER;
        // The no-argument Handler constructor binds to the calling thread's Looper, so the banner
        // must be built on a thread that has one, such as the main thread.
        handler = new AutoRefreshHandler(this);
        bannerViewController = new BannerViewController(context);
        bannerViewController.setBannerWindowStatusListener(new BannerViewController.BannerWindowStatusListener() {
            @Override
            public void onVisibility() {
                Logger.d(TAG, "#onVisibility");
                isVisibility = true;
                startAutoRefresh();
            }

            @Override
            public void onInvisible() {
                Logger.d(TAG, "#onInvisible");
                isVisibility = false;
                stopAutoRefresh();
            }
        });
        registerNetworkChange();
    }
    @Override
    public void load() {
        // This flag is what lets later visibility or network events arm the timer through
        // startAutoRefresh.
        hasStartLoad.set(true);
        super.load();
        // If the banner is already on screen, no new onVisibility will arrive, so the timer is
        // armed here; otherwise the next onVisibility arms it.
        if (isVisibility) {
            triggerAutoRefresh();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removing the pending message keeps the handler from calling innerLoad on a destroyed ad.
        stopAutoRefresh();
        unRegisterNetworkChange();
    }
    /**
     * Does not check visibility itself. If the timer fires while the banner is hidden, the handler
     * stops the chain instead of loading.
     */
    private ChangedListener mChangedListener = (key, args) -> {
        Logger.d(TAG, "onListenerChange() ");
        if (TextUtils.equals(key, "connectivity_change")) {
            startAutoRefresh();
        }
    };
    private void registerNetworkChange() {
        ChangeListenerManager.getInstance().registerChangedListener("connectivity_change", mChangedListener);
    }
    private void unRegisterNetworkChange() {
        ChangeListenerManager.getInstance().unregisterChangedListener("connectivity_change", mChangedListener);
    }

    public void startAutoRefresh() {
        Logger.d(TAG, "#startAutoRefresh hasStartLoad=" + hasStartLoad.get());
        // 如果已经加载过一次才能自动刷新
        if (hasStartLoad.get()) {
            triggerAutoRefresh();
        }
    }
    @Override
    public View getAdView() {
        // The action listener is reattached on each call so the current one is used; the same
        // controller instance is returned every time.
        bannerViewController.setAdActionListener(getAdActionListener());
        return bannerViewController;
    }
    @Override
    protected IAdListener.AdLoadInnerListener createAdLoadInnerListener(boolean fromAutoRefresh) {
        if (!fromAutoRefresh && manualAdLoadInnerListener == null) {
            manualAdLoadInnerListener = new IAdListener.AdLoadInnerListener() {
                @Override
                public void onAdLoaded(AdWrapper loadedAd) {
                    // The view is updated before the app is told, so an onAdLoaded callback
                    // already finds the new banner in getAdView().
                    refreshBannerView(loadedAd);
                    if (mAdLoadListener == null) {
                        return;
                    }
                    mAdLoadListener.onAdLoaded(HSBanner.this);
                }

                @Override
                public void onAdLoadError(AdError error) {
                    if (mAdLoadListener == null) {
                        return;
                    }
                    mAdLoadListener.onAdLoadError(error);
                }
            };
        }
        if (fromAutoRefresh && autoRefreshAdLoadInnerListener == null) {
            autoRefreshAdLoadInnerListener = new IAdListener.AdLoadInnerListener() {
                @Override
                public void onAdLoaded(AdWrapper loadedAd) {
                    refreshBannerView(loadedAd);
                    if (mAdLoadListener != null) {
                        mAdLoadListener.onAdLoaded(HSBanner.this);
                    }
                    // The timer is re-armed after both success and error, so one failed load does
                    // not end the refresh chain.
                    triggerAutoRefresh();
                }

                @Override
                public void onAdLoadError(AdError error) {
                    if (mAdLoadListener != null) {
                        mAdLoadListener.onAdLoadError(error);
                    }
                    triggerAutoRefresh();
                }
            };
        }
        mAdLoadInnerListener = fromAutoRefresh ? autoRefreshAdLoadInnerListener : manualAdLoadInnerListener;
        return mAdLoadInnerListener;
    }

    /**
     * A null result keeps the previous mLoadedAd and shows it again. A wrapper that is not a
     * BannerAdWrapper, or is not ready, leaves the view unchanged.
     */
    private void refreshBannerView(AdWrapper loadedAd) {
        if (loadedAd != null) {
            mLoadedAd = loadedAd;
        }
        Logger.d(TAG, "#refreshBannerView mLoadedAd=" + mLoadedAd);
        if (mLoadedAd instanceof BannerAdWrapper) {
            if (!mLoadedAd.isAdReady()) {
                return;
            }
            bannerViewController.refreshBanner((BannerAdWrapper) mLoadedAd);
        }
    }

    /**
     * The constructor sets BANNER as the default size, and getAdFormat reports whatever size is
     * current.
     */
    public void setAdSize(AdSize size) {
        mAdSize = size;
    }
    @Override
    public AdSize getAdSize() {
        return mAdSize;
    }
    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER.setAdSize(mAdSize);
    }

    /**
     * An interval of 0 or less turns auto-refresh off. The value is passed as a Handler delay in
     * milliseconds, so 30000 fires after 30 s. Removing message 0 first keeps at most one refresh
     * pending: a second call within the window restarts the delay instead of queueing a second
     * load.
     */
    private void triggerAutoRefresh() {
        long interval = ConfigParseHelper.getBannerRefreshInterval(getUnitId());
        if (interval <= 0) {
            return;
        }
        Logger.d(TAG, "#triggerAutoRefresh refreshInterval = " + interval);
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, interval);
    }
    /**
     * This clears every pending message and callback, not just message 0.
     */
    private void stopAutoRefresh() {
        Logger.d(TAG, "#stopAutoRefresh");
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The banner is held through a WeakReference, so a pending delayed message does not keep it
     * alive. If the banner has been collected, the message is simply dropped.
     */
    private static class AutoRefreshHandler extends Handler {
        WeakReference<HSBanner> hsBannerWeakReference;

        AutoRefreshHandler(HSBanner hsBanner) {
            this.hsBannerWeakReference = new WeakReference<>(hsBanner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (hsBannerWeakReference == null || hsBannerWeakReference.get() == null) {
                return;
            }
            HSBanner autoRefreshView = hsBannerWeakReference.get();
            if (autoRefreshView.isVisibility == false) {
                Logger.d(TAG, "AutoRefreshHandler#handleMessage banner invisible, stop refresh");
                autoRefreshView.stopAutoRefresh();
                return;
            }
            Logger.d(TAG, "AutoRefreshHandler#handleMessage reload");
            // Loading with true selects the auto-refresh listener, which re-arms the timer when
            // the load finishes.
            autoRefreshView.innerLoad(true);
        }

        /**
         * 判断banner View当前是否可见。必须满足条件：View要可见、View要处于屏幕用户可见范围
         */
        private boolean isVisible(final View view) {
            boolean isVisibility = false;
            if (null != view && view.isShown()) {
                Rect rect = new Rect();
                boolean isGlobalVisible = view.getGlobalVisibleRect(rect);
                final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                final int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                Rect displayRect = new Rect(0, 0, screenWidth, screenHeight);
                if (isGlobalVisible && Rect.intersects(rect, displayRect)) {
                    isVisibility = true;
                }
            }
            return isVisibility;
        }
    }
}
