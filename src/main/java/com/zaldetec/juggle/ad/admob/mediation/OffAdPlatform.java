/*
 * Maps a class or package name to a short ad platform name by substring search.
 */
package com.zaldetec.juggle.ad.admob.mediation;

/**
 * 用于根据全地址获取平台名称
 * com.applovin.mediation.ApplovinAdapter -> applovin
 * com.facebook.ads.FacebookAdapter -> facebook
 * com.google.ads.mediation.admob -> admob
 */
public class OffAdPlatform {
    private static String[] platformArray = new String[]{"admob", "facebook", "applovin", "unity", "inmobi", "vungle"};

    /**
     * Returns "null" for null input and "unknown" when nothing matches; the search is
     * case-sensitive and the first match wins, so "com.google.ads.mediation.admob" gives "admob".
     */
    public static String format(String s) {
        String retValue = "null";
        if (s != null) {
            retValue = "unknown";
            for (String tempStr : platformArray) {
                if (s.contains(tempStr)) {
                    return tempStr;
                }
            }
        }

        return retValue;
    }
}
