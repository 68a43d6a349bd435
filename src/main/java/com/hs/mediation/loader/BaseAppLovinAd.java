/*
 * Base for AppLovin ad types. innerLoad initializes the SDK through the helper and then runs the
 * subclass's doStartLoadAd, or reports code 5001 with the helper's message if initialization
 * fails. Subclasses share its mapping of AppLovin's int error codes and use getActivityContext for
 * SDK calls.
 */
package com.hs.mediation.loader;

import android.content.Context;

import com.hs.ads.AdError;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.base.HSBaseAd;
import com.hs.ads.base.InitListener;
import com.hs.mediation.helper.AppLovinHelper;

public abstract class BaseAppLovinAd extends HSBaseAd {

    protected BaseAppLovinAd(Context context, String positionId) {
        super(context, positionId);
    }

    @Override
    protected void innerLoad() {
        AppLovinHelper.initialize(getContext(), new InitListener() {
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
     * Checks run in order: 204 gives NO_FILL, -1001 gives TIMEOUT_ERROR and 503 gives
     * SERVER_ERROR. A code such as 400, or any unmatched negative code, gives a generic 5001
     * error.
     */
    protected AdError parseToHsError(int error) {
        if (error == 204) {
            return AdError.NO_FILL;
        } else if (error == -1009) {
            return AdError.NETWORK_ERROR;
        } else if (error == -1001) {
            return AdError.TIMEOUT_ERROR;
        } else if (error >= 500) {
            return AdError.SERVER_ERROR;
        } else {
            return new AdError(5001, "Internal errors");
        }
    }

    /**
     * Returns the top running activity, or the base context when none is running.
     */
    protected Context getActivityContext() {
        Context activityContext = CommonActivityLifecycle.getInstance().getRunningTopActivity();
        if (activityContext == null) {
            activityContext = getContext();
        }
        return activityContext;
    }

    @Override
    public int getNetworkId() {
        return 1;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getTrackKey() {
        return null;
    }
}
