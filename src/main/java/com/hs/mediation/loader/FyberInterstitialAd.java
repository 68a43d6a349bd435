/*
 * Loads and shows a Fyber full-screen interstitial for one spot id. doStartLoadAd builds a fresh
 * ad spot, attaches a full-screen unit controller that carries a video content controller, and
 * requests an ad; the spot's request listener then reports success, or a converted error, to the
 * base class. The controller's event listener turns impressions, clicks and dismissals into ad
 * actions. The only state the methods share is mSpot, which show() and isAdReady() read and
 * destroy() clears, so a load must succeed before show() does anything.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.FullScreenAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IFullScreenAd;

public class FyberInterstitialAd extends BaseFyberAd implements IFullScreenAd {

    private static final String TAG = "Fyber.Interstitial";

    /**
     * Current spot; null before the first load and after destroy(), which is what makes
     * isAdReady() return false in those states.
     */
    private InneractiveAdSpot mSpot;

    protected FyberInterstitialAd(Context context, String spotId) {
        super(context, spotId);
    }

    /**
     * load a ad
     */
    @Override
    protected void doStartLoadAd() {
        SLog.d(TAG, "#startLoad spotId:" + getSpotId());
        // Any previous spot is destroyed before the new one is created, so a later destroy()
        // releases the only live spot.
        if (mSpot != null) {
            mSpot.destroy();
        }
        mSpot = InneractiveAdSpotManager.get().createSpot();
        InneractiveFullscreenUnitController controller = createUnitController();
        mSpot.addUnitController(controller);
        // The listener is attached before requestAd is called below, so it is in place for the
        // outcome of that request.
        mSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                SLog.i(TAG, "#onAdLoaded spotId:" + getSpotId() + ", duration:" + getLoadDuration());
                // On success the base class gets a wrapper around this object, so the caller later
                // calls show() on the same instance that owns mSpot.
                onAdLoaded(new FullScreenAdWrapper(getAdInfo(), FyberInterstitialAd.this));
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                SLog.i(TAG, "#onAdFailedToLoad spotId:" + getSpotId() + ", duration:" + getLoadDuration() + ", error:" + inneractiveErrorCode.toString());
                // The SDK error code is mapped to the mediation layer's error type before it is
                // reported.
                onAdLoadError(parseToHsError(inneractiveErrorCode));
            }
        });
        InneractiveAdRequest request = new InneractiveAdRequest(getSpotId());
        mSpot.requestAd(request);
    }

    /**
     * Builds the only unit controller added to the spot; the video content controller lets it play
     * video creatives, and its event listener maps SDK display events onto ad actions.
     */
    private InneractiveFullscreenUnitController createUnitController() {
        InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
        controller.addContentController(new InneractiveFullscreenVideoContentController());
        controller.setEventsListener(new InneractiveFullscreenAdEventsListener() {
            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                SLog.d(TAG, "#onAdImpression spotId:" + getSpotId());
                // An impression is reported twice over: first as an action, then as a revenue
                // event carrying the same ad info.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                notifyAdRevenue(getAdInfo());
            }

            @Override
            public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                SLog.d(TAG, "#onAdClicked spotId:" + getSpotId());
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            // Leaving for an external app, entering a display error state and closing the in-app
            // browser are only logged; no ad action is sent for them.
            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                SLog.d(TAG, "#onAdWillOpenExternalApp spotId:" + getSpotId());
            }

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                SLog.d(TAG, "#onAdEnteredErrorState spotId:" + getSpotId());
            }

            @Override
            public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                SLog.d(TAG, "#onAdWillCloseInternalBrowser spotId:" + getSpotId());
            }

            @Override
            public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
                SLog.d(TAG, "#onAdDismiss spotId:" + getSpotId());
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }
        });
        return controller;
    }

    @Override
    public void show() {
        // When no ready ad exists, for example before a load completes or after destroy(), show()
        // only logs a warning. Otherwise the cast holds because the controller added in
        // doStartLoadAd is a full-screen one, and the ad opens over the activity that
        // CommonActivityLifecycle reports as on top.
        if (isAdReady()) {
            ((InneractiveFullscreenUnitController) mSpot.getSelectedUnitController())
                    .show(CommonActivityLifecycle.getInstance().getRunningTopActivity());
        } else {
            Log.w(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    /**
     * the current ad instance can show or not
     */
    @Override
    public boolean isAdReady() {
        // Needs both a live spot and the spot's own readiness; the null check covers the time
        // before any load and after destroy().
        return mSpot != null && mSpot.isReady();
    }

    @Override
    protected void destroy() {
        // Nulling mSpot makes a second destroy() a no-op and keeps show() and isAdReady() away
        // from a released spot.
        if (mSpot != null) {
            mSpot.destroy();
            mSpot = null;
        }
    }
}
