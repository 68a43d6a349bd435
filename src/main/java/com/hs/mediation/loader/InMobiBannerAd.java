/*
 * Loads an InMobi banner and exposes it as a view. doStartLoadAd moves the load onto the UI
 * thread, where startLoad replaces any previous banner, configures a fixed-size banner with
 * refreshing turned off, and loads it with the bid token, if any. The listener returned by
 * createBannerListener sets or clears mCanShowAd and reports load results, impressions, clicks and
 * dismissals. isAdReady() requires both a banner and a successful load, and destroy() resets both.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.view.View;

import com.hs.ads.SLog;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdSize;
import com.hs.ads.base.BannerAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IBannerAd;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

import kotlin.text.Charsets;

public class InMobiBannerAd extends BaseInMobiAd implements IBannerAd {

    private static final String TAG = "InMobi.BannerAd";
    private InMobiBanner inMobiBanner;
    private String mBidToken;
    /**
     * True only between a successful load callback and the next load start, failure or destroy().
     */
    private boolean mCanShowAd = false;

    protected InMobiBannerAd(Context context, String spotId) {
        super(context, spotId);
    }

    /**
     * load a ad
     */
    @Override
    protected void doStartLoadAd() {
        // The whole load runs in a UI-thread callback, so banner creation and configuration happen
        // on the main thread.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                startLoad();
            }
        });
    }

    private void startLoad() {
        mBidToken = getBidToken();
        SLog.d(TAG, "#startLoad spotId:" + mSpotId + ", bidToken =" + mBidToken);
        // Cleared before the new request, so isAdReady() stays false while a load is in flight.
        mCanShowAd = false;
        if (inMobiBanner != null) {
            inMobiBanner.destroy();
        }
        // The spot id is parsed as a long placement id; a non-numeric id makes Long.parseLong
        // throw before any listener is set.
        inMobiBanner = new InMobiBanner(getContext(), Long.parseLong(getSpotId()));
        inMobiBanner.setListener(createBannerListener());
        inMobiBanner.setBannerSize(AdSize.BANNER.getWidth(), AdSize.BANNER.getHeight());
        // Passing 0 leaves the banner without automatic refresh, so a new ad only comes from
        // another load.
        inMobiBanner.setRefreshInterval(0);
        // The token is sent as UTF-8 bytes; with no token, null is passed and the banner loads
        // without bid data.
        inMobiBanner.load(mBidToken != null ? mBidToken.getBytes(Charsets.UTF_8) : null);
    }

    private BannerAdEventListener createBannerListener() {
        return new BannerAdEventListener() {
            @Override
            public void onAdFetchSuccessful(InMobiBanner ad, AdMetaInfo info) {
                // Fetch success is only logged; the ad counts as loaded only in onAdLoadSucceeded.
                SLog.i(TAG, "#onAdFetchSuccessful spotId:" + mSpotId + ", duration:" + getLoadDuration());
            }

            @Override
            public void onAdLoadSucceeded(InMobiBanner ad, AdMetaInfo info) {
                SLog.i(TAG, "#onAdLoadSucceeded spotId:" + mSpotId + ", duration:" + getLoadDuration());
                mCanShowAd = true;
                onAdLoaded(new BannerAdWrapper(getAdInfo(), InMobiBannerAd.this));
            }

            @Override
            public void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus requestStatus) {
                SLog.i(TAG, "#onAdLoadFailed spotId:" + mSpotId + ", duration:" + getLoadDuration());
                mCanShowAd = false;
                onAdLoadError(parseToHsError(requestStatus));
            }

            // Fetch failure is only logged; a failure is reported through onAdLoadFailed.
            @Override
            public void onAdFetchFailed(InMobiBanner ad, InMobiAdRequestStatus requestStatus) {
                SLog.d(TAG, "#onAdFetchFailed spotId:" + mSpotId);
            }

            @Override
            public void onAdDisplayed(InMobiBanner ad) {
                SLog.d(TAG, "#onAdDisplayed spotId:" + getSpotId());
            }

            @Override
            public void onAdDismissed(InMobiBanner ad) {
                SLog.d(TAG, "#onAdDismissed spotId:" + getSpotId());
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }

            @Override
            public void onUserLeftApplication(InMobiBanner ad) {
                SLog.d(TAG, "#onUserLeftApplication spotId:" + getSpotId());
            }

            @Override
            public void onRewardsUnlocked(InMobiBanner ad, Map<Object, Object> rewards) {
                SLog.d(TAG, "#onRewardsUnlocked spotId:" + getSpotId());
            }

            @Override
            public void onAdImpression(InMobiBanner inMobiBanner) {
                SLog.d(TAG, "#onAdImpression spotId:" + getSpotId());
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                notifyAdRevenue(getAdInfo());
            }

            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                SLog.d(TAG, "#onAdClicked spotId:" + getSpotId());
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }
        };
    }

    @Override
    public AdSize getAdSize() {
        // Comes from the ad info, not from the fixed BANNER size set in startLoad.
        return getAdInfo().getAdSize();
    }

    @Override
    public View getAdView() {
        // Null before the first load and after destroy().
        return inMobiBanner;
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    /**
     * the current ad instance can show or not
     */
    @Override
    public boolean isAdReady() {
        return inMobiBanner != null && mCanShowAd;
    }

    @Override
    protected void destroy() {
        if (inMobiBanner != null) {
            inMobiBanner.destroy();
        }
        inMobiBanner = null;
        mCanShowAd = false;
    }
}
