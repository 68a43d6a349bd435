/*
 * Maps network names to the class names of their bid-token providers, matching names regardless of
 * case. The anonymous HashMap lowercases keys in put with Locale.US, and lookups lowercase the
 * query the same way, so "INMOBI" finds the entry registered as "Inmobi". Four providers are
 * registered when the class loads; the add method ignores empty arguments and replaces any entry
 * with the same lowercased name.
 */
package com.hs.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ClassLoaderBidTokenManager {

    private static final Map<String, String> loaderManager = new HashMap<String, String>() {
        @Override
        public String put(String key, String value) {
            return super.put(key.toLowerCase(Locale.US), value);
        }
    };

    static {
        addBidTokenLoaderClazz("Mintegral", "com.hs.mediation.loader.MintegralBidTokenProvider");
        addBidTokenLoaderClazz("Inmobi", "com.hs.mediation.loader.InMobiBidTokenProvider");
        addBidTokenLoaderClazz("Liftoff Monetize", "com.hs.mediation.loader.VungleBidTokenProvider");
        addBidTokenLoaderClazz("Meta", "com.hs.mediation.loader.MetaBidTokenProvider");
    }

    public static void addBidTokenLoaderClazz(String networkId, String bidTokenLoaderClazz) {
        if (TextUtils.isEmpty(networkId) || TextUtils.isEmpty(bidTokenLoaderClazz)) {
            return;
        }
        loaderManager.put(networkId, bidTokenLoaderClazz);
    }

    public static String getBidTokenLoaderClazz(String networkId) {
        // An unregistered name returns null; a null networkId throws NullPointerException.
        return loaderManager.get(networkId.toLowerCase(Locale.US));
    }

}
