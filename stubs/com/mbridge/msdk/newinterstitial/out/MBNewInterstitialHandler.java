// Stand-in for the Mintegral (MBridge) SDK: lets the project's code run here; not the SDK.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/** A load fills a non-empty unit id; showing plays the ad once. */
public class MBNewInterstitialHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        String error = TextUtils.isEmpty(unitId) ? "unitId is empty" : null;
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
