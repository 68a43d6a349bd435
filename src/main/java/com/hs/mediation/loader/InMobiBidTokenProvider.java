/*
 * Fetches an InMobi bid token for the mediation layer. getBidToken first initializes the InMobi
 * SDK through InMobiHelper and reads the token only after initialization finishes; a non-empty
 * token goes to onSuccess, while an empty token or a failed initialization goes to onFail. With a
 * null listener the result is dropped.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.text.TextUtils;

import com.hs.ads.SLog;
import com.hs.ads.base.HSBaseAdapterBidToken;
import com.hs.ads.base.InitListener;
import com.hs.mediation.helper.InMobiHelper;
import com.inmobi.sdk.InMobiSdk;

public class InMobiBidTokenProvider extends HSBaseAdapterBidToken {

    private static final String TAG = "InMobiBidTokenProvider";

    protected InMobiBidTokenProvider(Context context) {
        super(context);
    }

    @Override
    public void getBidToken(Context context, HSBaseAdapterBidToken.OnBidTokenGetListener listener) {
        InMobiHelper.initialize(getContext(), new InitListener() {
            @Override
            public void onInitFinished() {
                // Read inside the init callback, so the SDK is initialized before the token is
                // requested.
                String token = InMobiSdk.getToken();
                SLog.d(TAG, "InMobi bidToken =" + token);
                if (listener != null) {
                    // Null and empty tokens both count as failure.
                    if (!TextUtils.isEmpty(token)) {
                        listener.onSuccess(token);
                    } else {
                        listener.onFail("bid is null");
                    }
                }
            }

            @Override
            public void onInitFailed(String error) {
                SLog.d(TAG, "InMobi init fail =" + error);
                if (listener != null) {
                    listener.onFail("InMobi init failed");
                }
            }
        });

    }
}
