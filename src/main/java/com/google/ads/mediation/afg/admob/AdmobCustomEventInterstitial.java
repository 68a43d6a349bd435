/*
 * Loads a full-screen interstitial through the Google Mobile Ads SDK and shows it when the
 * mediation layer asks. loadInterstitialAd takes the ad unit from the server parameter "parameter"
 * and builds the request with AdRequestBuilder. On success it stores the InterstitialAd and keeps
 * the callback returned by onSuccess in mCallback. showAd attaches a FullScreenContentCallback
 * that forwards click, impression, opened, closed and show-failure events to mCallback, then shows
 * the ad. The stored ad is cleared on dismissal or on a failed show, so each load allows one show.
 */
package com.google.ads.mediation.afg.admob;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;

import java.util.List;

public class AdmobCustomEventInterstitial extends Adapter implements
        MediationInterstitialAd {

    private final String TAG = "ADMMED_AFG";

    /**
     * Set only by a successful load and cleared by a failed load, a dismissal or a failed show;
     * showAd treats null as nothing to show.
     */
    private InterstitialAd reklamupInterstitial;
    private MediationInterstitialAdCallback mCallback;

    @Override
    public void loadInterstitialAd(MediationInterstitialAdConfiguration adConfiguration, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        String adUnit = adConfiguration.getServerParameters().getString("parameter");
        logData("loadInterstitialAd adUnit : " + adUnit);

        AdRequest adRequest = AdRequestBuilder.getInstance().build(adConfiguration);

        InterstitialAd.load(adConfiguration.getContext(), adUnit, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Stored before onSuccess is called, so the adapter already holds the ad
                        // when the mediation layer learns of the success.
                        reklamupInterstitial = interstitialAd;
                        logData("Ad was loaded.");
                        mCallback = mediationAdLoadCallback.onSuccess(AdmobCustomEventInterstitial.this);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        logData("onAdFailedToLoad : " + loadAdError.toString());
                        // Drops any ad kept from an earlier load, so a later showAd reports an
                        // error instead of showing that older ad.
                        reklamupInterstitial = null;
                        mediationAdLoadCallback.onFailure(loadAdError);
                    }
                });
    }

    @Override
    public void showAd(@NonNull Context context) {
        // Reached before any successful load or after the ad was dismissed or failed to show. In
        // that case an AdError with code 999 is reported; if there is no mCallback yet, the call
        // simply returns.
        if (reklamupInterstitial == null) {
            if (mCallback != null) {
                mCallback.onAdFailedToShow(new AdError(999, "IllegalState", "reklamup"));
            }
            return;
        }
        // The content callback is attached before show so the earliest full-screen events are
        // forwarded.
        reklamupInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                logData("Ad was clicked.");
                if (mCallback != null) {
                    mCallback.reportAdClicked();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                logData("Ad dismissed fullscreen content.");
                if (mCallback != null) {
                    mCallback.onAdClosed();
                }
                // Clearing here makes a second showAd on the same load report the 999 error rather
                // than show again.
                reklamupInterstitial = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                logData("Ad failed to show fullscreen content.");
                if (mCallback != null) {
                    mCallback.onAdFailedToShow(adError);
                }
                reklamupInterstitial = null;
            }

            @Override
            public void onAdImpression() {
                logData("Ad recorded an impression.");
                if (mCallback != null) {
                    mCallback.reportAdImpression();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                logData("Ad showed fullscreen content.");
                if (mCallback != null) {
                    mCallback.onAdOpened();
                }
            }
        });
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        reklamupInterstitial.show((Activity) context);
    }

    @NonNull
    @Override
    public VersionInfo getSDKVersionInfo() {
        // Reports 0.0.0 as the SDK version, unlike the banner adapter, which reads
        // MobileAds.getVersion.
        return new VersionInfo(0, 0, 0);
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

    private void logData(String msg) {
    }
}
