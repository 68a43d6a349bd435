/*
 * Supplies a Meta bidder token. It first initializes the Meta SDK through MetaHelper and reads the
 * token only once initialization has finished. The token is passed to onSuccess. An empty token,
 * or a failed initialization, ends in onFail with a fixed message, and with a null listener the
 * result is dropped.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.BidderTokenProvider;
import com.hs.ads.SLog;
import com.hs.ads.base.HSBaseAdapterBidToken;
import com.hs.ads.base.InitListener;
import com.hs.mediation.helper.MetaHelper;

public class MetaBidTokenProvider extends HSBaseAdapterBidToken {

    private static final String TAG = "MetaBidTokenProvider";
    protected MetaBidTokenProvider(Context context) {
        super(context);
    }

    @Override
    public void getBidToken(Context context, OnBidTokenGetListener listener) {
        // Initialization uses the provider's own context, while the token is read with the context
        // passed in.
        MetaHelper.initialize(getContext(), new InitListener() {
            @Override
            public void onInitFinished() {
                String bid = BidderTokenProvider.getBidderToken(context);
                SLog.d(TAG,"meta bidtoken ="+bid);
                if(listener != null){
                    // TextUtils.isEmpty treats null and "" the same way, so both end in
                    // onFail("bid is null").
                    if(!TextUtils.isEmpty(bid)){
                        listener.onSuccess(bid);
                    } else {
                        listener.onFail("bid is null");
                    }
                }
            }

            @Override
            public void onInitFailed(String errMsg) {
                SLog.d(TAG,"meta init fail ="+errMsg);
                if(listener != null){
                    listener.onFail("meta init failed");
                }
            }
        });
    }
}
