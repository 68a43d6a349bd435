// Stand-in for the Mintegral (MBridge) SDK: lets the project's code run here; not the SDK.
package com.mbridge.msdk.newinterstitial.out;

import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/** What MBNewInterstitialHandler and MBBidNewInterstitialHandler share: the listener, the posted load, and a show that plays the ad once. */
abstract class NewInterstitialHandlerStandIn {
    private final Handler handler = new Handler(Looper.getMainLooper());
    final String unitId;
    private NewInterstitialListener listener;
    boolean ready;

    NewInterstitialHandlerStandIn(String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    /** Posts the load: it fills when error is null, else fails with it. */
    void postLoad(String error) {
        handler.post(() -> {
            ready = error == null;
            if (ready) {
                listener.onLoadCampaignSuccess(new MBridgeIds());
                listener.onResourceLoadSuccess(new MBridgeIds());
            } else {
                listener.onResourceLoadFail(new MBridgeIds(), error);
            }
        });
    }

    void postShow() {
        handler.post(() -> {
            if (!ready) {
                listener.onShowFail(new MBridgeIds(), "no ad to show");
                return;
            }
            ready = false;
            listener.onAdShow(new MBridgeIds());
            listener.onVideoComplete(new MBridgeIds());
            listener.onAdClose(new MBridgeIds(), new RewardInfo());
        });
    }
}
