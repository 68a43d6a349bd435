/*
 * Base for network bid-token providers: it keeps a Context, and subclasses override getBidToken,
 * which is empty by default, to report a token or an error through OnBidTokenGetListener.
 */
package com.hs.ads.base;

import android.content.Context;

public abstract class HSBaseAdapterBidToken {
    private final Context mContext;

    public HSBaseAdapterBidToken(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void getBidToken(Context context, OnBidTokenGetListener listener) {

    }

    public interface OnBidTokenGetListener {
        void onSuccess(String token);

        void onFail(String error);
    }
}
