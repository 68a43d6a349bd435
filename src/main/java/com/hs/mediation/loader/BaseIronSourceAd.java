/*
 * Shared base for IronSource ad loaders: it reports fixed network identity values, and its load
 * hook initializes the IronSource helper with the stored context, then hands off to the subclass's
 * doStartLoadAd at once. Subclasses translate IronSource error objects into the common AdError
 * values through parseToHsError.
 */
package com.hs.mediation.loader;

import android.content.Context;

import com.hs.ads.AdError;
import com.hs.ads.base.HSBaseAd;
import com.hs.mediation.helper.IronSourceHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;

public abstract class BaseIronSourceAd extends HSBaseAd {

    protected BaseIronSourceAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    public int getNetworkId() {
        return 2;
    }

    @Override
    public String getNetworkName() {
        return "IronSource";
    }

    @Override
    public String getTrackKey() {
        return null;
    }

    @Override
    protected void innerLoad() {
        IronSourceHelper.initialize(getContext());
        doStartLoadAd();
    }

    protected abstract void doStartLoadAd();

    /**
     * Codes are grouped into shared categories. For example, 606 gives NO_FILL, while an unlisted
     * code such as 500 yields a new AdError with code 5001 and the IronSource message.
     */
    protected AdError parseToHsError(IronSourceError ironSourceError) {
        int code = ironSourceError.getErrorCode();
        if (code == 1020
                || code == 1021) {

            return AdError.PARAMETER_ERROR;
        } else if (code == 605
                || code == 606) {

            return AdError.NO_FILL;
        } else if (code == 1025
                || code == 1052
                || code == 1055
                || code == 607
                || code == 608
                || code == 609) {

            return AdError.TIMEOUT_ERROR;
        }
        return new AdError(5001, ironSourceError.getErrorMessage());
    }
}
