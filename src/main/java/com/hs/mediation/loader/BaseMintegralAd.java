/*
 * Shared base for Mintegral loaders. After MintegralHelper initialization succeeds, the subclass's
 * doStartLoadAd is posted to the UI thread through TaskHelper; on failure the load ends with a
 * 5001 AdError. Ad unit ids hold a placement part and a unit part joined by a hyphen, and the two
 * parsing helpers split them apart. Teardown clears the stored bid response, and a bid token is
 * fetched for each ad unit id.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.text.TextUtils;

import com.hs.ads.AdError;
import com.hs.ads.SLog;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.BidResponseBean;
import com.hs.ads.base.HSBaseAd;
import com.hs.ads.base.InitListener;
import com.hs.mediation.helper.MintegralHelper;

public abstract class BaseMintegralAd extends HSBaseAd {

    private static final String TAG = "MintegralAd.Base";
    private BidResponseBean mBidBean;

    protected BaseMintegralAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    public int getNetworkId() {
        return 14;
    }

    @Override
    public String getNetworkName() {
        return "Mintegral";
    }

    @Override
    public String getTrackKey() {
        return null;
    }

    @Override
    protected void innerLoad() {
        MintegralHelper.initialize(getContext(), new InitListener() {
            @Override
            public void onInitFinished() {
                loadInMainThread();
            }

            @Override
            public void onInitFailed(String errMsg) {
                onAdLoadError(new AdError(5001, errMsg));
            }
        });
    }

    /**
     * The subclass load runs on the UI thread, not on whatever thread delivers the init callback.
     */
    private void loadInMainThread() {
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                doStartLoadAd();
            }
        });
    }

    protected abstract void doStartLoadAd();
    /**
     * Static and format-free: every Mintegral error message is wrapped unchanged under code 5001.
     */
    public static AdError parseToHsError(String errMsg) {
        return new AdError(5001, errMsg);
    }

    @Override
    protected void destroy() {
        super.destroy();

        mBidBean = null;
    }

    String getLoadDurationLog() {
        return ", duration:" + getLoadDuration();
    }

    /**
     * For "123-456" this returns "123". A null or empty id, or one without a hyphen, is logged and
     * yields an empty string; "-456" also yields an empty string, because its first piece is
     * empty.
     */
    protected String getRealPlacementId(String unitId) {
        String placementId = "";
        if (TextUtils.isEmpty(unitId) || !unitId.contains("-")) {
            SLog.d(TAG, "#getRealPlacementId parse fail, placementId=" + unitId);
            return placementId;
        }

        String[] strArray = unitId.split("-");
        if (strArray.length < 1) {
            SLog.d(TAG, "#getRealPlacementId parse fail, placementId=" + unitId);
            return placementId;
        }
        placementId = strArray[0];
        return placementId;
    }
    /**
     * For "123-456" this returns "456", and for "1-2-3" only "2". For "123-" the split drops the
     * trailing empty piece and leaves one element, so the length check returns an empty string.
     */
    protected String getRealUnitId(String unitId) {
        String spotId = "";
        if (TextUtils.isEmpty(unitId) || !unitId.contains("-")) {
            SLog.d(TAG, "#getUnitId parse fail, placementId=" + unitId);
            return spotId;
        }

        String[] strArray = unitId.split("-");
        if (strArray.length < 2) {
            SLog.d(TAG, "#getUnitId parse fail, placementId=" + unitId);
            return spotId;
        }
        spotId = strArray[1];
        return spotId;
    }

    protected String getBidToken() {
        String spotId = getAdUnitId();
        if (TextUtils.isEmpty(spotId)) {
            return "";
        }
        return getBidTokenFromServer(spotId);
    }
}
