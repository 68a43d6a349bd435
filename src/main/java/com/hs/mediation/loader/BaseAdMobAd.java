/*
 * Base for AdMob ad types that makes sure the AdMob SDK is initialized before a subclass's
 * doStartLoadAd runs. innerLoad posts a task whose callback calls tryInitializeAdNetWork. That
 * method initializes through the helper, using the top activity or else the base context, and then
 * either starts the subclass load or reports a load error. Subclasses build requests with
 * getAdRequest, which follows the SDK's user-info consent flag, and translate load failures with
 * parseToHsError.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.hs.ads.AdError;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.HSBaseAd;
import com.hs.ads.base.InitListener;
import com.hs.api.HsAdSdk;
import com.hs.mediation.helper.AdMobHelper;

public abstract class BaseAdMobAd extends HSBaseAd {
    public static final String NETWORK_ID = "AdMob";

    protected BaseAdMobAd(Context context, String positionId) {
        super(context, positionId);
    }

    @Override
    protected void innerLoad() {

        // Initialization and the following load are started from the task helper's UI callback
        // rather than on the caller's thread.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                tryInitializeAdNetWork();
            }
        });
    }
    protected AdRequest getAdRequest() {
        AdRequest adRequest;
        if (HsAdSdk.canCollectUserInfo()) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        return adRequest;
    }

    protected void tryInitializeAdNetWork() {
        // Prefers the top running activity and falls back to the base context when no activity is
        // running.
        Context activityContext = CommonActivityLifecycle.getInstance().getRunningTopActivity();
        if (activityContext == null) {
            activityContext = getContext();
        }

        AdMobHelper.initialize(activityContext, new InitListener() {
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


    protected AdError parseToHsError(LoadAdError adError) {
        // A null error still yields a load error, with code 5001 and a fixed message, so callers
        // never receive null.
        if (adError == null) {
            return new AdError(5001, "adError is null");
        }

        AdError error;

        switch (adError.getCode()) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                error = AdError.INTERNAL_ERROR;
                break;
            // Invalid requests map to UNKNOWN_ERROR rather than an internal error. Codes outside
            // these four keep AdMob's message under code 5001.
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                error = AdError.UNKNOWN_ERROR;
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                error = AdError.NETWORK_ERROR;
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                error = AdError.NO_FILL;
                break;
            default:
                error = new AdError(5001,adError.getMessage());
                break;

        }
        return error;
    }

    @Override
    public int getNetworkId() {
        return 3;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_ID;
    }

    @Override
    public String getTrackKey() {
        return null;
    }
}
