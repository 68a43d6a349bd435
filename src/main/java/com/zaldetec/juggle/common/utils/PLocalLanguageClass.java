/*
 * Maps the device locale to one of a few language groups and returns fixed user-facing messages in
 * that language. initLanguageCountry must run first: it stores the Context and caches the locale's
 * BCP 47 tag through VibLocalCacheManager. getLanType later reads that cached tag back using the
 * stored Context. Each getStrN calls getLanType anew and switches on the result, returning
 * traditional Chinese, simplified Chinese or English text, or an empty string for a group it has
 * no case for.
 */
package com.zaldetec.juggle.common.utils;

import android.content.Context;

public class PLocalLanguageClass {

    /**
     * Static Context kept from initLanguageCountry so the no-argument getters can reach the cache.
     */
    private static Context mContext;

    /** 初始化语言类型 */
    public static void initLanguageCountry(Context con) {
        // Kept for getLanType; calling a getter before this leaves mContext null for the cache
        // lookup.
        mContext = con;
        // toLanguageTag yields tags such as "en-US", "zh-CN" or "zh-Hant-TW", which getLanType
        // later matches on.
        String lang = con.getResources().getConfiguration().locale.toLanguageTag();
        // Each call overwrites the value under key language_type in the LanType cache, stored as
        // SP.
        VibLocalCacheManager.setValueForKeyWithCacheType(con, VibLocalCacheManager.CacheName.LanType,  "language_type" ,lang, VibLocalCacheManager.CacheType.SP);
    }

    /** 获取区域信息 */
    public static String getLanTypeReturnStr(Context context) {
      // Reads the current configuration directly, bypassing the cached tag, so it reflects any
      // later locale change.
      return context.getResources().getConfiguration().locale.toLanguageTag();
    }

    /** 获取语言类型 */
    private static LanguageType getLanType() {
        // Name, key and cache type match the write in initLanguageCountry, so this reads back the
        // tag stored there.
        String cacheResult = VibLocalCacheManager.getValueWithCacheNameKeyCacheType(mContext, VibLocalCacheManager.CacheName.LanType, "language_type", VibLocalCacheManager.CacheType.SP);
        // Matching is by substring, top to bottom. For "zh-Hant-TW" the script gives zhHant;
        // "zh-TW" has no script, so region TW gives zhHant; "zh-CN" or bare "zh" fall through to
        // zhHans.
        if (cacheResult.contains("zh")) {
            if (cacheResult.contains("Hant")) {
                return LanguageType.zhHant;
            } else if (cacheResult.contains("Hans")) {
                return LanguageType.zhHans;
            } else if (cacheResult.contains("TW") || cacheResult.contains("HK") || cacheResult.contains("MO")) {
                return LanguageType.zhHant;
            } else {
                return LanguageType.zhHans;
            }
        } else if (cacheResult.contains("jp")) {
            // No getStrN switch has a jp case, so for this group those methods return the empty
            // string.
            return LanguageType.jp;
        } else if (cacheResult.contains("ko")) {
            // Any tag containing "ko", such as "ko-KR", maps to en, the same as the final else;
            // the ko constant is never returned here.
            return LanguageType.en;
        } else if (cacheResult.contains("en")) {
            return LanguageType.en;
        } else { // 其他情况使用英文
            // Any other tag, for example "fr-FR" or "de", gets English.
            return LanguageType.en;
        }
    }

    /**
     * Package-private language groups; only zhHant, zhHans and en have text in the getters, and
     * getLanType never produces ko.
     */
    enum LanguageType {
        zhHant,
        zhHans,
        en,
        jp,
        ko
    }

    /** 向server获取商品id时未找到 */
    public static String getStr1() {
        // The empty string is kept when the switch has no matching case, which is the case for jp.
        String resultStr = "";
        // getLanType reads the cache on each call, so a tag newly written by initLanguageCountry
        // takes effect on the next call.
        switch (getLanType()) {
            case zhHant:
                resultStr = "向server獲取商品id時未找到";
                break;
            case zhHans:
                resultStr = "向server获取商品id时未找到";
                break;
            case en:
                resultStr = "Not found product id from server";
                break;
        }
        return resultStr;
    }

    /** 向server获取商品id出错 */
    public static String getStr2() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
                resultStr = "向server獲取商品id出錯";
                break;
            case zhHans:
                resultStr = "向server获取商品id出错";
                break;
            case en:
                resultStr = "Fetch product id from server fail";
                break;
        }
        return resultStr;
    }

    /** 连接Google支付失败 */
    public static String getStr3() {
        String resultStr = "";
        // Like every getStrN, the text depends only on getLanType at call time; this class caches
        // no message.
        switch (getLanType()) {
            case zhHant:
                resultStr = "連接Google支付失敗";
                break;
            case zhHans:
                resultStr = "连接Google支付失败";
                break;
            case en:
                resultStr = "Connect google server fail";
                break;
        }
        return resultStr;
    }

    /** 未获得有效商品资讯 */
    public static String getStr4() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
                resultStr = "未獲得有效商品資訊";
                break;
            case zhHans:
                resultStr = "未获得有效商品信息";
                break;
            case en:
                resultStr = "Fetch product id not valid";
                break;
        }
        return resultStr;
    }

    /** 获取商品资讯失败 */
    public static String getStr5() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
                resultStr = "獲取商品資訊失敗";
                break;
            case zhHans:
                resultStr = "获取商品信息失败";
                break;
            case en:
                resultStr = "Fetch product info fail";
                break;
        }
        return resultStr;
    }

    /** 购买成功 */
    public static String getStr6() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
                resultStr = "購買成功";
                break;
            case zhHans:
                resultStr = "购买成功";
                break;
            case en:
                resultStr = "Pay successed";
                break;
        }
        return resultStr;
    }

    /** 购买取消 */
    public static String getStr7() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
                resultStr = "購買取消";
                break;
            case zhHans:
                resultStr = "购买取消";
                break;
            case en:
                resultStr = "Pay cancel";
                break;
        }
        return resultStr;
    }

    /** 购买出错 */
    public static String getStr8() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
                resultStr = "購買出錯";
                break;
            case zhHans:
                resultStr = "购买出错";
                break;
            case en:
                resultStr = "Pay error";
                break;
        }
        return resultStr;
    }

    /** 正在加载游戏 */
    public static String getStr9() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
                resultStr = "正在加載遊戲";
                break;
            case zhHans:
                resultStr = "正在加载游戏";
                break;
            case en:
                resultStr = "Loading game";
                break;
        }
        return resultStr;
    }

    /** 启动中 */
    public static String getStr10() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
                resultStr = "啟動中";
                break;
            case zhHans:
                resultStr = "启动中";
                break;
            case en:
                resultStr = "Loading";
                break;
        }
        return resultStr;
    }

    /** 服务器错误 */
    public static String getStr11() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
                resultStr = "服務器錯誤";
                break;
            case zhHans:
                resultStr = "服务器错误";
                break;
            case en:
                resultStr = "Server error";
                break;
        }
        return resultStr;
    }

    /** 网络异常，请重新打开游戏 */
    public static String getStr12() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
                resultStr = "網絡异常，請重新打開遊戲";
                break;
            case zhHans:
                resultStr = "网络异常，请重新打开游戏";
                break;
            case en:
                resultStr = "Network error,please restart game";
                break;
        }
        return resultStr;
    }

    /** 判断网络状态中 */
    public static String getStr13() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
                resultStr = "判斷網絡狀態中";
                break;
            case zhHans:
                resultStr = "判断网络状态中";
                break;
            case en:
                resultStr = "Finding network";
                break;
        }
        return resultStr;
    }

    /** 再按一次退出 */
    public static String getStr14() {
        String resultStr = "";
        switch (getLanType()) {
            // zhHant falls through to zhHans, so both Chinese groups get the same simplified text.
            case zhHant:
            case zhHans:
                resultStr = "再按一次退出";
                break;
            case en:
                resultStr = "Again to exit";
                break;
        }
        return resultStr;
    }

    /** 通知服务器支付结果时出错 */
    public static String getStr15() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
                resultStr = "通知服務器支付結果時出錯";
                break;
            case zhHans:
                resultStr = "通知服务器支付结果时出错";
                break;
            case en:
                resultStr = "An error occurred notifying the server of the payment result";
                break;
        }
        return resultStr;
    }

    /** 连接服务器失败1004 */
    public static String getStr16() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
                // The digits 1004 appear unchanged in the message for all three languages.
                resultStr = "連接服務器失敗1004";
                break;
            case zhHans:
                resultStr = "连接服务器失败1004";
                break;
            case en:
                resultStr = "Failed to connect to server 1004";
                break;
        }
        return resultStr;
    }

    /** 向server获取商品id时未收到数据 */
    public static String getStr17() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
                resultStr = "向server獲取商品id時未收到数据";
                break;
            case zhHans:
                resultStr = "向server获取商品id时未收到数据";
                break;
            case en:
                resultStr = "Not found product info from server";
                break;
        }
        return resultStr;
    }

    /** 登录失败 */
    public static String getStr18() {
        String resultStr = "";
        switch (getLanType()) {
            case zhHant:
            // As in getStr14, both Chinese groups share one simplified string through
            // fall-through.
            case zhHans:
                resultStr = "登录失败";
                break;
            case en:
                resultStr = "login failure";
                break;
        }
        return resultStr;
    }
}
