// Stand-in for the Mintegral (MBridge) SDK: lets the project's code run here; not the SDK.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** A load fills a non-empty unit id and bid token; showing plays the ad once and rewards it. */
public class MBBidRewardVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void playVideoMute(int muteMode) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void setRewardPlus(boolean rewardPlus) {
    }

    public void loadFromBid(String bidToken) {
        String error = TextUtils.isEmpty(unitId) ? "unitId is empty" : TextUtils.isEmpty(bidToken) ? "bid token is empty" : null;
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

    public boolean isBidReady() {
        return ready;
    }

    public void showFromBid() {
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
