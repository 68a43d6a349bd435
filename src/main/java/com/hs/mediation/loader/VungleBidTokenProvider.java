/*
 * Supplies a Vungle bid token to the mediation layer by first initializing the SDK through
 * VungleHelper and then reading the available tokens. The listener gets onSuccess with a non-empty
 * token, or onFail when the token is empty or initialization fails; with a null listener only
 * logging happens.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.text.TextUtils;

import com.hs.ads.SLog;
import com.hs.ads.base.HSBaseAdapterBidToken;
import com.hs.ads.base.InitListener;
import com.hs.mediation.helper.VungleHelper;
import com.vungle.warren.Vungle;

public class VungleBidTokenProvider extends HSBaseAdapterBidToken {
    private static final String TAG = "VungleBidTokenProvider";

    protected VungleBidTokenProvider(Context context) {
        super(context);
    }

    @Override
    public void getBidToken(Context context, OnBidTokenGetListener listener) {


        // Initialization uses the provider's own context, while the token is read with the context
        // passed to this method.
        VungleHelper.initialize(getContext(), new InitListener() {
            @Override
            public void onInitFinished() {
                String bidToken = Vungle.getAvailableBidTokens(context);
                SLog.d(TAG, "vungle bidToken =" + bidToken);
                if (listener != null) {
                    // TextUtils.isEmpty treats both null and an empty string as missing, and both
                    // lead to onFail.
                    if (!TextUtils.isEmpty(bidToken)) {
                        listener.onSuccess(bidToken);
                    } else {
                        listener.onFail("vungle bidToken is null");
                    }
                }
            }

            @Override
            public void onInitFailed(String error) {
                SLog.d(TAG, "vungle init fail =" + error);
                if (listener != null) {
                    listener.onFail("vungle init failed");
                }
            }
        });
    }
}
