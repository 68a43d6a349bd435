/*
 * Shared base for AppLovin MAX ad loaders, where loading waits for MaxHelper initialization. On
 * success the subclass's doStartLoadAd runs; on failure the load ends with an AdError carrying
 * code 5001 and the helper's message. Subclasses also get a translator for MAX error codes and a
 * context chooser that prefers the top running activity. A further helper records the served ad's
 * placement, network name and revenue on an AdInfo.
 */
package com.hs.mediation.loader;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.hs.ads.AdError;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.SLog;
import com.hs.ads.base.AdInfo;
import com.hs.ads.base.HSBaseAd;
import com.hs.ads.base.InitListener;
import com.hs.ads.mediation.MediationResultData;
import com.hs.mediation.helper.MaxHelper;

import org.json.JSONObject;

public abstract class BaseMaxAd extends HSBaseAd {

    protected BaseMaxAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    public int getNetworkId() {
        return 20;
    }

    @Override
    public String getNetworkName() {
        return "Max";
    }

    @Override
    public String getTrackKey() {
        return null;
    }

    @Override
    protected void innerLoad() {
        // doStartLoadAd is deferred until the helper reports success, so subclasses can rely on
        // MAX having finished initializing when it is called.
        MaxHelper.initialize(getContext(), new InitListener() {
            @Override
            public void onInitFinished() {
                doStartLoadAd();
            }

            @Override
            public void onInitFailed(String errMsg) {
                onAdLoadError(new AdError(5001, errMsg));
            }
        });

    }

    protected abstract void doStartLoadAd();

    /**
     * Unlisted codes, for example 0, fall back to a generic 5001 error with a fixed message
     * instead of MAX's own text.
     */
    protected AdError parseToHsError(int maxErrorCode){
        if (maxErrorCode == 204) {
            return AdError.NO_FILL;
        } else if (maxErrorCode == -5207){
            return AdError.NETWORK_ERROR;
        }else if (maxErrorCode == -5206) {
            return AdError.TIMEOUT_ERROR;
        } else if (maxErrorCode == -5205) {
            return AdError.DIS_CONDITION_ERROR;
        } else if (maxErrorCode == -5208){
            return AdError.SERVER_ERROR;
        }
        return new AdError(5001, "Internal errors");
    }

    /**
     * Falls back to the ad's stored context when no activity is currently in front.
     */
    protected Context getActivityContext() {
        Context contextForLoading = CommonActivityLifecycle.getInstance().getRunningTopActivity();
        if (contextForLoading == null) {
            contextForLoading = getContext();
        }
        return contextForLoading;
    }

    /**
     * Any exception from the JSON building or the MaxAd getters is swallowed, and the AdInfo's
     * mediation data is then left as it was.
     */
    protected void appendAdInfoWithResult(MaxAd maxAd, AdInfo adInfo){
        try {
            SLog.i("BaseMaxAd", "#appendAdInfoWithResult:" + adInfo.toString());
            JSONObject json = new JSONObject();
            json.put("placementId", maxAd.getNetworkPlacement());
            json.put("networkName", maxAd.getNetworkName());
            json.put("revenue", maxAd.getRevenue());

            adInfo.setMediationResultData(new MediationResultData(json));
        }catch (Exception e){

        }
    }
}
