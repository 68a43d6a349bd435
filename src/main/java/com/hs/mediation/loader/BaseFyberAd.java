/*
 * Base for Fyber ad types. innerLoad initializes the SDK through the helper and then runs the
 * subclass's doStartLoadAd whatever the outcome, so this class never reports an initialization
 * error itself. parseToHsError maps Fyber's error enum onto AdError values.
 */
package com.hs.mediation.loader;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.hs.ads.AdError;
import com.hs.ads.base.HSBaseAd;
import com.hs.ads.base.InitListener;
import com.hs.mediation.helper.FyberHelper;

public abstract class BaseFyberAd extends HSBaseAd {

    protected BaseFyberAd(Context context, String positionId) {
        super(context, positionId);
    }

    @Override
    protected void innerLoad() {
        FyberHelper.initialize(getContext(), new InitListener() {
            @Override
            public void onInitFinished() {
                doStartLoadAd();
            }

            @Override
            public void onInitFailed(String errMsg) {
                // Loading is attempted even when initialization fails
                doStartLoadAd();
            }
        });
    }

    protected abstract void doStartLoadAd();

    protected AdError parseToHsError(InneractiveErrorCode errorCode) {
        AdError adError;

        // Switching on a null enum throws a NullPointerException, so callers must pass a code.
        // Both timeout kinds share TIMEOUT_ERROR, and a connection error counts as a
        // display-condition error rather than a network error.
        switch (errorCode) {
            case NO_FILL:
                adError = AdError.NO_FILL;
                break;
            case CONNECTION_TIMEOUT:
            case LOAD_TIMEOUT:
                adError = AdError.TIMEOUT_ERROR;
                break;
            case UNSUPPORTED_SPOT:
                adError = AdError.UN_SUPPORT_TYPE_ERROR;
                break;
            case CANCELLED:
                adError = AdError.CANCEL_ERROR;
                break;
            case CONNECTION_ERROR:
                adError = AdError.DIS_CONDITION_ERROR;
                break;
            case SDK_INTERNAL_ERROR:
                adError = AdError.INTERNAL_ERROR;
                break;
            case SERVER_INTERNAL_ERROR:
                adError = AdError.SERVER_ERROR;
                break;
            default:
                // Any other code keeps its enum name as the message under code 5001.
                adError = new AdError(5001, errorCode.toString());
                break;

        }
        return adError;
    }

    @Override
    public int getNetworkId() {
        return 16;
    }

    @Override
    public String getNetworkName() {
        return "Fyber";
    }

    @Override
    public String getTrackKey() {
        return null;
    }
}
