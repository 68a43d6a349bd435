/*
 * Loads and serves Vungle banners for one spot through the mediation layer's banner contract.
 * doStartLoadAd posts loadBannerAd to the UI thread, which fetches a bid token, keeps it in
 * mBidToken and asks Banners to load with a BANNER-size config. On success the banner VungleHelper
 * holds for the spot is destroyed. A new VungleBanner is then built with the same token, config
 * and shared play callback, and stored in VungleHelper before the layer hears of the load.
 * getAdView later takes that stored banner, renders it and returns it, and the play callback turns
 * clicks, views and play errors into ad actions.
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
import com.hs.mediation.helper.VungleHelper;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

public class VungleBannerAd extends BaseVungleAd implements IBannerAd {
    private static final String TAG = "Vungle.BannerAd";
    /**
     * Kept from the load so that isAdReady and Banners.getBanner use the same token the load used;
     * each new load replaces it.
     */
    private String mBidToken;

    public VungleBannerAd(Context context, String spotId) {
        super(context, spotId);
    }


    @Override
    protected void doStartLoadAd() {
        SLog.d(TAG, "#startLoad spotId:" + mSpotId);
        
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                loadBannerAd();
            }
        });
    }

    private void loadBannerAd() {

        mBidToken = getBidToken();

        SLog.d(TAG, "#startLoad spotId:" + mSpotId + ", bidToken=" + mBidToken);

        BannerAdConfig bannerAdConfig = new BannerAdConfig();
        // isAdReady also passes AdConfig.AdSize.BANNER to canPlayAd, so the size here and there
        // must change together.
        bannerAdConfig.setAdSize(AdConfig.AdSize.BANNER);

        LoadAdCallback loadAdCallback = new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                SLog.i(TAG, "#onAdLoaded spotId:" + getSpotId() + ", duration:" + getLoadDuration());

                // Destroys whatever banner VungleHelper holds for this spot before a new one is
                // stored under the same spot id; destroy() makes the same call.
                VungleHelper.destroyLastAd(mSpotId);
                // The banner is built only after the load callback fires, from the placement id
                // Vungle reports, the stored bid token, the same config and mPlayAdCallback, so
                // this banner's events reach the callback below.
                VungleBanner vungleBanner = Banners.getBanner(placementId, mBidToken, bannerAdConfig, mPlayAdCallback);
                VungleHelper.addLoadedAd(mSpotId, vungleBanner);
                onAdLoaded(new BannerAdWrapper(getAdInfo(), VungleBannerAd.this));
            }

            @Override
            public void onError(String placementId, VungleException throwable) {
                SLog.i(TAG, "#onLoadError placementId = " + placementId + ", throwable = " + throwable.getLocalizedMessage());
                // parseToHsError converts the Vungle exception into the mediation error; nothing
                // is stored in VungleHelper on this path.
                onAdLoadError(parseToHsError(throwable));
            }
        };

        Banners.loadBanner(mSpotId, mBidToken, bannerAdConfig, loadAdCallback);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    @Override
    public boolean isAdReady() {
        // Readiness comes from the SDK for the spot, the stored bid token and the BANNER size, not
        // from a flag kept here; before the first load mBidToken is still null.
        return Banners.canPlayAd(mSpotId, mBidToken, AdConfig.AdSize.BANNER);
    }

    @Override
    public AdSize getAdSize() {
        return getAdInfo().getAdSize();
    }

    @Override
    public View getAdView() {

        // Returns null when no banner is stored for the spot or the SDK reports it cannot play, so
        // callers must handle a null view.
        VungleBanner banner = VungleHelper.getLoadedVungleBanner(mSpotId);
        if (banner != null && isAdReady()) {
            SLog.d(TAG, "#getAdView isAdReady mSpotId= " + mSpotId);
            banner.disableLifeCycleManagement(true);
            banner.renderAd();
            return banner;
        } else {
            SLog.d(TAG, "#getAdView is not AdReady mSpotId= " + mSpotId);
        }
        return null;
    }

    @Override
    protected void destroy() {
        super.destroy();
        // After the base cleanup, this drops the banner VungleHelper holds for this spot.
        VungleHelper.destroyLastAd(mSpotId);
    }

    /**
     * Shared by every banner this instance builds; only clicks, views and errors become ad
     * actions, while start, end, reward, leave-app and creative events are only logged.
     */
    private final PlayAdCallback mPlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementReferenceId) {
            SLog.d(TAG, "#onAdStart placementReferenceId = " + placementReferenceId);
        }

        @Override
        public void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked) {
            SLog.d(TAG, "#onAdEnd placementReferenceId = " + placementReferenceId + "; completed = " + completed + "; isCTAClicked = " + isCTAClicked);
        }

        @Override
        public void onAdEnd(String placementReferenceId) {
            SLog.d(TAG, "#onAdEnd placementReferenceId = " + placementReferenceId);
        }

        @Override
        public void onAdClick(String placementReferenceId) {
            SLog.d(TAG, "#onAdClick placementId = " + placementReferenceId);
            notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
        }

        @Override
        public void onAdRewarded(String placementReferenceId) {
            SLog.d(TAG, "#onAdRewarded placementId:" + placementReferenceId);
        }

        @Override
        public void onAdLeftApplication(String placementReferenceId) {
            SLog.d(TAG, "#onAdLeftApplication placementId:" + placementReferenceId);
        }

        @Override
        public void creativeId(String creativeId) {
            SLog.d(TAG, "#creativeId creativeId:" + creativeId);
        }

        @Override
        public void onError(String placementReferenceId, VungleException exception) {
            SLog.d(TAG, "#onShowError placementId = " + placementReferenceId + ", exception = " + exception.getLocalizedMessage());
            notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
        }

        @Override
        public void onAdViewed(String placementReferenceId) {
            SLog.d(TAG, "#onAdViewed placementId = " + placementReferenceId);
            // Impression and revenue are both sent from onAdViewed rather than onAdStart, so
            // revenue is reported only after a view.
            notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
            notifyAdRevenue(getAdInfo());
        }
    };

}
