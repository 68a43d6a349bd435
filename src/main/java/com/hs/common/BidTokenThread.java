/*
 * Fetches one network's bid token on its own thread and, on success, adds a JSON signal entry to a
 * list shared with the caller. run looks up the loader class by the entry's network name, creates
 * it by reflection with the application context, and runs a Looper so the loader's callback can
 * arrive on this thread. The success, failure and exception paths each count down the shared
 * CountDownLatch, so the latch tracks when the fetches are done.
 */
package com.hs.common;

import android.content.Context;
import android.os.Looper;

import com.hs.ads.base.AdInfo;
import com.hs.ads.base.HSBaseAdapterBidToken;
import com.hs.config.ConfigParseHelper;
import com.hs.stats.AdFunnelStats;
import com.hs.utils.ContextUtils;
import com.hs.utils.Reflector;
import com.hs.utils.device.DeviceUtils;
import com.hs.utils.log.Logger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class BidTokenThread extends Thread {
    private static final String TAG = "BidTokenThread";
    private CountDownLatch mCountDownLatch;
    /**
     * Shared across threads; the copy-on-write list supports concurrent add calls.
     */
    private CopyOnWriteArrayList<String> mList;
    private JSONObject mBidJson;
    private String mUnitId;

    public BidTokenThread(String unitId, JSONObject bidJsonObject, CountDownLatch countDownLatch, CopyOnWriteArrayList<String> sdkSignalData_list) {
        mUnitId = unitId;
        mBidJson = bidJsonObject;
        mCountDownLatch = countDownLatch;
        mList = sdkSignalData_list;
    }

    @Override
    public void run() {
        super.run();
        try {
            // Gives this fresh thread its own Looper; Looper.loop below blocks until a callback
            // calls quit.
            Looper.prepare();
            final Looper looper = Looper.myLooper();
            final String networkName = mBidJson.optString("n");
            String loaderClassName = ClassLoaderBidTokenManager.getBidTokenLoaderClazz(networkName);
            Logger.d(TAG, " run  loaderClassName=" + loaderClassName);
            // If the loader cannot be created, this is null, and getBidToken below throws into the
            // catch, which still counts down the latch.
            HSBaseAdapterBidToken bidTokenLoader = createBidTokenLoader(ContextUtils.getContext(),
                    loaderClassName);

            bidTokenLoader.getBidToken(ContextUtils.getContext(), new HSBaseAdapterBidToken.OnBidTokenGetListener() {
                @Override
                public void onSuccess(String buyerId) {
                    Logger.d(TAG, networkName + " get bidToken success: " + buyerId);
                    // The entry is added before countDown, so a caller released by the latch finds
                    // it in the list.
                    generateSignalDataItem(buyerId);
                    mCountDownLatch.countDown();
                    Logger.d(TAG, networkName + " countDown ");
                    // Ends Looper.loop so that run can return.
                    looper.quit();
                }

                @Override
                public void onFail(String message) {
                    Logger.d(TAG, networkName + " get bidToken fail: " + message);
                    mCountDownLatch.countDown();
                    looper.quit();
                }
            });
            Looper.loop();
        } catch (Exception e) {
            mCountDownLatch.countDown();
            Logger.d(TAG, " exception e=" + e.getMessage());
        }
    }

    /**
     * Builds the signal entry from the bid config plus the token. The opt reads give 0 or "" for
     * missing keys, so an entry with no nid falls through to the app_id branch.
     */
    private void generateSignalDataItem(String bidToken) {
        JSONObject signalJson = new JSONObject();
        try {
            int biddingNetWorkId = mBidJson.optInt("nid");
            int adType = mBidJson.optInt("ad_format");
            String placementId = mBidJson.optString("placement_id");
            String thirdUnitId = mBidJson.optString("third_unit_id");

            String adapterAppKeyAndId = ConfigParseHelper.getAdapterAppId(mUnitId, biddingNetWorkId);
            JSONObject adParamJson = new JSONObject();
            adParamJson.put("t", adType);
            if (AdTypeEnum.BANNER.getType() == adType) {
                // Banner 使用固定尺寸 320x50
                adParamJson.put("w", 320);
                adParamJson.put("h", 50);
            } else {
                adParamJson.put("w", DeviceUtils.getScreenWidthByWindow(ContextUtils.getContext()));
                adParamJson.put("h", DeviceUtils.getScreenHeightByWindow(ContextUtils.getContext()));
            }

            signalJson.put("bid_token", bidToken);
            signalJson.put("placement_id", placementId);
            signalJson.put("nid", biddingNetWorkId);
            signalJson.put("unit_id", thirdUnitId);
            // The JSON key for the adapter id depends on the network id: 15 gives account_id, 1
            // gives app_key, 5 gives game_id, and any other id gives app_id.
            if (AdAdaptersId.HSNetwork_InMobi == biddingNetWorkId) {
                signalJson.put("account_id", adapterAppKeyAndId);
            } else if (AdAdaptersId.HSNetwork_AppLovin == biddingNetWorkId) {
                signalJson.put("app_key", adapterAppKeyAndId);
            } else if (AdAdaptersId.HSNetwork_UnityAds == biddingNetWorkId) {
                signalJson.put("game_id", adapterAppKeyAndId);
            } else {
                signalJson.put("app_id", adapterAppKeyAndId);
            }

            signalJson.put("ad_params", adParamJson);

            // Reached only after every put succeeded; an earlier exception adds nothing, although
            // run still counts down.
            mList.add(signalJson.toString());
            if (Logger.isDebugging()) {
                Logger.d(TAG, String.format("generateSignalDataItem success and list = %s ", mList.toString()));
            }
            AdInfo adInfo = new AdInfo(mUnitId, AdSettingHelper.getRequestUniqueId(mUnitId), mBidJson);
            AdFunnelStats.collectBiddingRequest(mUnitId, adInfo);
        } catch (Exception exception) {
            Logger.d(TAG, "#generateSignalDataItem exception=" + exception.getMessage());
        }
    }

    /**
     * Builds the class through its constructor that takes a Context; any failure is logged and
     * null is returned. The method is protected, so a subclass can override it.
     */
    protected HSBaseAdapterBidToken createBidTokenLoader(Context context, String bidTokenLoaderClazz) {
        HSBaseAdapterBidToken bidTokenLoader = null;
        try {
            bidTokenLoader = (HSBaseAdapterBidToken) Reflector.createInstanceOfClassByClazzName(
                    bidTokenLoaderClazz,
                    new Object[]{context},
                    Context.class
            );
        } catch (Exception e) {
            Logger.w(TAG, "createBidTokenLoader " + e);
        }
        return bidTokenLoader;
    }
}
