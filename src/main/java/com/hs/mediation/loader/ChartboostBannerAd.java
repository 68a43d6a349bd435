/*
 * Chartboost banner loader behind the common banner interface. A load request moves to the UI
 * thread, where a standard-size Chartboost Banner is created with a callback and told to cache.
 * That callback sets the loaded flag, then reports success with a BannerAdWrapper or failure with
 * a translated cache error. Show, click and impression events are forwarded as ad actions, with
 * revenue reported after a successful show. getAdView asks the banner to show before returning it,
 * and destroy detaches it.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.view.View;

import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.hs.ads.AdError;
import com.hs.ads.SLog;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdSize;
import com.hs.ads.base.BannerAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IBannerAd;
import com.hs.utils.ContextUtils;

import java.util.HashMap;
import java.util.Map;

public class ChartboostBannerAd extends BaseChartboostAd implements IBannerAd {

    private final static String TAG = "Chartboost.BannerAd";

    private Banner chartboostBanner;
    /**
     * Set only by the cache callback; isAdReady additionally requires the banner to still report
     * itself cached.
     */
    private boolean mIsLoaded = false;

    protected ChartboostBannerAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        // The Banner view is built and cached on the UI thread.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                startLoad();
            }
        });

    }

    private void startLoad() {
        SLog.d(TAG, "#startLoad spotId:" + mSpotId);

        // Each callback event carries an optional error argument, and a non-null error marks the
        // failed variant of that event.
        chartboostBanner = new Banner(ContextUtils.getContext(), getSpotId(), Banner.BannerSize.STANDARD, new BannerCallback() {
            @Override
            public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
                String location = cacheEvent.getAd().getLocation();
                if (cacheError != null) {
                    mIsLoaded = false;

                    SLog.i(TAG, "#onAdLoadFailed spotId:" + location + ", duration:" + getLoadDuration());

                    onAdLoadError(parseToHsErrorByCacheError(cacheError));
                } else {
                    mIsLoaded = true;

                    SLog.i(TAG, "#onAdLoaded spotId:" + getSpotId() + ", duration:" + getLoadDuration());

                    dealOnAdLoaded();
                }
            }

            @Override
            public void onAdRequestedToShow(ShowEvent showEvent) {
                SLog.d(TAG, "#onAdRequestedToShow spotId:" + getSpotId());
            }

            @Override
            public void onAdShown(ShowEvent showEvent, ShowError showError) {
                String location = showEvent.getAd().getLocation();
                // A show failure is reported as an impression error. Its extra info holds, under
                // the key adError, an AdError with code 6001 and the Chartboost error text.
                if (showError != null) {
                    SLog.i(TAG, "#onAdShowFailed spotId:" + location + ",showError=" + showError);
                    Map<String, Object> extraInfo = new HashMap<>();
                    extraInfo.put("adError", new AdError(6001, showError.toString()));
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extraInfo);
                } else {
                    SLog.d(TAG, "#onAdImpression spotId:" + getSpotId());

                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);

                    // Revenue is reported only for successful shows, right after the impression
                    // action.
                    notifyAdRevenue(getAdInfo());
                }
            }

            @Override
            public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
                // Click failures are only logged, and no ad action is sent for them.
                if (clickError != null) {
                    SLog.i(TAG, "#onAdClickFailed spotId:" + clickEvent.getAd().getLocation());
                } else {
                    SLog.d(TAG, "#onAdClicked spotId:" + getSpotId());

                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
                }
            }

            @Override
            public void onImpressionRecorded(ImpressionEvent impressionEvent) {
                SLog.d(TAG, "#onImpressionRecorded spotId:" + getSpotId());
            }
        }, null);

        // Caching starts the request, and its result arrives in onAdLoaded above.
        chartboostBanner.cache();
    }

    private void dealOnAdLoaded() {
        onAdLoaded(new BannerAdWrapper(getAdInfo(), this));
    }

    @Override
    public AdSize getAdSize() {
        return getAdInfo().getAdSize();
    }

    /**
     * Returns null if no banner has been created yet; otherwise show is requested on the banner
     * before it is handed to the caller.
     */
    @Override
    public View getAdView() {
        if(chartboostBanner != null){
            chartboostBanner.show();
        }
        return chartboostBanner;
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    /**
     * All three conditions must hold, so a banner that loaded earlier reports not ready once
     * isCached turns false.
     */
    @Override
    public boolean isAdReady() {
        return mIsLoaded && chartboostBanner != null && chartboostBanner.isCached();
    }

    @Override
    protected void destroy() {
        if(chartboostBanner != null){
            chartboostBanner.detach();
        }
    }
}
