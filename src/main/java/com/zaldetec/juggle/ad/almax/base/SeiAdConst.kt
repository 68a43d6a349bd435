/*
 * Holds the string keys shared by the ad code: JSON field names for revenue payloads, the
 * preferences key for saved banner totals, and the names of the banner revenue and show-failure
 * tracking events.
 */
package com.zaldetec.juggle.ad.almax.base

internal object SeiAdConst {

    val KEY_REVENUE = "revenue"
    val KEY_NUM = "num"

    val KEY_ADUNIT = "adunit"

    /**
     * 平台
     */
    val KEY_PLATFORM = "platform"

    /**
     * 广告位名称
     */
    val KEY_PLACEEMENT = "placement"

    /**
     * 时间戳
     */
    val KEY_TIME = "time"

    /**
     * 详情
     */
    val KEY_DETAILS = "details"

    /**
     * 本地保存的banner数据
     */
    val KEY_BANNER_MODEL = "jbannerlocalmodel"

    var Key_AdUnit_Not = "ad_unit_unsupport"

    /////////////////////广告收益//////////////////

    /**
     * banner广告收益
     */
    val KEY_EVENT_BANNER_SHOW = "s_ad_banner_revenue"

    /**
     * banner fail
     */
    val KEY_EVENT_BANNER_SHOW_FAIL = "s_ad_banner_show_fail"

}
