/*
 * Fetches a Mintegral bid token for the mediation layer. It initializes the SDK through
 * MintegralHelper and, once init finishes, reads the buyer uid from BidManager and reports it to
 * the listener. An empty uid and an init failure both end in onFail. With a null listener the
 * result is simply dropped.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.text.TextUtils;

import com.hs.ads.SLog;
import com.hs.ads.base.HSBaseAdapterBidToken;
import com.hs.ads.base.InitListener;
import com.hs.mediation.helper.MintegralHelper;
import com.mbridge.msdk.mbbid.out.BidManager;

public class MintegralBidTokenProvider extends HSBaseAdapterBidToken {
    private static final String TAG = "MintegralBidTokenProvider";

    protected MintegralBidTokenProvider(Context context) {
        super(context);
    }

    @Override
    public void getBidToken(Context context, OnBidTokenGetListener listener) {
        MintegralHelper.initialize(getContext(), new InitListener() {
            @Override
            public void onInitFinished() {
                // The uid is read with the context passed to this method, while initialization
                // uses the provider's own getContext().
                String bid = BidManager.getBuyerUid(context);
                SLog.d(TAG, "mintegral bidtoken =" + bid);
                if (listener != null) {
                    // TextUtils.isEmpty is true for both null and an empty string, so either case
                    // goes to onFail.
                    if (!TextUtils.isEmpty(bid)) {
                        listener.onSuccess(bid);
                    } else {
                        listener.onFail("bid is null");
                    }
                }
            }

            @Override
            public void onInitFailed(String error) {
                SLog.d(TAG, "mintegral init fail =" + error);
                if (listener != null) {
                    listener.onFail("mintegral init failed");
                }
            }
        });
    }
}
