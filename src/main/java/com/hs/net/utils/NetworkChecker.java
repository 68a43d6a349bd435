/*
 * Classifies the device's active network into integer NetType codes using Android's
 * ConnectivityManager and TelephonyManager. getConnectType reads the active network and, for
 * cellular links, hands off to getMobileNetType to map the radio technology to a generation.
 * isAvailable counts any code other than UNKNOWN as connected. All methods are static and keep no
 * state.
 */
package com.hs.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.hs.utils.ContextUtils;

public class NetworkChecker {

    /**
     * A null context falls back to ContextUtils; if that is also null, getConnectType reports
     * UNKNOWN and this returns false.
     */
    public static boolean isAvailable(Context context) {
        if (context == null) {
            context = ContextUtils.getContext();
        }
        return NetType.UNKNOWN.getValue() != getConnectType(context);
    }

    public static String getNetworkOperator(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The numeric operator code and the operator name are joined with no separator.
        return manager.getNetworkOperator() + manager.getNetworkOperatorName();
    }

    /**
     * Returns UNKNOWN (0) when the context, the connectivity service or the active network is
     * missing, or when the network is not cellular, Wi-Fi or ethernet.
     */
    public static int getConnectType(Context context) {
        if (context == null) {
            return NetType.UNKNOWN.getValue();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo aNet = null;
        if (cm != null) {
            aNet = cm.getActiveNetworkInfo();
        }
        NetType netType = null;
        if (aNet != null) {
            // For example, active Wi-Fi yields 9, and cellular yields 2 to 5 or the generic 11
            // depending on the radio.
            switch (aNet.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    netType = getMobileNetType(context);
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netType = NetType.WIFI;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    netType = NetType.ETHERNET;
                    break;
                default:
                    netType = NetType.UNKNOWN;
                    break;
            }
        }
        return netType == null ? NetType.UNKNOWN.getValue() : netType.getValue();
    }

    /**
     * A missing TelephonyManager, an exception from getNetworkType or an unlisted technology all
     * fall back to the generic MOBILE (11).
     */
    private static NetType getMobileNetType(Context mContext) {
        TelephonyManager mTelephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager == null) {
            return NetType.MOBILE;
        }
        try {
            switch (mTelephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:// 3G
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:// 2.75G
                case TelephonyManager.NETWORK_TYPE_IDEN:// 2G
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return NetType.MOBILE_2G;
                /**
                 * MOBILE_3G：
                 */
                case TelephonyManager.NETWORK_TYPE_EHRPD:// 3G
                case TelephonyManager.NETWORK_TYPE_EVDO_0:// 3.5G
                case TelephonyManager.NETWORK_TYPE_EVDO_A:// 3.5G
                case TelephonyManager.NETWORK_TYPE_EVDO_B:// 3.5G
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:// 3G
                case TelephonyManager.NETWORK_TYPE_HSPAP:// 3G
                case TelephonyManager.NETWORK_TYPE_UMTS:// 3G
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return NetType.MOBILE_3G;
                // GPRS and HSUPA sit outside their groups but give the same results, 2G and 3G.
                case TelephonyManager.NETWORK_TYPE_GPRS:// 2G
                   return NetType.MOBILE_2G;
                case TelephonyManager.NETWORK_TYPE_HSUPA:// 3.5G
                   return  NetType.MOBILE_3G;
                /**
                 * MOBILE_4G：
                 */
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetType.MOBILE_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NetType.MOBILE_5G;
                default:
                    return NetType.MOBILE;
            }
        } catch (Exception e) {
            return NetType.MOBILE;
        }
    }

    /**
     * Codes are fixed values, not ordinals: WIFI is 9 and generic MOBILE is 11, while cellular
     * generations carry their generation number.
     */
    public enum NetType {

        UNKNOWN(0),
        ETHERNET(1),
        WIFI(9),
        MOBILE(11),
        MOBILE_2G(2),
        MOBILE_3G(3),
        MOBILE_4G(4),
        MOBILE_5G(5),
        MOBILE_6G(6);


        NetType(int i) {
            mValue = i;
        }

        private int mValue;

        public
        int getValue() {
            return mValue;
        }
    }
}
