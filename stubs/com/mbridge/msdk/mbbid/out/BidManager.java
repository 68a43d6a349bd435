// Stand-in for the Mintegral (MBridge) SDK: lets the project's code run here; not the SDK.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import java.util.UUID;

public class BidManager {
    private static final String buyerUid = "mintegral-" + UUID.randomUUID();

    public static String getBuyerUid(Context context) {
        return buyerUid;
    }
}
