/*
 * Serves two full-screen reward formats, RewardedAd and RewardedInterstitialAd, behind one
 * MediationRewardedAd adapter. Each load method reads the ad unit from the server parameter
 * "parameter" and builds the request with AdRequestBuilder. It stores the loaded ad in its own
 * field and keeps the callback returned by onSuccess in the shared mCallback. showAd picks
 * whichever ad is stored, checking the plain rewarded ad first. It attaches a
 * FullScreenContentCallback that forwards click, impression, opened, closed and show-failure
 * events, and passes an OnUserEarnedRewardListener that forwards the reward. Each stored ad is
 * cleared after dismissal or a failed show, so one load allows one show.
 */
package com.google.ads.mediation.afg.admob;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.List;

public class AdmobCustomEventRewarded extends Adapter implements
        MediationRewardedAd {

    private final String TAG = "ADMMED_AFG";

    /**
     * Set by loadRewardedAd; when both fields hold an ad, showAd shows this one.
     */
    private RewardedAd reklamupRewarded;
    /**
     * Set by loadRewardedInterstitialAd; showAd uses it only while reklamupRewarded is null.
     */
    private RewardedInterstitialAd reklamupRewardedInterstitial;
    /**
     * Shared by both formats, so it holds the callback from whichever load succeeded most
     * recently.
     */
    private MediationRewardedAdCallback mCallback;

    /**
     * Follows the same steps as loadRewardedAd but with the RewardedInterstitialAd format; both
     * methods log the text "loadRewardedAd".
     */
    @Override
    public void loadRewardedInterstitialAd(MediationRewardedAdConfiguration adConfiguration, final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationRewardedAdCallbackMediationAdLoadCallback) {
        String adUnit = adConfiguration.getServerParameters().getString("parameter");
        logData("loadRewardedAd adUnit : " + adUnit);

        AdRequest adRequest = AdRequestBuilder.getInstance().build(adConfiguration);

        RewardedInterstitialAd.load(adConfiguration.getContext(), adUnit, adRequest,
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                        // Stored before onSuccess, so the adapter already holds the ad when the
                        // mediation layer receives the success.
                        reklamupRewardedInterstitial = rewardedInterstitialAd;
                        logData("Ad was loaded.");
                        mCallback = mediationRewardedAdCallbackMediationAdLoadCallback.onSuccess(AdmobCustomEventRewarded.this);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        logData("onAdFailedToLoad : " + loadAdError.toString());
                        // Drops any ad of this format kept from an earlier load, so showAd will
                        // not show that older ad.
                        reklamupRewardedInterstitial = null;
                        mediationRewardedAdCallbackMediationAdLoadCallback.onFailure(loadAdError);
                    }
                }
        );
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration adConfiguration, final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationRewardedAdCallbackMediationAdLoadCallback) {
        String adUnit = adConfiguration.getServerParameters().getString("parameter");
        logData("loadRewardedAd adUnit : " + adUnit);

        AdRequest adRequest = AdRequestBuilder.getInstance().build(adConfiguration);

        RewardedAd.load(adConfiguration.getContext(), adUnit, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        reklamupRewarded = rewardedAd;
                        logData("Ad was loaded.");
                        mCallback = mediationRewardedAdCallbackMediationAdLoadCallback.onSuccess(AdmobCustomEventRewarded.this);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        logData("onAdFailedToLoad : " + loadAdError.toString());
                        // Same rule as the rewarded interstitial path: a failed load drops the
                        // older RewardedAd, and showAd may then fall through to the other format
                        // or to the error.
                        reklamupRewarded = null;
                        mediationRewardedAdCallbackMediationAdLoadCallback.onFailure(loadAdError);
                    }
                });
    }

    @NonNull
    @Override
    public VersionInfo getSDKVersionInfo() {
        // Reports 0.0.0 as the SDK version.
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

    @Override
    public void showAd(@NonNull Context context) {
        // Order matters when both ads are stored. Example: loadRewardedAd and
        // loadRewardedInterstitialAd both succeed, so the first showAd shows the RewardedAd. After
        // that ad is dismissed and its field cleared, a second showAd shows the
        // RewardedInterstitialAd, and a third reports the 999 error.
        if (reklamupRewarded != null) {
            showRewarded(context);
        } else if (reklamupRewardedInterstitial != null) {
            showRewardedInterstitial(context);
        } else {
            // With neither ad stored, an AdError with code 999 is reported if a callback exists;
            // otherwise nothing happens.
            if (mCallback != null) {
                mCallback.onAdFailedToShow(new AdError(999, "IllegalState", "reklamup"));
            }
        }
    }

    private void showRewardedInterstitial(Context context) {
        // Repeats the null check so this helper stands on its own; when called from showAd the ad
        // is always present here.
        if (reklamupRewardedInterstitial == null) {
            if (mCallback != null) {
                mCallback.onAdFailedToShow(new AdError(999, "IllegalState", "reklamup"));
            }
            return;
        }
        // Attached before show so the earliest full-screen events reach mCallback.
        reklamupRewardedInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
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
                // Clearing after dismissal makes the next showAd skip this format, or report code
                // 999 if no RewardedAd is stored either.
                reklamupRewardedInterstitial = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                logData("Ad failed to show fullscreen content.");
                if (mCallback != null) {
                    mCallback.onAdFailedToShow(adError);
                }
                // A failed show also clears the field, so the same ad is not tried again.
                reklamupRewardedInterstitial = null;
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
        // The context must be an Activity, or this cast throws ClassCastException. The reward
        // arrives through this listener, separate from the content callback, and the RewardItem is
        // passed to mCallback as received.
        reklamupRewardedInterstitial.show((Activity) context, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                logData("onUserEarnedReward");
                if (mCallback != null) {
                    mCallback.onUserEarnedReward(rewardItem);
                }
            }
        });
    }

    /**
     * Same flow as showRewardedInterstitial, applied to the RewardedAd field.
     */
    private void showRewarded(Context context) {
        if (reklamupRewarded == null) {
            if (mCallback != null) {
                mCallback.onAdFailedToShow(new AdError(999, "IllegalState", "reklamup"));
            }
            return;
        }
        reklamupRewarded.setFullScreenContentCallback(new FullScreenContentCallback() {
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
                // Clearing after dismissal lets a following showAd fall through to a stored
                // rewarded interstitial, or to the 999 error.
                reklamupRewarded = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                logData("Ad failed to show fullscreen content.");
                if (mCallback != null) {
                    mCallback.onAdFailedToShow(adError);
                }
                reklamupRewarded = null;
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
        // Same Activity cast requirement; each earned RewardItem is forwarded to mCallback as
        // received.
        reklamupRewarded.show((Activity) context, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                logData("onUserEarnedReward");
                if (mCallback != null) {
                    mCallback.onUserEarnedReward(rewardItem);
                }
            }
        });
    }

    private void logData(String msg) {
    }
}
