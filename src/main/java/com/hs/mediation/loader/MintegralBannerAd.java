/*
 * Wraps a Mintegral banner view as an IBannerAd. doStartLoadAd builds a fresh MBBannerView sized
 * from the requested AdSize and attaches a listener. It then loads either from a bid token or by
 * plain request, depending on isBiddingLoad. The listener turns SDK callbacks into the base
 * class's load result (onAdLoaded or onAdLoadError) and into impression, click and close actions.
 * The view and mAdLoaded together decide readiness, getAdView hands that same view to the caller,
 * and destroy releases it after the base cleanup.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdSize;
import com.hs.ads.base.BannerAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IBannerAd;
import com.hs.mediation.helper.MintegralHelper;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

public class MintegralBannerAd extends BaseMintegralAd implements IBannerAd {
    private static final String TAG = "Mintegral.BannerAd";
    /**
     * Created anew by each doStartLoadAd call; it is the view getAdView returns and destroy
     * releases.
     */
    private MBBannerView mbBannerView;
    /**
     * Read from getBidToken at the start of each load; only passed on to the SDK when the load is
     * a bidding load.
     */
    private String mBidToken;
    /**
     * Set true only in onLoadSuccessed, so isAdReady stays false while a load is pending or after
     * it failed.
     */
    private boolean mAdLoaded;

    public MintegralBannerAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        mBidToken = getBidToken();
        // Reset before the new view is built so a previous load's success cannot make the new
        // request look ready.
        mAdLoaded = false;
        SLog.d(TAG, "Mintegral" + ".BannerAd" + "#startLoad spotId:" + mSpotId + ", mBidToken:" + mBidToken + ", adSize:" + getAdSize());
        mbBannerView = new MBBannerView(getContext());
        // The placement and unit ids passed to init are both derived from the same spot id.
        mbBannerView.init(getMBAdSize(), getRealPlacementId(mSpotId), getRealUnitId(mSpotId));
        mbBannerView.setAllowShowCloseBtn(true);
        mbBannerView.setRefreshTime(0);

        // Converts the banner's dp size to pixels, for example 320 by 50 dp for AdSize.BANNER;
        // getMBAdSize is called twice because it returns a new object on each call.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MintegralHelper.dip2px(getMBAdSize().getWidth()), MintegralHelper.dip2px(getMBAdSize().getHeight()));
        mbBannerView.setLayoutParams(layoutParams);

        mbBannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String error) {
                SLog.i(TAG, "Mintegral" + ".BannerAd"
                        + (isBidRequest() ? "#onBidLoadFailed spotId: " : "#onLoadFailed spotId:")
                        + mSpotId + getLoadDurationLog() + ", error:" + error);

                // The SDK's error string is mapped to the mediation layer's error type before the
                // failure is reported.
                onAdLoadError(parseToHsError(error));
            }

            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                SLog.i(TAG, "Mintegral" + ".BannerAd"
                        + (isBidRequest() ? "#onBidLoadSuccessed spotId: " : "#onLoadSuccessed spotId:")
                        + mSpotId + getLoadDurationLog());


                // Set before onAdLoaded so a listener that checks isAdReady inside that callback
                // already sees true.
                mAdLoaded = true;
                onAdLoaded(new BannerAdWrapper(getAdInfo(), MintegralBannerAd.this));

            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                SLog.d(TAG, "Mintegral" + ".BannerAd"
                        + (isBidRequest() ? "#onBidLogImpression spotId: " : "#onLogImpression spotId:")
                        + mSpotId);


                // An impression reports both the action and revenue, using the current ad info.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                notifyAdRevenue(getAdInfo());
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                SLog.d(TAG, "Mintegral" + ".BannerAd"
                        + (isBidRequest() ? "#onBidClick spotId: " : "#onClick spotId:")
                        + mSpotId);


                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {
                // Leaving the app is only logged; no ad action is sent.
                SLog.d(TAG, "Mintegral" + ".BannerAd"
                        + (isBidRequest() ? "#onBidLeaveApp spotId: " : "#onLeaveApp spotId:")
                        + mSpotId);

            }

            // Full-screen open and close callbacks are empty, so neither reports an action.
            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {

            }

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {
                SLog.d(TAG, "Mintegral" + ".BannerAd"
                        + (isBidRequest() ? "#onBidCloseBanner spotId: " : "#onCloseBanner spotId:")
                        + mSpotId);

                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }
        });

        if (isBidRequest()) {
            mbBannerView.loadFromBid(mBidToken);
        } else {
            mbBannerView.load();
        }
    }

    /**
     * AdSize.BANNER maps to a 320 by 50 BannerSize built with first argument 4; every other size
     * falls back to 300 by 250 built with first argument 2.
     */
    private BannerSize getMBAdSize() {
        if (getAdSize() == AdSize.BANNER) {
            return new BannerSize(4, 320, 50);
        }
        return new BannerSize(2, 300, 250);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    @Override
    public boolean isAdReady() {
        // Readiness checks that doStartLoadAd has created a view and that its load succeeded.
        return mbBannerView != null && mAdLoaded;
    }

    @Override
    public AdSize getAdSize() {
        // The size comes from the ad info, so getMBAdSize, and with it the view's layout, depends
        // on that info at load time.
        return getAdInfo().getAdSize();
    }

    @Override
    public View getAdView() {
        return mbBannerView;
    }

    @Override
    protected void destroy() {
        // Base cleanup runs first, then the view is released only if a load has created it.
        super.destroy();

        if (mbBannerView != null)
            mbBannerView.release();
    }

    private boolean isBidRequest() {
        return isBiddingLoad();
    }
}
