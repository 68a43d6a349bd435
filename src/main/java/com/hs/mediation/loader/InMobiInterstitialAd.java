/*
 * Wraps an InMobi interstitial as a full-screen ad for the host SDK. A load request is moved onto
 * the UI thread, where startLoad builds a new InMobiInterstitial with an anonymous event listener
 * and asks it to load, sending the bid token as UTF-8 bytes or null. The listener turns InMobi
 * callbacks into the base class's load-success, load-error, action and revenue notifications. It
 * also sets or clears mCanShowAd, which isAdReady combines with the non-null ad object, and show
 * forwards to InMobi only while both hold.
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

public class InMobiInterstitialAd extends BaseInMobiAd implements IFullScreenAd {

    private InMobiInterstitial inMobiInterstitial;

    private static final String TAG = "InMobi.Interstitial";

    /**
     * Set true only by a successful load; cleared when each load starts, when a load fails and
     * when the ad is dismissed.
     */
    private boolean mCanShowAd;
    private String mBidToken;


    protected InMobiInterstitialAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        // Runs startLoad from a UI-thread callback task, so the InMobi object is created and
        // loaded there whichever thread requested the load.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                startLoad();
            }
        });
    }

    protected void startLoad() {
        // Read once per load and kept, so the logged token is the same one sent with the request.
        mBidToken = getBidToken();
        // Cleared before the old object is replaced, so isAdReady reports false while this load is
        // pending even if a previous ad had loaded.
        mCanShowAd = false;
        SLog.d(TAG, "#startLoad spotId:" + mSpotId + ", bidToken =" + mBidToken);

        // Long.parseLong throws NumberFormatException for a spot id that is not a decimal number,
        // for example "123" parses but "abc" does not. Each call replaces the previous ad object
        // and its listener.
        inMobiInterstitial = new InMobiInterstitial(getContext(), Long.parseLong(getSpotId()), new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                SLog.i(TAG, "#onAdLoadSucceeded spotId:" + mSpotId + ", duration:" + getLoadDuration());
                mCanShowAd = true;
                // The wrapper hands this adapter to the caller, whose later show call goes through
                // the readiness check.
                onAdLoaded(new FullScreenAdWrapper(getAdInfo(), InMobiInterstitialAd.this));
            }

            @Override
            public void onAdImpression(InMobiInterstitial inMobiInterstitial) {
                SLog.d(TAG, "#onAdImpression spotId:" + getSpotId());
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                SLog.i(TAG, "#onAdLoadFailed spotId:" + mSpotId + ", duration:" + getLoadDuration());
                mCanShowAd = false;
                onAdLoadError(parseToHsError(inMobiAdRequestStatus));
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                SLog.d(TAG, "#onAdDisplayed spotId:" + mSpotId);
                // Impression and revenue are both reported from the displayed callback;
                // onAdImpression above only logs.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                notifyAdRevenue(getAdInfo());
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                SLog.d(TAG, "#onUserLeftApplication spotId:" + mSpotId);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                SLog.d(TAG, "InMobi.Interstitial#onAdDisplayFailed spotId:" + mSpotId);
                // If building the extras or the first notification throws, the impression error is
                // still reported, just without the AdError under the "adError" key.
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
                SLog.d(TAG, "#onAdClicked spotId:" + getSpotId());
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                SLog.d(TAG, "#onAdDismissed spotId:" + getSpotId());
                // Clearing the flag stops show from replaying a dismissed ad; a new load is needed
                // first.
                mCanShowAd = false;
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }
        });
        // A null token is passed as a null byte array; otherwise its UTF-8 bytes are sent, so "ab"
        // becomes two bytes.
        inMobiInterstitial.load(mBidToken == null ? null : mBidToken.getBytes(Charsets.UTF_8));
    }


    @Override
    public void show() {
        // When not ready, only a warning is logged and no listener is notified.
        if (isAdReady()) {
            inMobiInterstitial.show();
        } else {
            Log.w(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    public boolean isAdReady() {
        return inMobiInterstitial != null && mCanShowAd;
    }

    @Override
    protected void destroy() {

    }
}
