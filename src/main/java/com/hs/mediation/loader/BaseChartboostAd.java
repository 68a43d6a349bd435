/*
 * Base for Chartboost ad types. innerLoad initializes the SDK through the helper and runs the
 * subclass's doStartLoadAd once that finishes, or reports a 5001 load error with the helper's
 * message. The three parse methods translate Chartboost cache (load), show and click errors into
 * the mediation layer's AdError values. Any code they don't list falls back to code 5001 with the
 * SDK error's string form.
 */
package com.hs.mediation.loader;

import android.content.Context;

import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ShowError;
import com.hs.ads.AdError;
import com.hs.ads.base.HSBaseAd;
import com.hs.ads.base.InitListener;
import com.hs.mediation.helper.ChartboostHelper;

public abstract class BaseChartboostAd extends HSBaseAd {

    protected BaseChartboostAd(Context context, String positionId) {
        super(context, positionId);
    }

    @Override
    protected void innerLoad() {
        ChartboostHelper.initialize(getContext(), new InitListener() {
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
     * Missing connectivity and a failed network request both map to NETWORK_ERROR. A failed asset
     * download counts as a display-condition error, and an unstarted session counts as a cancel.
     */
    protected AdError parseToHsErrorByCacheError(CacheError cacheError) {
        AdError adError;
        // Expects a non-null error, since its code is read directly.
        switch (cacheError.getCode()) {
            case ASSET_DOWNLOAD_FAILURE:
                adError = AdError.DIS_CONDITION_ERROR;
                break;
            case INTERNET_UNAVAILABLE:
            case NETWORK_FAILURE:
                adError = AdError.NETWORK_ERROR;
                break;
            case INTERNAL:
                adError = AdError.INTERNAL_ERROR;
                break;
            case NO_AD_FOUND:
                adError = AdError.NO_FILL;
                break;
            case SERVER_ERROR:
                adError = AdError.SERVER_ERROR;
                break;
            case SESSION_NOT_STARTED:
                adError = AdError.CANCEL_ERROR;
                break;
            default:
                adError = new AdError(5001, cacheError.toString());
                break;
        }
        return adError;
    }


    /**
     * An ad that is already visible maps to AD_EXPIRED. The two banner problems, a missing cached
     * ad and a presentation failure all share DIS_CONDITION_ERROR.
     */
    protected AdError parseToHsErrorByShowError(ShowError showError) {
        AdError adError;
        switch (showError.getCode()) {
            case AD_ALREADY_VISIBLE:
                adError = AdError.AD_EXPIRED;
                break;
            case BANNER_DISABLED:
            case BANNER_VIEW_IS_DETACHED:
            case NO_CACHED_AD:
            case PRESENTATION_FAILURE:
                adError = AdError.DIS_CONDITION_ERROR;
                break;
            case INTERNET_UNAVAILABLE:
                adError = AdError.NETWORK_ERROR;
                break;
            case INTERNAL:
                adError = AdError.INTERNAL_ERROR;
                break;
            case SESSION_NOT_STARTED:
                adError = AdError.CANCEL_ERROR;
                break;
            default:
                adError = new AdError(5001, showError.toString());
                break;
        }

        return adError;
    }

    /**
     * Only internal and URI problems get a named error, INTERNAL_ERROR. Every other click error
     * becomes a generic 5001 error.
     */
    protected AdError parseToHsErrorByClickError(ClickError clickError) {
        AdError adError;
        switch (clickError.getCode()) {
            case INTERNAL:
            case URI_INVALID:
            case URI_UNRECOGNIZED:
                adError = AdError.INTERNAL_ERROR;
                break;
            default:
                adError = new AdError(5001, clickError.toString());
                break;
        }

        return adError;
    }

    @Override
    public int getNetworkId() {
        return 12;
    }

    @Override
    public String getNetworkName() {
        return "Chartboost";
    }

    @Override
    public String getTrackKey() {
        return null;
    }
}
