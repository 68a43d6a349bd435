/*
 * Loads a Fyber banner into a container view and exposes it through the banner interface.
 * startLoad wires an events listener to a unit controller, adds that controller to a new ad spot
 * with a request listener, then requests an ad. When the spot reports ready, the controller binds
 * its view into adViewGroup, mIsLoaded is set and a BannerAdWrapper goes to onAdLoaded; any
 * failure clears mIsLoaded and reports a load error. The SDK's impression callback only sends a
 * funnel stats event, while the listener impression and revenue are sent on the first getAdView
 * after a load. destroy releases the spot and clears readiness.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdSize;
import com.hs.ads.base.BannerAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IBannerAd;
import com.hs.stats.AdFunnelStats;
import com.hs.utils.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FyberBannerAd extends BaseFyberAd implements IBannerAd {
    private final static String TAG = "Fyber.BannerAd";
    /**
     * Created in startLoad to hold the unit controller and request listener; destroy releases it
     * and sets it to null.
     */
    private InneractiveAdSpot mSpot;
    /**
     * Created anew on each load before the request, so after the first load it is non-null even
     * when the load fails; readiness therefore also depends on mIsLoaded.
     */
    private ViewGroup adViewGroup;
    /**
     * Set by the request listener: true when the spot reports ready, false on any failure. Cleared on destroy.
     */
    private boolean mIsLoaded;
    /**
     * Reset on each load so the first getAdView for a new ad reports its own impression.
     */
    private boolean mImpressionReported;
    protected FyberBannerAd(Context context,String spotId) {
        super(context,spotId);
    }

    @Override
    protected void doStartLoadAd() {
        startLoad();
    }

    /**
     * The listener is attached to the controller, the controller to the spot, and the request
     * listener set before requestAd, so all callbacks are in place when the response arrives.
     */
    private void startLoad() {
        SLog.d(TAG, "#startLoad spotId:" + mSpotId);
        // Create a Unit Controller which will control the behavior of the Ad Unit.
        final InneractiveAdViewUnitController controller = new InneractiveAdViewUnitController();
        // Create an Events Listener which will listen to the actions taken on the ad view
        InneractiveAdViewEventsListenerWithImpressionData eventsListener = new InneractiveAdViewEventsListenerWithImpressionData() {

            // This variant with impression data only logs; the plain variant below sends the stats
            // event.
            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot, ImpressionData impressionData) {
                SLog.d(TAG, "#onAdImpressionWithData spotId:" + mSpotId);
            }

            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                SLog.d(TAG, "#onAdImpression spotId:" + mSpotId);
                // Sends the funnel stats event only; listener impression and revenue come from
                // getAdView.
                collectFyberBannerShow(mSpotId);
            }

            @Override
            public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                SLog.d(TAG, "#onAdClicked spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                SLog.d(TAG, "#onAdWillCloseInternalBrowser spotId:" + mSpotId);
            }

            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                SLog.d(TAG, "#onAdWillOpenExternalApp spotId:" + mSpotId);
            }

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                SLog.d(TAG, "#onAdEnteredErrorState spotId:" + mSpotId);
            }

            @Override
            public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
                SLog.d(TAG, "#onAdExpanded spotId:" + mSpotId);
            }

            @Override
            public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
                SLog.d(TAG, "#onAdResized spotId:" + mSpotId);
            }

            @Override
            public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
                SLog.d(TAG, "#onAdCollapsed spotId:" + mSpotId);
            }
        };

        // A fresh container and impression flag per load keep a previous ad's view and impression
        // state from carrying over.
        adViewGroup = new RelativeLayout(getContext());
        mImpressionReported = false;

        // Assign the Events Listener to the Unit Controller
        controller.setEventsListener(eventsListener);

        // Build an Inneractive Ad Spot object (to contain the Unit Controller)
        mSpot = InneractiveAdSpotManager.get().createSpot();
        mSpot.addUnitController(controller);

        mSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(final InneractiveAdSpot inneractiveAdSpot) {
                // A successful request whose spot is not ready is treated as a failure with
                // SERVER_INVALID_RESPONSE, so mIsLoaded becomes true only for a ready spot.
                if (inneractiveAdSpot.isReady()) {
                    mIsLoaded = true;
                    SLog.i(TAG, "#onAdLoaded spotId:" + mSpotId + ", duration:" + getLoadDuration());
                    // Binding happens before onAdLoaded so the container already holds the ad view
                    // when the caller receives the wrapper and calls getAdView.
                    controller.bindView(adViewGroup);
                    onAdLoaded(new BannerAdWrapper(getAdInfo(),FyberBannerAd.this));
                } else {
                    mIsLoaded = false;
                        SLog.i(TAG, "#onAdFailedToLoad spotId:" + mSpotId + ", duration:" + getLoadDuration());
                        onAdLoadError(parseToHsError(InneractiveErrorCode.SERVER_INVALID_RESPONSE));
                }

            }

            @Override
            public void onInneractiveFailedAdRequest(final InneractiveAdSpot inneractiveAdSpot, final InneractiveErrorCode inneractiveErrorCode) {
                // Clearing the flag here makes isAdReady false even if an earlier load had
                // succeeded.
                mIsLoaded = false;

                    SLog.i(TAG, "#onAdFailedToLoad spotId:" + mSpotId + ", duration:" + getLoadDuration() + ", error:" + inneractiveErrorCode.toString());
                    onAdLoadError(parseToHsError(inneractiveErrorCode));
            }
        });

        // The request targets the same spot id the base class was built with.
        InneractiveAdRequest request = new InneractiveAdRequest(mSpotId);
        mSpot.requestAd(request);
    }



    @Override
    public AdSize getAdSize() {
        // The size comes from the ad info, not from the bound view.
        return getAdInfo().getAdSize();
    }

    @Override
    public View getAdView() {
        Logger.d(TAG, "FyberBannerAd#getAdView ");
        // The first call after a successful load reports one impression and revenue event.
        // Fetching the view again does not count again.
        if(adViewGroup!=null && mIsLoaded && !mImpressionReported){
            mImpressionReported = true;
            notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
            notifyAdRevenue(getAdInfo());
        }
        return adViewGroup;
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    @Override
    public boolean isAdReady() {
        // A container alone is not enough, because one exists after any load attempt; only a ready
        // response sets mIsLoaded.
        return adViewGroup != null && mIsLoaded;
    }

    @Override
    protected void destroy() {
        // The spot is released and the ad is no longer ready. adViewGroup keeps its value.
        mIsLoaded = false;
        // The null check lets destroy run before any load or more than once.
        if (mSpot != null) {
            mSpot.destroy();
            mSpot = null;
        }
    }

    /**
     * Builds a JSON object with the network name and placement id and posts it as the
     * "ad_banner_showed" event; if building the JSON throws, the event is not sent.
     */
    public void collectFyberBannerShow(String placementId) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("networkname", getNetworkName());
            jsonobj.put("placementId", placementId);
            AdFunnelStats.onEvent("ad_banner_showed", jsonobj);
        } catch (JSONException e) {
        }
    }
}
