// Stand-in for the Mintegral (MBridge) SDK: lets the project's code run here; not the SDK.
package com.mbridge.msdk.out;

import android.content.Context;
import android.text.TextUtils;

/** A load fills a non-empty unit id; showing plays the ad once and rewards it. */
public class MBRewardVideoHandler extends RewardVideoHandlerStandIn {
    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(unitId);
    }

    public void load() {
        postLoad(TextUtils.isEmpty(unitId) ? "unitId is empty" : null);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        postShow();
    }
}
