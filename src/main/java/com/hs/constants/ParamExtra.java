/*
 * String keys and key prefixes for ad unit settings, bidding lists, error callbacks and load time.
 */
package com.hs.constants;

public interface ParamExtra {
    String KEY_IMPRESSION_ERROR_AD = "adError";//展示错误回调

    //存储广告配置信息的键前缀
    String KEY_SETTING_CONFIG_PREFIX = "adUnit-";
    //广告单元竞价列表数组
    String KEY_SETTING_BIDDING_LIST = "biddingList-";

    String LOAD_TIME = "load_time";
}
