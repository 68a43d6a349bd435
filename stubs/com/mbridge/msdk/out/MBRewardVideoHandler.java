// Stand-in for the Mintegral (MBridge) SDK: lets the project's code run here; not the SDK.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** A load fills a non-empty unit id; showing plays the ad once and rewards it. */
public class MBRewardVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void playVideoMute(int muteMode) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void setRewardPlus(boolean rewardPlus) {
    }

    public void load() {
        String error = TextUtils.isEmpty(unitId) ? "unitId is empty" : null;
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

    public boolean isReady() {
        return ready;
    }

    public void show() {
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
