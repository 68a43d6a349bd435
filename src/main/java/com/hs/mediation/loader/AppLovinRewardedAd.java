/*
 * Loads and shows an AppLovin rewarded video through the SDK's incentivized interstitial object
 * for the spot id. After the base class initializes the SDK, doStartLoadAd creates a new
 * incentivized object and preloads it. The load callback reports success with a wrapper around
 * this object, or reports a mapped error, and keeps no ad reference because the incentivized
 * object holds the ad. show() passes reward, playback, display and click listeners that turn SDK
 * events into completion, impression, revenue, close and click notifications. Readiness combines
 * the hasShown flag with the SDK's own ready state.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.FullScreenAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IFullScreenAd;

import java.util.Map;

public class AppLovinRewardedAd extends BaseAppLovinAd implements IFullScreenAd {
    private static final String TAG = "AppLovin.Rewarded";

    /**
     * Replaced on each load, so a new load drops the previously preloaded object. It stays null
     * until the first load starts.
     */
    private AppLovinIncentivizedInterstitial mRewarded;

    /**
     * Marks that show() has been called. Once it is set, isAdReady() returns false, and nothing in
     * this class clears it.
     */
    private boolean hasShown;

    protected AppLovinRewardedAd(Context context, String positionId) {
        super(context, positionId);
    }

    @Override
    protected void doStartLoadAd() {
        SLog.d(TAG, TAG + "#startLoad spotId:" + mSpotId);
        AppLovinSdk sdk = AppLovinSdk.getInstance(getActivityContext());
        mRewarded = AppLovinIncentivizedInterstitial.create(mSpotId, sdk);
        mRewarded.preload(new AppLovinAdLoadListener() {

            @Override
            public void adReceived(AppLovinAd ad) {
                // No ad is stored here, because readiness is later read from mRewarded itself.
                onAdLoaded(new FullScreenAdWrapper(getAdInfo(), AppLovinRewardedAd.this));
                SLog.i(TAG, TAG + "#onAdLoaded spotId:" + mSpotId
                        + ", duration:" + getLoadDuration());
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // The int code goes through the shared AppLovin mapping, so for example 204
                // becomes NO_FILL.
                onAdLoadError(parseToHsError(errorCode));
                SLog.i(TAG, TAG + "#onAdFailedToLoad spotId:" + mSpotId
                        + ", duration:" + getLoadDuration()
                        + ", errorCode:" + errorCode);
            }
        });
    }

    @Override
    public void show() {
        if (isAdReady()) {
            mRewarded.show(getActivityContext(),
                    new AppLovinAdRewardListener() {
                        @Override
                        public void userRewardVerified(AppLovinAd ad, Map<String, String> map) {
                            SLog.d(TAG, TAG + "#userRewardVerified spotId:" + mSpotId);
                            // Only a verified reward reports completion. Over-quota, rejected and
                            // failed-validation callbacks are only logged and send no
                            // notification.
                            notifyAdAction(IAdListener.AdAction.AD_ACTION_COMPLETE);
                        }

                        @Override
                        public void userOverQuota(AppLovinAd ad, Map<String, String> map) {
                            SLog.d(TAG, TAG + "#userOverQuota spotId:" + mSpotId);
                        }

                        @Override
                        public void userRewardRejected(AppLovinAd ad, Map<String, String> map) {
                            SLog.d(TAG, TAG + "#userRewardRejected spotId:" + mSpotId);
                        }

                        @Override
                        public void validationRequestFailed(AppLovinAd ad, int errorCode) {
                            SLog.d(TAG, TAG + "#validationRequestFailed spotId:" + mSpotId);
                        }
                    },
                    new AppLovinAdVideoPlaybackListener() {
                        @Override
                        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                            SLog.d(TAG, TAG + "#videoPlaybackBegan spotId:" + mSpotId);
                        }

                        @Override
                        public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                            SLog.d(TAG, TAG + "#videoPlaybackEnded spotId:" + mSpotId);
                        }
                    },
                    new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd ad) {
                            SLog.d(TAG, TAG + "#adDisplayed spotId:" + mSpotId);
                            // Impression is reported before revenue, the same order the
                            // interstitial dialog uses.
                            notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                            notifyAdRevenue(getAdInfo());
                        }

                        @Override
                        public void adHidden(AppLovinAd ad) {
                            SLog.d(TAG, TAG + "#adHidden spotId:" + mSpotId);

                            notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
                        }
                    },
                    ad -> {
                        SLog.d(TAG, TAG + "#adClicked spotId:" + mSpotId);

                        notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
                    });
        } else {
            Log.w(TAG, TAG + "The rewarded ad wasn't ready yet.");
        }
        hasShown = true;
    }


    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED_AD;
    }

    @Override
    public boolean isAdReady() {
        // All three conditions must hold: show() not yet called, a load started, and the SDK
        // reports a displayable ad. The null check covers calls made before any load.
        return !hasShown && mRewarded != null && mRewarded.isAdReadyToDisplay();
    }
}
