/*
 * Adapts a Mintegral new-interstitial handler to IFullScreenAd. doStartLoadAd first requires a
 * running top activity. It then builds either a bidding handler loaded from the bid token or a
 * plain handler loaded by request. The handler is stored in its field only once its resources
 * finish loading, and the field is cleared if that fails. Both listeners map SDK callbacks to the
 * same load results and ad actions and differ only in log tags. isAdReady and show pick the
 * bidding handler when this is a bidding load and that handler is set, else the plain one, and
 * hasShown lets each instance show only once.
 */
package com.hs.mediation.loader;

import android.app.Activity;
import android.content.Context;

import com.hs.ads.AdError;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.FullScreenAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IFullScreenAd;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.HashMap;
import java.util.Map;

public class MintegralInterstitialVideoAd extends BaseMintegralAd implements IFullScreenAd {
    private static final String TAG = "Mintegral.InterstitialAd";
    /**
     * Set by show once a ready ad is shown; nothing here resets it, so isAdReady returns false for
     * the rest of this object's life.
     */
    private boolean hasShown;
    /**
     * Holds the plain handler only after onResourceLoadSuccess; it is null before that and after
     * onResourceLoadFail, which keeps isAdReady false until creatives are loaded.
     */
    private MBNewInterstitialHandler mInterstitialHandler;
    /**
     * The bidding counterpart of mInterstitialHandler, published under the same rule of being set
     * on resource success and cleared on failure.
     */
    private MBBidNewInterstitialHandler mBidInterstitialHandler;
    /**
     * Refreshed on each load that gets past the activity check; used only by loadFromBid on the
     * bidding path.
     */
    private String mBidToken;

    public MintegralInterstitialVideoAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#startLoad spotId:" + mSpotId);
        // The activity is only checked for null, and the handlers are built with getContext(). A
        // missing activity fails the load with PARAMETER_ERROR before any token is read or any
        // handler is created.
        Activity activity = CommonActivityLifecycle.getInstance().getRunningTopActivity();
        if (activity == null) {
            SLog.i(TAG, "Mintegral" + ".InterstitialAd" + "#onAdLoadError" + " spotId:" + mSpotId + getLoadDurationLog() + ", error:activity is null");
            onAdLoadError(AdError.PARAMETER_ERROR);
            return;
        }

        mBidToken = getBidToken();

        SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#startLoad spotId:" + mSpotId + ", mBidToken:" + mBidToken);
        if (isBidRequest()) {
            //Creating bidding mode object
            MBBidNewInterstitialHandler bidInterstitialHandler = new MBBidNewInterstitialHandler(getContext(), getRealPlacementId(mSpotId), getRealUnitId(mSpotId));
            bidInterstitialHandler.setInterstitialVideoListener(new NewInterstitialListener(){
                @Override
                public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
                    // Campaign success is only logged; the load is reported as successful later,
                    // in onResourceLoadSuccess.
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onBidLoadCampaignSuccess" + " spotId:" + mSpotId);

                }

                @Override
                public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                    SLog.i(TAG, "Mintegral" + ".InterstitialAd" + "#onBidResourceLoadSuccess" + " spotId:" + mSpotId + getLoadDurationLog());

                    // Assigned before onAdLoaded so isAdReady can already be true when listeners
                    // are notified.
                    mBidInterstitialHandler = bidInterstitialHandler;
                    onAdLoaded(new FullScreenAdWrapper(getAdInfo(), MintegralInterstitialVideoAd.this));

                }

                @Override
                public void onResourceLoadFail(MBridgeIds mBridgeIds, String error) {
                    SLog.i(TAG, "Mintegral" + ".InterstitialAd" + "#onBidResourceLoadFail" + " spotId:" + mSpotId + getLoadDurationLog() + ", error:" + error);

                    // Cleared so a handler whose resources failed is never used by isAdReady or
                    // show.
                    mBidInterstitialHandler = null;
                    onAdLoadError(parseToHsError(error));
                }

                @Override
                public void onAdShow(MBridgeIds mBridgeIds) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onBidAdShow" + " spotId:" + mSpotId);

                    // As in the banner, an impression sends both the action and the revenue
                    // report.
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                    notifyAdRevenue(getAdInfo());

                }

                @Override
                public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onBidAdClose" + " spotId:" + mSpotId);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
                }

                @Override
                public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onBidShowFail" + " spotId:" + mSpotId + ", errorMessage:" + errorMsg);

                    // A show failure becomes an impression-error action carrying an AdError with
                    // code 6001 and the SDK message under the key "adError". If building that map
                    // throws, the action is still sent without extra info.
                    try {
                        Map<String, Object> extInfo = new HashMap<>();
                        extInfo.put("adError", new AdError(6001, errorMsg));
                        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extInfo);
                    } catch (Throwable e) {
                        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
                    }
                }

                @Override
                public void onAdClicked(MBridgeIds mBridgeIds) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onBidAdClicked" + " spotId:" + mSpotId);

                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);

                }

                // Video completion, close with reward and end card display are only logged; no
                // reward or other action is reported for them.
                @Override
                public void onVideoComplete(MBridgeIds mBridgeIds) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onBidVideoComplete" + " spotId:" + mSpotId);
                }

                @Override
                public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onBidAdCloseWithNIReward" + " spotId:" + mSpotId);

                }

                @Override
                public void onEndcardShow(MBridgeIds mBridgeIds) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onBidEndcardShow" + " spotId:" + mSpotId);

                }
            });
            // Bidding load uses the token read at the start of this call.
            bidInterstitialHandler.loadFromBid(mBidToken);
        } else {
            // The plain path follows the same pattern: a local handler, published to
            // mInterstitialHandler only after its resources load.
            MBNewInterstitialHandler interstitialHandler = new MBNewInterstitialHandler(getContext(), getRealPlacementId(mSpotId), getRealUnitId(mSpotId));
            interstitialHandler.setInterstitialVideoListener(new NewInterstitialListener(){
                @Override
                public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onLoadCampaignSuccess" + " spotId:" + mSpotId);

                }

                @Override
                public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                    SLog.i(TAG, "Mintegral" + ".InterstitialAd" + "#onResourceLoadSuccess" + " spotId:" + mSpotId + getLoadDurationLog());

                    // Published before onAdLoaded for the same reason as the bidding path.
                    mInterstitialHandler = interstitialHandler;
                    onAdLoaded(new FullScreenAdWrapper(getAdInfo(), MintegralInterstitialVideoAd.this));
                }

                @Override
                public void onResourceLoadFail(MBridgeIds mBridgeIds, String error) {
                    SLog.i(TAG, "Mintegral" + ".InterstitialAd" + "#onResourceLoadFail" + " spotId:" + mSpotId + getLoadDurationLog() + ", error:" + error);

                    mInterstitialHandler = null;
                    // Same failure mapping as the bidding path: the field is cleared and the
                    // parsed error is reported.
                    onAdLoadError(parseToHsError(error));
                }

                @Override
                public void onAdShow(MBridgeIds mBridgeIds) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onAdShow" + " spotId:" + mSpotId);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                    notifyAdRevenue(getAdInfo());

                }

                @Override
                public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onAdClose" + " spotId:" + mSpotId);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
                }

                @Override
                public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onShowFail" + " spotId:" + mSpotId + ", errorMessage:" + errorMsg);
                    try {
                        Map<String, Object> extInfo = new HashMap<>();
                        extInfo.put("adError", new AdError(6001, errorMsg));
                        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extInfo);
                    } catch (Throwable e) {
                        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
                    }
                }

                @Override
                public void onAdClicked(MBridgeIds mBridgeIds) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onAdClicked" + " spotId:" + mSpotId);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
                }

                @Override
                public void onVideoComplete(MBridgeIds mBridgeIds) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onVideoComplete" + " spotId:" + mSpotId);

                }

                @Override
                public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onAdCloseWithNIReward" + " spotId:" + mSpotId);

                }

                @Override
                public void onEndcardShow(MBridgeIds mBridgeIds) {
                    SLog.d(TAG, "Mintegral" + ".InterstitialAd" + "#onEndcardShow" + " spotId:" + mSpotId);

                }
            });

            // The plain request needs no token; the result arrives through the listener above.
            interstitialHandler.load();
        }
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    public boolean isAdReady() {
        // For a fresh bidding load that has not finished, the bidding field is null, so the plain
        // handler is checked instead. If that is also null, the result stays false.
        boolean isReady = false;
        // Falls back to the non-bidding handler when no bidding handler has loaded
        if (isBidRequest() && mBidInterstitialHandler != null) {
            isReady = mBidInterstitialHandler.isBidReady();
        } else if (mInterstitialHandler != null) {
            isReady = mInterstitialHandler.isReady();
        }

        // Once shown, the ad is never reported ready again, even if the SDK handler still says it
        // is.
        return !hasShown && isReady;
    }

    @Override
    public void show() {
        // Going through isAdReady means an unready or already shown ad only logs a warning and
        // calls no SDK method.
        if (isAdReady()) {
            // Marked before the SDK show call, so a second show() is refused even if this one
            // later fails through onShowFail.
            hasShown = true;

            // Same selection rule as isAdReady, so the handler shown is the one whose readiness
            // was just checked.
            if (isBidRequest() && mBidInterstitialHandler != null) {
                mBidInterstitialHandler.showFromBid();
            } else if (mInterstitialHandler != null) {
                mInterstitialHandler.show();
            }
        } else {
            SLog.w(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    private boolean isBidRequest() {
        return isBiddingLoad();
    }
}
