/*
 * Wraps a Vungle interstitial placement behind the full-screen ad contract, and the class itself
 * serves as the play callback. doStartLoadAd posts startLoad to the UI thread, which takes a bid
 * token, keeps it in mBidToken and loads through Vungle.loadAd. A successful load sets hasLoaded
 * and hands up a FullScreenAdWrapper, while a failed load clears it and reports the converted
 * error. show() plays with the same token only when isAdReady holds, and playback events arrive at
 * this object's callback methods, where view, click, end and error become ad actions.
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
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.HashMap;
import java.util.Map;

public class VungleInterstitialAd extends BaseVungleAd implements IFullScreenAd, PlayAdCallback {
    private static final String TAG = "Vungle.InterstitialAd";
    /**
     * Set only by the load callbacks, true on success and false on a load error, so a failed
     * reload also makes the ad not ready.
     */
    private boolean hasLoaded;
    /**
     * The same token is passed to loadAd, canPlayAd and playAd so all three refer to one bid.
     */
    private String mBidToken;

    public VungleInterstitialAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                startLoad();
            }
        });
    }

    private void startLoad() {

        mBidToken = getBidToken();

        SLog.d(TAG, "#startLoad spotId:" + mSpotId + ", bidToken=" + mBidToken);

        Vungle.loadAd(mSpotId, mBidToken, null, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementReferenceId) {
                SLog.i(TAG, "#onAdLoaded spotId:" + getSpotId() + ", duration:" + getLoadDuration());
                hasLoaded = true;
                onAdLoaded(new FullScreenAdWrapper(getAdInfo(), VungleInterstitialAd.this));
            }

            @Override
            public void onError(String placementReferenceId, VungleException vungleException) {
                SLog.w(TAG, "#onLoadError placementReferenceId = " + placementReferenceId + ", exception = " + vungleException.getLocalizedMessage());
                hasLoaded = false;
                onAdLoadError(parseToHsError(vungleException));
            }
        });
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    public boolean isAdReady() {
        // All three must hold: a successful load seen here, the SDK still able to play the spot
        // with that token, and no view reported yet. For example, after onAdViewed sets hasShown
        // this returns false even when canPlayAd is true.
        return hasLoaded && Vungle.canPlayAd(getSpotId(), mBidToken) && !hasShown;
    }

    @Override
    public void show() {
        if (isAdReady()) {
            // Passing this object routes playback events to the callback methods below.
            Vungle.playAd(mSpotId, mBidToken, null, VungleInterstitialAd.this);
        } else {
            Log.w(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    public void onAdStart(String placementId) {
        SLog.d(TAG, "#onAdStart placementId = " + placementId);
    }

    @Override
    public void onAdEnd(String placementId) {
        SLog.d(TAG, "#onAdEnd placementId:" + placementId);
        // The three-argument onAdEnd overload below is empty, so the closed action is sent only
        // from this method.
        notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
    }

    @Override
    public void onAdClick(String placementId) {
        SLog.d(TAG, "#onAdClick placementId:" + placementId);
        notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
    }

    @Override
    public void onAdRewarded(String placementId) {
        SLog.d(TAG, "#onAdRewarded placementId:" + placementId);
    }

    @Override
    public void onAdLeftApplication(String placementId) {
        SLog.d(TAG, "#onAdLeftApplication placementId:" + placementId);
    }

    @Override
    public void creativeId(String creativeId) {
        SLog.d(TAG, "#creativeId creativeId:" + creativeId);
    }

    @Override
    public void onError(String placementId, VungleException exception) {

        SLog.d(TAG, "#onShowError placementId:" + placementId + ", exception:" + exception.getLocalizedMessage());

        // Code 6001 with the exception's localized message goes under the "adError" key; if
        // building the map throws, a plain impression-error action is still sent.
        try {
            Map<String, Object> extraKeys = new HashMap<>();
            AdError adError = new AdError(6001, exception.getLocalizedMessage());
            extraKeys.put("adError", adError);
            notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extraKeys);
        } catch (Throwable t) {
            notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
        }

    }

    /**
     * Set on the first reported view and never cleared, which keeps isAdReady false for this
     * instance afterwards.
     */
    private boolean hasShown;

    @Override
    public void onAdViewed(String placementId) {
        SLog.d(TAG, "#onAdViewed placementId = " + placementId);
        // The impression and revenue notices come from the view event, not from onAdStart.
        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
        hasShown = true;
        notifyAdRevenue(getAdInfo());
    }
}
