// Stand-in for the Mintegral (MBridge) SDK: lets the project's code run here; not the SDK.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.text.TextUtils;

/** A load fills a non-empty unit id and bid token; showing plays the ad once. */
public class MBBidNewInterstitialHandler extends NewInterstitialHandlerStandIn {
    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(unitId);
    }

    public void loadFromBid(String bidToken) {
        postLoad(TextUtils.isEmpty(unitId) ? "unitId is empty" : TextUtils.isEmpty(bidToken) ? "bid token is empty" : null);
    }

    public boolean isBidReady() {
        return ready;
    }

    public void showFromBid() {
        postShow();
    }
}
