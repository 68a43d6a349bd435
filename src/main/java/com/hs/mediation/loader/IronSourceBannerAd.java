/*
 * Loads an IronSource demand-only banner and hands its view to the host SDK. The load is posted to
 * the UI thread. There startLoad takes the running top activity, creates a banner layout and, if
 * none is created, reports a load error and stops. Otherwise it calls
 * IronSourceHelper.destroyLastAd for this spot id, attaches a listener and starts the load. The
 * listener sets mBannerLoaded on success, and that flag plus a non-null view decide isAdReady. The
 * shown callback reports impression and revenue and records the spot id through
 * IronSourceHelper.addLoadedAd. destroy releases the banner by spot id.
 */
package com.hs.mediation.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.SLog;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdSize;
import com.hs.ads.base.BannerAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IBannerAd;
import com.hs.mediation.helper.IronSourceHelper;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

public class IronSourceBannerAd extends BaseIronSourceAd implements IBannerAd {

    private static final String TAG = "IronSource.BannerAd";

    private ISDemandOnlyBannerLayout mBannerView;

    /**
     * Reset at the start of each load and set only by the loaded callback; a failed load leaves it
     * false.
     */
    private boolean mBannerLoaded;


    protected IronSourceBannerAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        // The whole startLoad sequence, view creation included, runs from a UI-thread callback.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                startLoad();
            }
        });
    }

    private void startLoad() {
        SLog.d(TAG, "IronSource.BannerAd#startLoad spotId:" + mSpotId);
        mBannerLoaded = false;
        Activity topActivity = CommonActivityLifecycle.getInstance().getRunningTopActivity();
        // The layout is always requested at ISBannerSize.BANNER, whatever size the ad info holds.
        mBannerView = IronSource.createBannerForDemandOnly(topActivity, ISBannerSize.BANNER);
        // A null layout is treated as a failed load: an error built from a fixed IronSourceError
        // is reported and the method returns before any listener is set or load is made.
        if (mBannerView == null) {
            SLog.i(TAG, "IronSource.BannerAd#onBannerFailed topActivity is null:" + mSpotId
                    + ", topActivity=" + CommonActivityLifecycle.getInstance().getRunningTopActivity());
            onAdLoadError(parseToHsError(new IronSourceError(508, "init Fail for topActivity is null")));
            return;
        }
        // Reached only when a layout exists, with the same spot id that addLoadedAd records once a
        // banner is shown.
        IronSourceHelper.destroyLastAd(mSpotId);

        mBannerView.setBannerDemandOnlyListener(new ISDemandOnlyBannerListener() {
            @Override
            public void onBannerAdLoaded(String s) {
                SLog.i(TAG, "IronSource.BannerAd#onBannerAdLoaded spotId:" + mSpotId + ", duration:" + getLoadDuration());
                mBannerLoaded = true;
                onAdLoaded(new BannerAdWrapper(getAdInfo(), IronSourceBannerAd.this));
            }

            @Override
            public void onBannerAdLoadFailed(String s, IronSourceError ironSourceError) {
                SLog.i(TAG, "IronSource.BannerAd#onBannerAdLoadFailed spotId:" + mSpotId + ", duration:" + getLoadDuration() + ", error:" + ironSourceError.toString());
                // The error is converted by parseToHsError; the flag stays false.
                onAdLoadError(parseToHsError(ironSourceError));
            }

            @Override
            public void onBannerAdShown(String s) {
                SLog.d(TAG, "IronSource.BannerAd#onBannerAdShown spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                notifyAdRevenue(getAdInfo());
                // Called after the impression and revenue notifications, only once the banner has
                // been shown.
                IronSourceHelper.addLoadedAd(mSpotId);
            }

            @Override
            public void onBannerAdClicked(String s) {
                SLog.d(TAG, "IronSource.BannerAd#onBannerAdClicked spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onBannerAdLeftApplication(String s) {
                SLog.d(TAG, "IronSource.BannerAd#onBannerAdLeftApplication spotId:" + mSpotId);
            }
        });
        // The same activity used to create the layout is passed to the load.
        IronSource.loadISDemandOnlyBanner(topActivity, mBannerView, mSpotId);
    }

    @Override
    public AdSize getAdSize() {
        // Read from the ad info, not from the created layout.
        return getAdInfo().getAdSize();
    }

    @Override
    public View getAdView() {
        // Null before the first load or after view creation failed; otherwise the layout from the
        // latest load, even if that load has not finished.
        return mBannerView;
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    @Override
    public boolean isAdReady() {
        // True only once a view was created and its load succeeded.
        return mBannerView != null && mBannerLoaded;
    }

    @Override
    protected void destroy() {
        // Destroys by spot id, not by this instance's view.
        IronSource.destroyISDemandOnlyBanner(mSpotId);
    }

}
