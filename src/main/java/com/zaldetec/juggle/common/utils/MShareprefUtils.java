/*
 * Keeps static SharedPreferences handles for several private preference files and offers static
 * save, read, remove and clear helpers over them. The order, first-start and SKU files are opened
 * only in init, so init must run with a Context before those helpers are used. The limit and
 * tourists files are opened lazily from whichever Context the first call passes. All writes go
 * through apply(), which updates memory at once and writes to disk in the background.
 */
package com.zaldetec.juggle.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MShareprefUtils {
    private static SharedPreferences orderCached;
    private static final String ORDER_KEY = "ORDER";
    private static SharedPreferences firstStartState;
    public static String FIRSTSTARTSTATE = "firstStartState";

    private static SharedPreferences skuDetailsSp;
    public static String SKUDEDATILS = "skudetails";

    /**
     * Both lazily filled handles keep the file opened from the first Context given; later Context
     * arguments are ignored once they are set.
     */
    private static SharedPreferences sp;
    private static SharedPreferences limitSp;
    private static String SP_NAME = "limit_config";
    private static final int CONTEXT_MODE = Context.MODE_PRIVATE;
    public static String TOURISTS = "tourists";
    public static String CUMULATIVE_TIME = "CUMULATIVE_TIME";

    public static void init(Context context) {
        orderCached = context.getSharedPreferences(ORDER_KEY, CONTEXT_MODE);
        firstStartState = context.getSharedPreferences(FIRSTSTARTSTATE, CONTEXT_MODE);
        skuDetailsSp = context.getSharedPreferences(SKUDEDATILS, CONTEXT_MODE);
    }

    /**
     * limitSp is opened lazily from the passed context on first use and then reused by later calls.
     */
    public static void saveLong(Context context, String key, long currentTime) {
        if (limitSp == null) {
            limitSp = context.getSharedPreferences(SP_NAME, CONTEXT_MODE);
        }

        limitSp.edit().putLong(key, currentTime).apply();
    }

    public static long getLong(Context context, String key, long defaultDate) {
        if (limitSp == null) {
            limitSp = context.getSharedPreferences(SP_NAME, CONTEXT_MODE);
        }

        return limitSp.getLong(key, defaultDate);
    }

    /**
     * Clears every key in the tourists file, doing the same as clearTourists.
     */
    public static void clear(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(TOURISTS, CONTEXT_MODE);
        }

        sp.edit().clear().apply();
    }
    public static void clearTourists(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(TOURISTS, CONTEXT_MODE);
        }

        sp.edit().clear().apply();
    }
    public static void saveTourists(Context context,String key,String userID) {
        if (sp == null) {
            sp = context.getSharedPreferences(TOURISTS, CONTEXT_MODE);
        }

        sp.edit().putString(key,userID).apply();
    }
    /**
     * The userID argument is only the default returned when the key is absent.
     */
    public static String getTourists(Context context,String key,String userID) {
        if (sp == null) {
            sp = context.getSharedPreferences(TOURISTS, CONTEXT_MODE);
        }

        return sp.getString(key,userID);
    }

    /**
     * Returns true until SaveFirstStartState stores false under FIRST; clearFirstStartState
     * empties the file, so the next read is true again.
     */
    public static Boolean getFirstStartState() {
        return firstStartState.getBoolean("FIRST", true);

    }
    public static void SaveFirstStartState() {

        SharedPreferences.Editor edit =  firstStartState.edit();
        edit.putBoolean("FIRST",false);
        edit.apply();
    }
    public static void clearFirstStartState(){
        SharedPreferences.Editor edit =  firstStartState.edit();
        edit.clear();
        edit.apply();

    }

    /**
     * The purchase token is the key and the order id the value, so getOrderId and removeOrderId
     * look up by token.
     */
    public static void saveOrderId(String sevengaOrderId, String googlePlayPurchaseToken) {
        SharedPreferences.Editor edit = orderCached.edit();
        edit.putString(googlePlayPurchaseToken, sevengaOrderId);
        edit.apply();
    }

    public static String getOrderId(String googlePlayPurchaseToken) {
        // A token never saved yields this fixed marker string instead of null.
        String sevengaOrderId = orderCached.getString(googlePlayPurchaseToken, "sevenga_order_id_is_blank");
        return sevengaOrderId;
    }

    public static void removeOrderId(String googlePlayPurchaseToken) {
        SharedPreferences.Editor edit = orderCached.edit();
        edit.remove(googlePlayPurchaseToken);
        edit.apply();
    }

    public static void setSkuDetailsForSku(String sku, String skuDetails) {
        SharedPreferences.Editor edit = skuDetailsSp.edit();
        edit.putString(sku, skuDetails);
        edit.apply();
    }

    public static String getSkuDetailsForSku(String sku) {
        // An unknown SKU yields an empty string.
        String skuDetails = skuDetailsSp.getString(sku, "");
        return skuDetails;
    }

    public static void removeSkuDetailsForSku(String sku) {
        SharedPreferences.Editor edit = skuDetailsSp.edit();
        edit.remove(sku);
        edit.apply();
    }
}
