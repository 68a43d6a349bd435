/*
 * Shared base for Meta Audience Network loaders, where loading waits for MetaHelper
 * initialization. On success it calls the subclass's doStartLoadAd; on failure it ends the load
 * with a 5001 AdError carrying the initialization message. It also maps Meta error objects to
 * common AdError values, builds a duration suffix for log lines and fetches a bid token for the ad
 * unit.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.text.TextUtils;

import com.hs.ads.AdError;
import com.hs.ads.base.BidResponseBean;
import com.hs.ads.base.HSBaseAd;
import com.hs.ads.base.InitListener;
import com.hs.mediation.helper.MetaHelper;

public abstract class BaseMetaAd extends HSBaseAd {

    private static final String TAG = "BaseMetalAd.Base";
    private BidResponseBean mBidBean;

    protected BaseMetaAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    public int getNetworkId() {
        return 18;
    }

    @Override
    public String getNetworkName() {
        return "Meta";
    }

    @Override
    public String getTrackKey() {
        return null;
    }

    /**
     * The stored bid response is released after the base teardown has run.
     */
    @Override
    protected void destroy() {
        super.destroy();

        mBidBean = null;
    }

    /**
     * When getLoadDuration returns 120, this yields ", duration:120" for appending to a log
     * message.
     */
    String getLoadDurationLog() {
        return ", duration:" + getLoadDuration();
    }

    @Override
    protected void innerLoad() {
        MetaHelper.initialize(getContext(), new InitListener() {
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
     * A null error becomes UNKNOWN_ERROR, and codes 2001, 2003, 2004 and 2006 all share
     * INTERNAL_ERROR. Any code not listed, say 3001, keeps Meta's message under code 5001.
     */
    protected AdError parseToHsError(com.facebook.ads.AdError metaAdError) {
        if(metaAdError == null) {
            return AdError.UNKNOWN_ERROR;
        }
        int errorCode = metaAdError.getErrorCode();
        switch (errorCode) {
            case 1000:
                return AdError.NETWORK_ERROR;
            case 1001:
                return AdError.NO_FILL;
            case 1002:
                return AdError.LOAD_TOO_FREQUENTLY;
            case 2000:
                return AdError.SERVER_ERROR;
            case 2001:
            case 2003:
            case 2004:
            case 2006:
                return AdError.INTERNAL_ERROR;
            case 6003:
                return AdError.UN_SUPPORT_TYPE_ERROR;
        }
        return new AdError(5001, metaAdError.getErrorMessage());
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
