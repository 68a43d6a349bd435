// Stand-in for the Meta Audience Network SDK: lets the project's code run here; not the SDK.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public class BidderTokenProvider {
    private static final String token = "meta-" + UUID.randomUUID();

    public static String getBidderToken(Context context) {
        return token;
    }
}
