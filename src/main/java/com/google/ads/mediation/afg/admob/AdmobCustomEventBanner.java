/*
 * Wraps an AdView as a mediated banner. loadBannerAd reads the ad unit from the server parameter
 * "parameter", sizes a new AdView from the configuration and starts a load, and the listener
 * attached before the load drives everything after it. The first successful load stores the view
 * and passes this adapter to the load callback. The banner callback that comes back is kept in
 * mCallback, and opened, impression, click and closed events are forwarded through it. getView
 * hands the stored view to the mediation layer.
 */
package com.google.ads.mediation.afg.admob;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.zaldetec.juggle.common.utils.AptLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;

import java.util.List;

public class AdmobCustomEventBanner extends Adapter implements
        MediationBannerAd {

    private final String TAG = "ADMMED_AFG";

    /**
     * Null until the first onAdLoaded and never replaced after that, so it also records that
     * success has already been reported.
     */
    private AdView reklamupBanner;
    /**
     * Returned by onSuccess and null before it, so events that arrive earlier are only logged.
     */
    private MediationBannerAdCallback mCallback;

    @Override
    public void loadBannerAd(MediationBannerAdConfiguration adConfiguration, MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        String adUnit = adConfiguration.getServerParameters().getString("parameter");
        logData("loadBannerAd adUnit : " + adUnit);

        AdView ad = new AdView(adConfiguration.getContext());
        ad.setAdSize(adConfiguration.getAdSize());

        ad.setAdUnitId(adUnit);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                logData("onAdLoaded");
                // Only the first successful load on this view reports success; a later onAdLoaded
                // from the same view returns here, so onSuccess is called at most once.
                if (reklamupBanner != null) {
                    return;
                }
                reklamupBanner = ad;
                mCallback = mediationAdLoadCallback.onSuccess(AdmobCustomEventBanner.this);
            }

            @Override
            public void onAdOpened() {
                logData("onAdOpened");
                if (mCallback != null) {
                    mCallback.onAdOpened();
                }
            }

            @Override
            public void onAdImpression() {
                logData("onAdImpression");
                if (mCallback != null) {
                    mCallback.reportAdImpression();
                }
            }

            @Override
            public void onAdClicked() {
                logData("onAdClicked");
                if (mCallback != null) {
                    mCallback.reportAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                logData("onAdClosed");
                if (mCallback != null) {
                    mCallback.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                logData("onAdFailedToLoad : " + loadAdError.toString());
                // After a successful load, later failures from the same view are only logged,
                // because the load callback has already been answered.
                if (reklamupBanner == null) {
                    mediationAdLoadCallback.onFailure(loadAdError);
                }
            }
        });
        // The request is built by AdRequestBuilder from the same configuration; the listener is
        // attached before this call so no load result is missed.
        ad.loadAd(AdRequestBuilder.getInstance().build(adConfiguration));
    }

    @NonNull
    @Override
    public VersionInfo getSDKVersionInfo() {
        // Reports the Google Mobile Ads SDK version in use by copying its major, minor and micro
        // parts.
        VersionInfo googleSDKVersion = MobileAds.getVersion();
        return new VersionInfo(googleSDKVersion.getMajorVersion(), googleSDKVersion.getMinorVersion(), googleSDKVersion.getMicroVersion());
    }

    @NonNull
    @Override
    public VersionInfo getVersionInfo() {
        return new VersionInfo(1, 0, 0);
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
        // Does no setup and reports success at once.
        initializationCompleteCallback.onInitializationSucceeded();
    }


    @NonNull
    @Override
    public View getView() {
        // Returns null until the first onAdLoaded has stored the view.
        return reklamupBanner;
    }

    private void logData(String msg) {
        AptLog.i("AFG-----" + msg);
    }
}
