/*
 * Shows one MREC ad (300x250 dp) over an activity's content through the AppLovin MAX view and
 * relays its events. show() either reuses the single cached view or creates, positions, wires and
 * loads a new one, while hidden() stops, detaches and destroys it so that the next show() builds a
 * fresh view. Ad callbacks become new WAdConfig objects for the caller's LiMrecAdListener, and
 * clicks are also sent as an analytics event. Paid revenue goes to the init-status listener,
 * AppsFlyer and Firebase, and small Firebase amounts are summed in preferences first.
 */
package com.zaldetec.juggle.ad.almax.type.merc;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mrec 广告管理器
 */
public class WrMrecAdAdapter {
    /**
     * Holder idiom: the instance is created once, when getInstance first loads this nested class.
     */
    private static class SingletonHolder {
        private static WrMrecAdAdapter instance = new WrMrecAdAdapter();
    }

    public static WrMrecAdAdapter getInstance() {
        return WrMrecAdAdapter.SingletonHolder.instance;
    }

    private WrMrecAdAdapter() {

    }

    /**
     * The only ad view this adapter keeps; null until the first show() and again after hidden().
     */
    private MaxAdView adView;
    /**
     * Each show() overwrites this and the two fields below, so callbacks from the current view
     * always read the values from the latest call.
     */
    private StrAdInitStatusListener mInitStatusListener;

    private WAdConfig mAdConfig;

    /**
     * Used only to look up the country code for AppsFlyer revenue reporting.
     */
    private Activity mActivity = null;

    /**
     * Stores the listeners and the config even when the method returns early through the reuse
     * branches.
     */
    public void show(Activity act, WAdConfig adInfo, LiMrecAdListener mercAdListener, StrAdInitStatusListener initStatusListener) {
        mInitStatusListener = initStatusListener;
        mAdConfig = adInfo;
        mActivity = act;
        // A view tied to a different activity is destroyed and set to null, so the code below
        // builds a new one for act.
        if (adView != null && adView.getContext() != act) {
            hidden(act);
        }
        // An existing view that is still visible is left as it is, and no new view or reload
        // happens.
        if (adView != null) {
            int currVisibility = adView.getVisibility();
            if (currVisibility == View.VISIBLE) {
                return;
            }

            // A hidden view is kept GONE and only has auto refresh resumed, so the method returns
            // without creating or loading a view.
            if (currVisibility == View.INVISIBLE || currVisibility == View.GONE) {
                adView.setVisibility(View.GONE);
                adView.startAutoRefresh();
                return;
            }
        }

        AptLog.i("创建一个新merc view");
        // The unit id is taken from the banner section of the config, not from the mrecs section
        // that the click handler edits.
        adView = new MaxAdView(adInfo.banner.adUnitId, MaxAdFormat.MREC, act);
        // The standard MREC size of 300x250 dp is converted to pixels for the layout parameters.
        int height = AppLovinSdkUtils.dpToPx(act, 250);
        int width = AppLovinSdkUtils.dpToPx(act, 300);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // Only Bottom places the ad at the bottom with space as the bottom margin; every other
        // location places it at the top with space as the top margin.
        if (adInfo.banner.location == WAdConfig.Banner.Location.Bottom) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.bottomMargin = adInfo.banner.space;
        } else {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.topMargin = adInfo.banner.space;
        }
        // The view is added on top of the activity's existing content rather than into a chosen
        // container.
        act.addContentView(adView, layoutParams);

        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                // Each forwarded callback builds a new WAdConfig typed as mrecsAd from the MaxAd,
                // so the caller never receives the stored mAdConfig.
                WAdConfig adInfo = new WAdConfig();
                adInfo.adType = WAdConfig.AdType.mrecsAd;
                adInfo.adUnitId = ad.getAdUnitId();
                adInfo.networkName = ad.getNetworkName();
                adInfo.networkPlacement = ad.getNetworkPlacement();
                mercAdListener.onAdExpanded(adInfo);
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                WAdConfig adInfo = new WAdConfig();
                adInfo.adType = WAdConfig.AdType.mrecsAd;
                adInfo.adUnitId = ad.getAdUnitId();
                adInfo.networkName = ad.getNetworkName();
                adInfo.networkPlacement = ad.getNetworkPlacement();
                mercAdListener.onAdCollapsed(adInfo);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                WAdConfig adInfo = new WAdConfig();
                adInfo.adType = WAdConfig.AdType.mrecsAd;
                adInfo.adUnitId = ad.getAdUnitId();
                adInfo.networkName = ad.getNetworkName();
                adInfo.networkPlacement = ad.getNetworkPlacement();

                // Revenue is not set here; it arrives separately through the revenue listener
                // below.
                mercAdListener.onAdLoaded(adInfo);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                WAdConfig adInfo = new WAdConfig();
                adInfo.adType = WAdConfig.AdType.mrecsAd;
                adInfo.adUnitId = ad.getAdUnitId();
                adInfo.networkName = ad.getNetworkName();
                adInfo.networkPlacement = ad.getNetworkPlacement();

                // The caller is notified first, so a failure to build the JSON below only loses
                // the analytics event.
                mercAdListener.onAdClicked(adInfo);
                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("s_moudle_version", WAdConfig.getSdkVersion());
                    jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Mrecs);
                    jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
                    jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
                    jsonObject.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
                    jsonObject.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());


                    GlDataManager.thinking.eventTracking("s_ad_click", jsonObject);

                } catch (JSONException e) {
                }
                // After an AdMob click, the mrecs unit id is replaced by adUnitId2 when that is
                // set. Because mAdConfig is the object passed to show(), the caller's config
                // changes too.
                if (ad.getNetworkName().contains("AdMob")) {
                    if (mAdConfig.mrecs.adUnitId2 != null) {
                        mAdConfig.mrecs.adUnitId = mAdConfig.mrecs.adUnitId2;
                    }
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // The waterfall is logged for diagnosis, but only the unit id and the error text
                // reach the listener.
                AptLog.i("banner load失败：" + error.toString());
                AptLog.i(String.valueOf(error.getWaterfall()));
                mercAdListener.onAdLoadFailed(adUnitId, error.toString());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                WAdConfig adInfo = new WAdConfig();
                adInfo.adType = WAdConfig.AdType.mrecsAd;
                adInfo.adUnitId = ad.getAdUnitId();
                adInfo.networkName = ad.getNetworkName();
                adInfo.networkPlacement = ad.getNetworkPlacement();

                mercAdListener.onAdDisplayFailed(adInfo, error.toString());
            }
        });

        // The revenue listener is attached inside a task handed to the UI thread, not directly as
        // the ad listener above is.
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //广告收入事件上报
                adView.setRevenueListener(new MaxAdRevenueListener() {
                    @Override
                    public void onAdRevenuePaid(MaxAd ad) {
                        WAdConfig adInfo = new WAdConfig();
                        adInfo.adType = WAdConfig.AdType.mrecsAd;
                        adInfo.adUnitId = ad.getAdUnitId();
                        adInfo.networkName = ad.getNetworkName();
                        adInfo.networkPlacement = ad.getNetworkPlacement();
                        adInfo.adRevenue = ad.getRevenue();

                        // The init-status listener gets every revenue event, including a revenue
                        // of -1, before any filtering.
                        mInitStatusListener.adRevenue(adInfo);
                        try {
                            //Appsflyer打点
                            String countryCode = "EN";
                            if (mActivity != null) {
                                countryCode = AppLovinSdk.getInstance(mActivity).getConfiguration().getCountryCode();
                            }
                            // Returning here leaves onAdRevenuePaid itself, so a revenue of -1
                            // also skips the Firebase block below. An exception in the country
                            // lookup, by contrast, is swallowed and Firebase reporting still runs.
                            if (ad.getRevenue() == -1) {
                                return;
                            }
                            Map<String, String> eventValues = new HashMap<>();
                            eventValues.put("country", countryCode);
                            // The payload is revenue per thousand impressions: a revenue of 0.002
                            // is sent as "2.0".
                            eventValues.put("ecpm_payload", String.valueOf(ad.getRevenue() * 1000));
                            eventValues.put("ad_plan", "max");
                            GlDataManager.appsflyer.adRevenue(eventValues, ad.getNetworkName(), ad.getRevenue());
                        } catch (Exception e) {
                        }

                        // Small revenues add up in "J_Revenue_Cache" until the sum reaches 0.01.
                        // For example, a cache of 0.004 plus 0.003 stores 0.007. A further 0.005
                        // makes 0.012, which sends the event with that sum and resets the cache to
                        // "0.0".
                        try {
                            double currRevenue = ad.getRevenue();
                            // The sum is made with BigDecimal using the exact double value and the
                            // cached decimal string, then turned back into a double for the
                            // threshold check and for storage.
                            BigDecimal bigDecimal = new BigDecimal(currRevenue);
                            String totalRevenueCache = VSPUtils.getInstance().getString("J_Revenue_Cache", "0.0");
                            double totalRevenue1 = bigDecimal.add(new BigDecimal(totalRevenueCache)).doubleValue();
                            AptLog.d("MREC", "firebase TAICHI：" + "当前revenue：" + currRevenue + "，存储revenue：" + totalRevenue1);
                            if (totalRevenue1 >= 0.01) {

                                //上传firebase
                                Bundle params = new Bundle();
                                params.putString("ad_platform", "appLovin");
                                params.putString("ad_source", ad.getNetworkName());
                                params.putString("ad_format", ad.getFormat().getDisplayName());
                                params.putString("ad_unit_name", ad.getAdUnitId());
                                params.putDouble("value", totalRevenue1);
                                params.putString("currency", "USD");
                                AptLog.d("MREC", "firebase TAICHI：" + params);
                                // Both Firebase events get the same bundle, whose value is the
                                // summed amount and not just this ad's revenue.
                                GlDataManager.firebase.eventTracking("ad_impression", params);

                                GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", params);

                                VSPUtils.getInstance().putString("J_Revenue_Cache", "0.0");
                            } else {
                                // The cache holds the running total as a string and is read back
                                // with a default of "0.0" when nothing is stored.
                                String totalRevenue = String.valueOf(totalRevenue1);
                                VSPUtils.getInstance().putString("J_Revenue_Cache", totalRevenue);
                            }

                            //前7天每次上传firebase
                            int currentDay = VSPUtils.getInstance().getCurrentDaySinceInstall();

                            // While the install age in days is below 7 (days 0 to 6), every
                            // revenue event is also sent on its own with this ad's revenue,
                            // whatever the cache holds.
                            if (currentDay < 7) {
                                Bundle params = new Bundle();
                                params.putString("ad_platform", "appLovin");
                                params.putString("ad_source", ad.getNetworkName());
                                params.putString("ad_format", ad.getFormat().getDisplayName());
                                params.putString("ad_unit_name", ad.getAdUnitId());
                                params.putDouble("value", currRevenue);
                                params.putString("currency", "USD");
                                GlDataManager.firebase.eventTracking("ad_impression_all", params);
                            }
                        } catch (Exception e) {

                        }

                    }
                });
            }
        });

        // Loads the first ad and then lets the SDK refresh the view on its own schedule until
        // hidden() stops it.
        adView.loadAd();
        adView.startAutoRefresh();
        AptLog.i("merc ad view开始load");
    }

    /**
     * Removes the view from its parent and destroys it; clearing the field makes the next show()
     * create a new view. Does nothing when no view exists.
     */
    public void hidden(Activity base) {
        if (adView != null) {
            AptLog.i("merc 隐藏");
            adView.stopAutoRefresh();
            adView.setVisibility(View.GONE);
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.destroy();
            adView = null;
        }
    }
}
