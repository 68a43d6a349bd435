/*
 * Base for InMobi ad types. innerLoad initializes the SDK through the helper, then runs the
 * subclass's doStartLoadAd, or reports a 5001 error with the helper's message if initialization
 * fails. parseToHsError maps InMobi request statuses to AdError values, and getBidToken supplies a
 * bid token for the configured ad unit.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.text.TextUtils;

import com.hs.ads.AdError;
import com.hs.ads.base.HSBaseAd;
import com.hs.ads.base.InitListener;
import com.hs.mediation.helper.InMobiHelper;
import com.inmobi.ads.InMobiAdRequestStatus;

public abstract class BaseInMobiAd extends HSBaseAd {

    protected BaseInMobiAd(Context context, String positionId) {
        super(context, positionId);
    }

    @Override
    protected void innerLoad() {
        InMobiHelper.initialize(getContext(), new InitListener() {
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

    protected AdError parseToHsError(InMobiAdRequestStatus requestStatus) {
        AdError adError;
        // AD_NO_LONGER_AVAILABLE is treated as an expired ad. Statuses that are not listed keep
        // InMobi's message under code 5001.
        switch (requestStatus.getStatusCode()) {
            case AD_NO_LONGER_AVAILABLE:
                adError = AdError.AD_EXPIRED;
                break;
            case INTERNAL_ERROR:
                adError = AdError.INTERNAL_ERROR;
                break;
            case NETWORK_UNREACHABLE:
                adError = AdError.NETWORK_ERROR;
                break;
            case NO_FILL:
                adError = AdError.NO_FILL;
                break;
            case REQUEST_TIMED_OUT:
                adError = AdError.TIMEOUT_ERROR;
                break;
            case SERVER_ERROR:
                adError = AdError.SERVER_ERROR;
                break;
            default:
                adError = new AdError(5001, requestStatus.getMessage());
                break;
        }
        return adError;
    }

    protected abstract void doStartLoadAd();

    /**
     * Returns an empty string without calling getBidTokenFromServer when the ad unit id is null or
     * empty. Otherwise it returns whatever getBidTokenFromServer gives for that id.
     */
    protected String getBidToken() {
        String placementId = getAdUnitId();
        if (TextUtils.isEmpty(placementId)) {
            return "";
        }
        String bidToken = getBidTokenFromServer(placementId);
        return bidToken;
    }

    @Override
    public int getNetworkId() {
        return 15;
    }

    @Override
    public String getNetworkName() {
        return "Inmobi";
    }

    @Override
    public String getTrackKey() {
        return null;
    }
}
