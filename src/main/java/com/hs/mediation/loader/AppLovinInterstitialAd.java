/*
 * Loads one AppLovin interstitial for the spot id and shows it in a newly created SDK dialog. The
 * base class initializes the SDK and then calls doStartLoadAd. Its load listener either stores the
 * received ad in mInterstitialAd and reports success wrapped around this object, or clears the
 * field and reports a mapped error. show() hands the stored ad to a fresh dialog, whose listeners
 * forward impression, revenue, click and close events to the shared notify methods. The stored ad
 * is the only readiness state, so each loaded ad is shown at most once.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.FullScreenAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IFullScreenAd;

public class AppLovinInterstitialAd extends BaseAppLovinAd implements IFullScreenAd {

    private static final String TAG = "AppLovin.InterstitialAd";

    /**
     * Holds the last received ad until show() takes it. It is null before a load succeeds, after a
     * failed load and after a show.
     */
    private AppLovinAd mInterstitialAd;

    protected AppLovinInterstitialAd(Context context, String positionId) {
        super(context, positionId);
    }

    @Override
    protected void doStartLoadAd() {
        SLog.d(TAG, "#startLoad spotId:" + mSpotId);
        // The SDK instance is fetched with the top running activity when there is one, and
        // otherwise with the base context.
        AppLovinSdk sdk = AppLovinSdk.getInstance(getActivityContext());
        sdk.getAdService().loadNextAdForZoneId(mSpotId, new AppLovinAdLoadListener() {

            @Override
            public void adReceived(AppLovinAd ad) {
                SLog.i(TAG, TAG + "#onAdLoaded spotId:" + mSpotId
                        + ", duration:" + getLoadDuration());

                // The ad is stored before onAdLoaded, so a listener that calls show() straight
                // from that callback already sees isAdReady() as true.
                mInterstitialAd = ad;
                onAdLoaded(new FullScreenAdWrapper(getAdInfo(), AppLovinInterstitialAd.this));
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                SLog.i(TAG, TAG + "#onAdError spotId:" + mSpotId
                        + ", duration:" + getLoadDuration()
                        + ", errorCode:" + errorCode);

                // Cleared so that a failed reload does not leave an older ad reported as ready.
                mInterstitialAd = null;
                onAdLoadError(parseToHsError(errorCode));
            }
        });
    }

    @Override
    public void show() {
        // Readiness only checks that an ad was received and not yet shown. Calling show() when
        // nothing is loaded logs a warning and does nothing else.
        if (isAdReady()) {
            AppLovinAd ad = mInterstitialAd;
            // The field is cleared before showing, so a second show() call logs the warning
            // instead of showing the same ad again.
            mInterstitialAd = null;
            createAppLovinInterstitialAdDialog().showAndRender(ad);
        } else {
            Log.w(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Builds a new dialog for each show and wires its display, click and video listeners to this
     * object's notifications. The video callbacks only log.
     */
    private AppLovinInterstitialAdDialog createAppLovinInterstitialAdDialog() {

        // Fully qualified because this class shares the SDK class's simple name
        AppLovinInterstitialAdDialog dialog = com.applovin.adview.AppLovinInterstitialAd
                .create(AppLovinSdk.getInstance(getActivityContext()),
                        getActivityContext());
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                SLog.d(TAG, TAG + "#onAdShowed spotId:" + mSpotId);

                // Impression and revenue are both reported when the SDK says the ad is on screen,
                // with impression first.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                notifyAdRevenue(getAdInfo());
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                SLog.d(TAG, TAG + "#onAdDismiss spotId:" + mSpotId);

                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }

        });
        dialog.setAdClickListener(appLovinAd -> {
            SLog.d(TAG, TAG + "#onAdClick spotId:" + mSpotId);

            notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
        });
        dialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                SLog.d(TAG, TAG + "#videoPlaybackBegan spotId:" + mSpotId);
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                SLog.d(TAG, TAG + "#videoPlaybackEnded spotId:" + mSpotId);
            }
        });

        return dialog;
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    public boolean isAdReady() {
        return mInterstitialAd != null;
    }
}
