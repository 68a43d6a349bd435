/*
 * Shared base for Unity Ads loaders. Loading first hops to the UI thread, then initializes
 * UnityAdsHelper with the top running activity, or the stored context if there is none. Once
 * initialization succeeds it calls the subclass's doStartLoadAd; failure ends the load with a 5001
 * AdError. Two translators convert banner errors and load errors into common AdError values,
 * falling back to the message the caller supplies.
 */
package com.hs.mediation.loader;

import android.content.Context;

import com.hs.ads.AdError;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.HSBaseAd;
import com.hs.ads.base.InitListener;
import com.hs.mediation.helper.UnityAdsHelper;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorCode;
import com.unity3d.services.banners.BannerErrorInfo;

public abstract class BaseUnityAdsAd extends HSBaseAd {
    /**
     * The same constant is returned as the network name.
     */
    public static final String NETWORK_ID = "UnityAds";

    protected BaseUnityAdsAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    public int getNetworkId() {
        return 5;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_ID;
    }

    @Override
    public String getTrackKey() {
        return null;
    }

    @Override
    protected void innerLoad() {
        // Posting here means tryInitializeAdNetWork runs on the UI thread whenever loading starts
        // through innerLoad.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                tryInitializeAdNetWork();
            }
        });
    }

    protected void tryInitializeAdNetWork() {
        // An activity is preferred for initialization; the stored context is used only when no
        // activity is running on top.
        Context contextForLoading = CommonActivityLifecycle.getInstance().getRunningTopActivity();
        if (contextForLoading == null) {
            contextForLoading = getContext();
        }

        UnityAdsHelper.initialize(contextForLoading, new InitListener() {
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
     * A null errorInfo, or any banner code other than NO_FILL, NATIVE_ERROR and WEBVIEW_ERROR,
     * gives a 5001 AdError with errMsg. NATIVE_ERROR and WEBVIEW_ERROR both map to INTERNAL_ERROR.
     */
    protected AdError parseBannerErrorToHsError(BannerErrorInfo errorInfo, String errMsg) {
        if (errorInfo == null) {
            return new AdError(5001, errMsg);
        }

        BannerErrorCode errorCode = errorInfo.errorCode;

        AdError adError;
        switch (errorCode) {
            case NO_FILL:
                adError = AdError.NO_FILL;
                break;
            case NATIVE_ERROR:
            case WEBVIEW_ERROR:
                adError = AdError.INTERNAL_ERROR;
                break;
            default:
                adError = new AdError(5001, errMsg);
        }
        return adError;
    }

    /**
     * INITIALIZE_FAILED and INVALID_ARGUMENT keep code 5001 but swap errMsg for fixed text. A null
     * error or an unlisted value passes errMsg through unchanged.
     */
    protected AdError parseToHsError(UnityAds.UnityAdsLoadError unityAdsLoadError, String errMsg) {
        if (unityAdsLoadError == null) {
            return new AdError(5001, errMsg);
        }

        AdError adError;
        switch (unityAdsLoadError) {
            case NO_FILL:
                adError = AdError.NO_FILL;
                break;
            case INTERNAL_ERROR:
                adError = AdError.INTERNAL_ERROR;
                break;
            case TIMEOUT:
                adError = AdError.TIMEOUT_ERROR;
                break;
            case INITIALIZE_FAILED:
                adError = new AdError(5001, "INITIALIZE FAILED");
                break;
            case INVALID_ARGUMENT:
                adError = new AdError(5001, "INVALID ARGUMENT");
                break;
            default:
                adError = new AdError(5001, errMsg);
                break;
        }
        return adError;
    }
}
