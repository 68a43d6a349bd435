// Stand-in for the Mintegral (MBridge) SDK: lets the project's code run here; not the SDK.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;

/** What MBRewardVideoHandler and MBBidRewardVideoHandler share: the listener, the posted load, and a show that plays the ad once and rewards it. */
abstract class RewardVideoHandlerStandIn {
    private final Handler handler = new Handler(Looper.getMainLooper());
    final String unitId;
    private RewardVideoListener listener;
    boolean ready;

    RewardVideoHandlerStandIn(String unitId) {
        this.unitId = unitId;
    }

    public void playVideoMute(int muteMode) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void setRewardPlus(boolean rewardPlus) {
    }

    /** Posts the load: it fills when error is null, else fails with it. */
    void postLoad(String error) {
        handler.post(() -> {
            ready = error == null;
            if (ready) {
                listener.onLoadSuccess(new MBridgeIds());
                listener.onVideoLoadSuccess(new MBridgeIds());
            } else {
                listener.onVideoLoadFail(new MBridgeIds(), error);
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
