/*
 * Adapts IronSource demand-only interstitials, whose event listener is set through a static
 * IronSource setter, to the host's full-screen ad interface. A static synchronized map keeps one
 * listener per spot id, and a single static dispatcher forwards every callback to the entry for
 * the instance id it receives. doStartLoadAd stores this instance's listener under its spot id,
 * installs the dispatcher and then loads with the running top activity. When a second instance
 * loads the same spot id, its entry replaces the first, so later callbacks for that id reach the
 * newest instance. Readiness is asked of IronSource directly; no local flag is kept.
 */
package com.hs.mediation.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.hs.ads.AdError;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.FullScreenAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IFullScreenAd;
import com.hs.utils.log.Logger;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class IronSourceInterstitialAd extends BaseIronSourceAd implements IFullScreenAd {

    private static final String TAG = "IronSource.InterstitialAd";

    /**
     * Keyed by spot id. synchronizedMap synchronizes each single put and get on the map. The shown
     * code never removes entries, so each stored listener keeps its adapter instance reachable.
     */
    private static final Map<String, ISDemandOnlyInterstitialListener> sListeners =
            Collections.synchronizedMap(new HashMap<String, ISDemandOnlyInterstitialListener>());

    /**
     * Every method does the same lookup by the id IronSource passes; a callback for an id with no
     * entry is dropped without notice.
     */
    private static final ISDemandOnlyInterstitialListener sDispatcher = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String s) {
            ISDemandOnlyInterstitialListener l = sListeners.get(s);
            if (l != null) {
                l.onInterstitialAdReady(s);
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String s, IronSourceError ironSourceError) {
            ISDemandOnlyInterstitialListener l = sListeners.get(s);
            if (l != null) {
                l.onInterstitialAdLoadFailed(s, ironSourceError);
            }
        }

        @Override
        public void onInterstitialAdOpened(String s) {
            ISDemandOnlyInterstitialListener l = sListeners.get(s);
            if (l != null) {
                l.onInterstitialAdOpened(s);
            }
        }

        @Override
        public void onInterstitialAdClosed(String s) {
            ISDemandOnlyInterstitialListener l = sListeners.get(s);
            if (l != null) {
                l.onInterstitialAdClosed(s);
            }
        }

        @Override
        public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {
            ISDemandOnlyInterstitialListener l = sListeners.get(s);
            if (l != null) {
                l.onInterstitialAdShowFailed(s, ironSourceError);
            }
        }

        @Override
        public void onInterstitialAdClicked(String s) {
            ISDemandOnlyInterstitialListener l = sListeners.get(s);
            if (l != null) {
                l.onInterstitialAdClicked(s);
            }
        }
    };


    protected IronSourceInterstitialAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        // Unlike the banner, this runs on the calling thread without posting to the UI thread.
        SLog.d(TAG, "IronSource.InterstitialAd#startLoad spotId:" + mSpotId);
        // The listener setter is static, so one shared listener routes each callback by its
        // instance id to the instance that loaded that spot id most recently. It must be set
        // before the load so the ready/failed callbacks have a receiver.
        initListeners();
        IronSource.setISDemandOnlyInterstitialListener(sDispatcher);
        // The activity is passed to the load as returned, with no null check.
        Activity topActivity = CommonActivityLifecycle.getInstance().getRunningTopActivity();
        IronSource.loadISDemandOnlyInterstitial(topActivity, mSpotId);
    }

    private void initListeners() {
        // put overwrites any listener already stored for this spot id, so only the latest loader
        // receives that id's callbacks.
        sListeners.put(mSpotId, new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String s) {
                SLog.i(TAG, "IronSource.InterstitialAd#onInterstitialAdReady spotId:" + mSpotId + ", duration:" + getLoadDuration());
                // No ready flag is set here; isAdReady asks IronSource each time.
                onAdLoaded(new FullScreenAdWrapper(getAdInfo(), IronSourceInterstitialAd.this));
            }

            @Override
            public void onInterstitialAdLoadFailed(String s, IronSourceError ironSourceError) {
                SLog.i(TAG, "IronSource.InterstitialAd#onInterstitialAdLoadFailed spotId:" + mSpotId + ", duration:" + getLoadDuration() + ", error:" + ironSourceError.toString());
                // The IronSource error is converted by parseToHsError before it reaches the base
                // class.
                onAdLoadError(parseToHsError(ironSourceError));
            }

            @Override
            public void onInterstitialAdOpened(String s) {
                SLog.d(TAG, "IronSource.InterstitialAd#onInterstitialAdOpened spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                // Impression and revenue are reported together when the ad opens.
                notifyAdRevenue(getAdInfo());
            }

            @Override
            public void onInterstitialAdClosed(String s) {
                SLog.d(TAG, "IronSource.InterstitialAd#onInterstitialAdClosed spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }

            @Override
            public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {
                SLog.d(TAG, "IronSource.InterstitialAd#onInterstitialAdShowFailed spotId:" + mSpotId + ", errorMessage:" + ironSourceError.toString());
                // If the detailed notification fails, a plain impression error is still sent.
                try {
                    Map<String, Object> extras = new HashMap<>();
                    // The message is the IronSource error's string form, so listeners see the
                    // SDK's reason.
                    AdError e = new AdError(6001, ironSourceError.toString());
                    extras.put("adError", e);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extras);
                } catch (Throwable t) {
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
                }
            }

            @Override
            public void onInterstitialAdClicked(String s) {
                SLog.d(TAG, "IronSource.InterstitialAd#onInterstitialAdClicked spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }
        });
    }

    @Override
    public void show() {
        if (isAdReady()) {
            // IronSource shows whichever ad it holds for this spot id.
            IronSource.showISDemandOnlyInterstitial(mSpotId);
        } else {
            Logger.w(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    public boolean isAdReady() {
        // An empty or null spot id returns false without calling IronSource, for example "" gives
        // false.
        return !TextUtils.isEmpty(mSpotId) && IronSource.isISDemandOnlyInterstitialReady(mSpotId);
    }

}
