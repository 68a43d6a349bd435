/*
 * Wraps an InMobi ad driven through the InMobiInterstitial class and exposes it as a rewarded
 * full-screen ad. doStartLoadAd posts to the UI thread, where startLoad clears the ready flag,
 * reads the bid token, builds a new InMobiInterstitial with an anonymous listener and loads it.
 * The listener maps InMobi callbacks to the base class's load, action and revenue notifications. A
 * reward unlock is reported as the complete action. The private mCanShowAd flag, together with a
 * non-null ad object, decides isAdReady, and show calls into InMobi only when that check passes.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.hs.ads.AdError;
import com.hs.ads.SLog;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.FullScreenAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IFullScreenAd;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

import kotlin.text.Charsets;

public class InMobiRewardedAd extends BaseInMobiAd implements IFullScreenAd {

    private InMobiInterstitial inMobiRewardedAd;

    private static final String TAG = "InMobi.RewardedAd";

    /**
     * True only between a successful load and the next dismissal, failure or load start.
     */
    private boolean mCanShowAd;
    private String mBidToken;


    protected InMobiRewardedAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        // startLoad is run inside a UI-thread callback rather than on the calling thread.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                startLoad();
            }
        });
    }

    protected void startLoad() {
        // Cleared first so a pending load never looks ready, even when an earlier ad had loaded on
        // the object about to be replaced.
        mCanShowAd = false;
        mBidToken = getBidToken();
        SLog.d(TAG, "#startLoad spotId:" + mSpotId + ", bidToken =" + mBidToken);

        // Throws NumberFormatException if mSpotId is not a decimal number, for example "42" works
        // and "x42" does not. Each load discards the previous object and listener.
        inMobiRewardedAd = new InMobiInterstitial(getContext(), Long.parseLong(mSpotId), new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                SLog.i(TAG, "#onAdLoadSucceeded spotId:" + mSpotId + ", duration:" + getLoadDuration());
                mCanShowAd = true;
                // The wrapper carries this adapter, so the caller's later show runs through
                // isAdReady.
                onAdLoaded(new FullScreenAdWrapper(getAdInfo(), InMobiRewardedAd.this));
            }

            @Override
            public void onAdImpression(InMobiInterstitial inMobiInterstitial) {
                SLog.d(TAG, "#onAdImpression spotId:" + mSpotId);
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                SLog.d(TAG, "#onUserLeftApplication spotId:" + mSpotId);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                SLog.i(TAG, "#onAdLoadFailed spotId:" + mSpotId + ", duration:" + getLoadDuration());

                mCanShowAd = false;
                // The InMobi request status is converted by parseToHsError before it reaches the
                // base class.
                onAdLoadError(parseToHsError(inMobiAdRequestStatus));
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                SLog.d(TAG, "#onAdDisplayed spotId:" + mSpotId);
                // The displayed callback is the one that reports impression and revenue;
                // onAdImpression only logs.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                notifyAdRevenue(getAdInfo());
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                SLog.d(TAG, "InMobi.RewardedAd#onAdDisplayFailed spotId:" + mSpotId);
                // If the extras map or the detailed notification throws, a plain impression error
                // is sent instead, so listeners still hear of the failure.
                try {
                    Map<String, Object> extras = new HashMap<>();
                    AdError e = new AdError(6001, "onAdDisplayFailed");
                    extras.put("adError", e);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extras);
                } catch (Throwable t) {
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
                }
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                SLog.d(TAG, "#onAdClicked spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                SLog.d(TAG, "#onAdDismissed spotId:" + mSpotId);
                // After dismissal the same ad cannot be shown again until another load succeeds.
                mCanShowAd = false;
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                SLog.d(TAG, "#onRewardsUnlocked spotId:" + mSpotId);
                // The reward map from InMobi is not read; only the complete action is sent.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_COMPLETE);

            }

        });
        // A null token leads to a null byte array; otherwise the UTF-8 bytes of the token are
        // sent.
        inMobiRewardedAd.load(mBidToken == null ? null : mBidToken.getBytes(Charsets.UTF_8));
    }


    @Override
    public void show() {
        // Not ready means a logged warning only; no action or error is sent to listeners.
        if (isAdReady()) {
            inMobiRewardedAd.show();
        } else {
            Log.w(TAG, "The rewarded ad wasn't ready yet.");
        }
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED_AD;
    }

    @Override
    public boolean isAdReady() {
        return inMobiRewardedAd != null && mCanShowAd;
    }

    @Override
    protected void destroy() {

    }
}
