/*
 * Accumulates banner ad revenue into a count and a running total, keeps them in preferences
 * between reports, and sends them as one tracking event once enough impressions pile up. The
 * single shared instance loads any saved totals when it is created. addTrackObjToList passes each
 * revenue object to processTrackFromNormal, which either saves the totals or hands them to
 * trackAndResetModel. That method sends the totals and zeroes them.
 */
package com.zaldetec.juggle.ad.almax.type.banner

import android.text.TextUtils

import com.zaldetec.juggle.ad.almax.base.SeiAdConst
import com.zaldetec.juggle.common.utils.AptLog
import com.zaldetec.juggle.common.utils.StringUtils
import com.zaldetec.juggle.common.utils.VSPUtils
import com.zaldetec.juggle.datareport.core.api.GlDataManager
import com.google.gson.Gson

import kotlin.LazyThreadSafetyMode

import org.json.JSONArray
import org.json.JSONObject

class PBannerTrackHelper private constructor() {
    private val TAG = "PBannerTrackHelper"

    //banner广告收益次数
    private var start_track_num = 3

    //累计的banner收益数据
    private lateinit var mBannerModel: RiBannerLocalModel

    //上传埋点
    var uploadEvents: String = ""


    /**
     * 开始
     */
    private var start_track = 0

    /**
     * Runs on first access to instance, so saved totals are restored before any revenue is added.
     */
    init {
        AptLog.i(TAG, "init=====")
        initDataList()
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.NONE) {
            PBannerTrackHelper()
        }
    }

    private fun initDataList() {
        start_track = 0
        val json = VSPUtils.getInstance().getString(SeiAdConst.KEY_BANNER_MODEL, "")
        // An empty stored string means nothing is pending, and removeLocal writes one after each
        // report, so counting restarts from a fresh model.
        if (TextUtils.isEmpty(json)) {
            AptLog.i(TAG, "本地取值为空 直接new=====")
            initModel()
        } else {
            AptLog.i(TAG, "本地取值json串为=====$json")
            try {
                // Malformed stored JSON falls back to a fresh model, and the totals it held are
                // dropped.
                mBannerModel = Gson().fromJson(json, RiBannerLocalModel::class.java)
            } catch (e: Exception) {
                initModel()
            }
        }
    }

    private fun initModel() {
        mBannerModel = RiBannerLocalModel()
    }

    /**
     * 添加收益信息
     */
    fun addTrackObjToList(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }
        AptLog.i(TAG, "addTrackObjToList=====$jsonObject")

        processTrackFromNormal(jsonObject)
    }


    /**
     * 冷启动上报
     */
    private fun processTrackFromCold(jsonObject: JSONObject) {
        try {
            mBannerModel.num = mBannerModel.num + 1
            mBannerModel.revenue = mBannerModel.revenue + jsonObject.getDouble(SeiAdConst.KEY_REVENUE)
            AptLog.i(TAG, "冷启动上报====")
            trackAndResetModel()
        } catch (e: Exception) {
            AptLog.i(TAG, "冷启动上报error=" + e.message)
        }
    }

    /**
     * 非冷启动上报
     */
    private fun processTrackFromNormal(jsonObject: JSONObject) {
        // The count goes up before revenue is read, and getDouble throws on a missing or
        // non-numeric revenue field, which is not caught here.
        mBannerModel.num = mBannerModel.num + 1
        mBannerModel.revenue = mBannerModel.revenue + jsonObject.getDouble(SeiAdConst.KEY_REVENUE)
        // With the threshold at 3, impressions 1 and 2 are only saved and the third reports num 3
        // with their summed revenue. The threshold then stays at 10 for the rest of the process,
        // since it is not persisted.
        if (mBannerModel.num == start_track_num || mBannerModel.num > start_track_num) {
            trackAndResetModel()
            start_track_num = 10
        } else {
            addToLocal()
        }
    }

    /**
     * 上报埋点并清除数据
     */
    private fun trackAndResetModel() {
        // Clearing the saved copy before sending means the next start finds no stored totals to
        // restore.
        removeLocal()
        AptLog.i(TAG, "trackAndResetModel====")
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        jsonObject.put(SeiAdConst.KEY_REVENUE, mBannerModel.revenue)
        jsonObject.put(SeiAdConst.KEY_NUM, mBannerModel.num)
        AptLog.i(TAG, "trackAndResetModel上报清除=====$jsonObject")
        // An empty uploadEvents selects the default banner revenue event name.
        if (StringUtils.equals("", uploadEvents)) {
            GlDataManager.thinking.eventTracking(SeiAdConst.KEY_EVENT_BANNER_SHOW, jsonObject)
        } else {
            GlDataManager.thinking.eventTracking(uploadEvents, jsonObject)
        }
        // Zeroing comes after the values are put into the event object, so the event carries the
        // full batch.
        mBannerModel.num = 0
        mBannerModel.revenue = 0.0
    }

    /**
     * banner展示失败
     */
    fun trackBannerShowFail(map: JSONObject) {
        GlDataManager.thinking.eventTracking(SeiAdConst.KEY_EVENT_BANNER_SHOW_FAIL, map)
    }

    /**
     * 保存
     */
    fun addToLocal() {
        // A zero count has nothing to save.
        if (mBannerModel.num > 0) {
            if (AptLog.debug) AptLog.i(TAG, "addToLocal=====" + Gson().toJson(mBannerModel))

            //开个异步线程去存入
            val thread = Thread(Runnable {
                VSPUtils.getInstance().commitString(SeiAdConst.KEY_BANNER_MODEL, Gson().toJson(mBannerModel))
            }, "SpAsyncSaved")
            thread.start()
        }
    }

    /**
     * 清除本地保存
     */
    fun removeLocal() {
        // Writes an empty string rather than deleting the key, and initDataList treats that as no
        // saved data.
        VSPUtils.getInstance().putString(SeiAdConst.KEY_BANNER_MODEL, "")
    }

}
