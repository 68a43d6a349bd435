/*
 * Shared base for Vungle loaders, reported under the network name "Liftoff Monetize". Loading
 * calls VungleHelper initialization on the calling thread with the stored context. Success is
 * logged and starts the subclass's doStartLoadAd; failure is logged and ends the load with a 5001
 * AdError. It also maps VungleException codes into common categories and fetches a bid token for
 * each ad unit id.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.text.TextUtils;

import com.hs.ads.AdError;
import com.hs.ads.SLog;
import com.hs.ads.base.HSBaseAd;
import com.hs.ads.base.InitListener;
import com.hs.mediation.helper.VungleHelper;
import com.vungle.warren.error.VungleException;

public abstract class BaseVungleAd extends HSBaseAd {

    private static final String TAG = "Vungle.BaseAd";
    public static final String NETWORK_ID = "Liftoff Monetize";

    protected BaseVungleAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    public int getNetworkId() {
        return 19;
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
        tryInitializeAdNetWork();
    }

    protected void tryInitializeAdNetWork() {
        VungleHelper.initialize(getContext(), new InitListener() {
            @Override
            public void onInitFinished() {
                SLog.d(TAG, "initialize, onInitFinished");
                doStartLoadAd();
            }

            @Override
            public void onInitFailed(String errMsg) {
                SLog.d(TAG, "initialize, onInitFailed : " + errMsg);
                onAdLoadError(new AdError(5001, errMsg));
            }
        });
    }

    protected abstract void doStartLoadAd();

    /**
     * Null becomes UNKNOWN_ERROR. Codes 20, 33, 34 and 38 map to NETWORK_ERROR, and codes 1, 14,
     * 21 and 22 map to SERVER_ERROR. Any other code, such as 10, keeps the exception's localized
     * message under 5001.
     */
    protected AdError parseToHsError(VungleException adError) {
        if (adError == null) {
            return AdError.UNKNOWN_ERROR;
        }
        int errorCode = adError.getExceptionCode();

        switch (errorCode) {
            case 38:
            case 33:
            case 34:
            case 20:
                return AdError.NETWORK_ERROR;
            case 21:
            case 22:
                return AdError.SERVER_ERROR;
            case 1:
            case 14:
                return AdError.SERVER_ERROR;
        }
        return new AdError(5001, adError.getLocalizedMessage());
    }

    /**
     * A null or empty ad unit id returns an empty token without calling getBidTokenFromServer.
     */
    protected String getBidToken() {
        String spotId = getAdUnitId();
        if (TextUtils.isEmpty(spotId)) {
            return "";
        }
        return getBidTokenFromServer(spotId);
    }
}
