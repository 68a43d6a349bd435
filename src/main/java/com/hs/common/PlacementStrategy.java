/*
 * Holds one load attempt's waterfall for an ad unit. Items from a "wfs" JSON array are split into
 * a waterfall list (mediation type 1) and a mediation list (higher types). setLoadTiming starts
 * the load once timing reaches START_LOAD, which stamps a session id onto every item.
 * setLoadStatus with status 2 or 3 ends the load and reports timing and mode to each item. In
 * between, findNextWaterfallItems picks items to request, and a fast return can promote one item
 * and cut the wait short. Reads and changes of the waterfall list lock on the list itself.
 */
package com.hs.common;

import android.text.TextUtils;

import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdInfo;
import com.hs.ads.base.AdSize;
import com.hs.ads.core.AdLoadStrategy;
import com.hs.config.ConfigParseHelper;
import com.hs.utils.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacementStrategy {

    private static final String TAG = "LoaderManager.PS";

    private final String mUnitId;
    /**
     * A random id created per instance, so each rebuilt strategy is a separate attempt in the logs
     * and on its items.
     */
    private final String mRId;

    private AdFormat mAdFormat;
    private AdSize mAdSize;

    private final List<AdInfo> mWaterfallItemsList = new ArrayList<>();
    private final List<AdInfo> mMediationItemsList = new ArrayList<>();
    /**
     * -1 means no status has been set yet. The code treats 2 as loaded and 3 as failed.
     */
    protected int mLoadStatus = -1;
    protected AdLoadStrategy.AdLoadTiming mLoadTiming = AdLoadStrategy.AdLoadTiming.DEFAULT;
    protected AdLoadStrategy.AdLoadMode mLoadMode = AdLoadStrategy.AdLoadMode.SERIAL_SOFT;
    /**
     * The time of the first fireLoad call, which stays 0 until then.
     */
    private long mLoadTimestamp;
    private long mStartLoadTime;
    private long mEndLoadTime;
    private String mSId;
    private boolean hasFastFinished;
    /**
     * Stays "nil" until markFastFinished records the context that ended the load early.
     */
    private String fastFinishedReason = "nil";

    public PlacementStrategy(String unitId, AdFormat adFormat, JSONObject itemsJO) {
        mUnitId = unitId;
        mAdFormat = adFormat;
        mRId = UUID.randomUUID().toString();
        // Without a "wfs" key both lists stay empty, so isValid returns false and the manager
        // discards this strategy.
        if (itemsJO.has("wfs")) {
            parseItems(adFormat, itemsJO);
        }
    }

    public PlacementStrategy(String unitId, AdFormat adFormat) {
        mUnitId = unitId;
        mAdFormat = adFormat;
        mRId = UUID.randomUUID().toString();
    }

    public long getTotalTimeout() {
        return ConfigParseHelper.getWaterFallTimeout(mUnitId);
    }

    public List<AdInfo> findNextWaterfallItems(String context, boolean isInFiring) {
        // The later of the fire and start times is used only to show elapsed milliseconds in the
        // debug log below.
        long start = Math.max(mLoadTimestamp, mStartLoadTime);
        List<AdInfo> nextItems;

        synchronized (mWaterfallItemsList) {
            // Selection runs under the list lock so it sees a consistent set of item states and
            // order.
            nextItems = WaterfallStrategyHelper.findNextItems(context, mWaterfallItemsList, mLoadMode, isInFiring);
        }
        if (Logger.isDebugging()) {
            StringBuilder sb = new StringBuilder();
            sb.append(mUnitId).append("#").append(mRId).append("#findNextItems").append("@").append(mLoadMode).append(" on ").append(System.currentTimeMillis() - start).append("\n");
            for (AdInfo adInfo : nextItems) {
                sb.append("    ").append(adInfo).append("\n");
            }
            Logger.d(TAG, sb.toString());
        }
        return nextItems;
    }

    /**
     * Each item still running is moved to status 4. Idle and finished items keep their status.
     */
    public void forceCancelRequestingItem() {
        synchronized (mWaterfallItemsList) {
            for (AdInfo adInfo : mWaterfallItemsList) {
                if (adInfo.isRunning()) {
                    // 4: cancelled
                    adInfo.updateLoadStatus(4);
                }
            }
        }
    }

    /**
     * Running items are cancelled first. Then only the first item whose spot id matches is marked
     * loaded and moved to index 0. If nothing matches, the order is unchanged but the
     * cancellations stay.
     */
    public void updateFastReturnLayerInfo(String hsThirdUnitId) {
        forceCancelRequestingItem();
        AdInfo removeInfo = null;
        synchronized (mWaterfallItemsList) {
            Iterator<AdInfo> iterator = mWaterfallItemsList.iterator();
            while (iterator.hasNext()) {
                AdInfo adInfo = iterator.next();
                if (updateFastReturnLayerInfo(adInfo, hsThirdUnitId)) {
                    removeInfo = adInfo;
                    iterator.remove();
                    break;
                }
            }
            if (null != removeInfo) {
                mWaterfallItemsList.add(0,removeInfo);
            }
        }
    }

    /**
     * An idle item gets the placement's start time as its load start, so its timing covers the
     * whole placement load. A matched item is always set to status 2, with the extra flag true.
     */
    private boolean updateFastReturnLayerInfo(AdInfo adInfo, String hsThirdUnitId) {
        if (TextUtils.equals(hsThirdUnitId, adInfo.getSpotId())) {

            if (adInfo.isIdle()) {
                adInfo.setLoadStartTime(mStartLoadTime);
            }
            // 2: loaded successfully
            adInfo.updateLoadStatus(2, true);

            return true;
        }
        return false;
    }

    /**
     * A fast finish overrides item states. Otherwise loading continues while any waterfall item is
     * active.
     */
    public boolean hasLoadingItem() {
        if (hasFastFinished) {
            return false;
        }
        return !hasWaterfallFinished();
    }

    public void markFastFinished(String context) {
        hasFastFinished = true;
        fastFinishedReason = context;
    }

    /**
     * Null entries are skipped, and the waterfall counts as finished when every item is either
     * idle or finished. An empty list counts as finished.
     */
    public boolean hasWaterfallFinished() {
        synchronized (mWaterfallItemsList) {
            for (AdInfo adInfo : mWaterfallItemsList) {
                if (adInfo == null) {
                    continue;
                }
                if (!adInfo.isIdle() && !adInfo.hasFinished()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Because && binds tighter than ||, status 3 always reaches onStartLoadEnd, while status 2
     * reaches it only when it differs from the current status. Either way, the mEndLoadTime guard
     * lets the end hooks run only once.
     */
    public void setLoadStatus(int status) {
        // 2: loaded successfully, 3: load failed
        if (mLoadStatus != status && status == 2 || status == 3) {
            onStartLoadEnd();
        }
        this.mLoadStatus = status;
    }

    /**
     * This is true only when both lists are empty. isValid also requires a non-empty unit id.
     */
    public boolean isEmpty() {
        return mWaterfallItemsList.isEmpty() && mMediationItemsList.isEmpty();
    }

    public String getUnitId() {
        return mUnitId;
    }

    public List<AdInfo> getWaterfallItemsList() {
        synchronized (mWaterfallItemsList) {
            // This returns a copy taken under the lock, so callers can iterate it while the live
            // list changes.
            return new ArrayList<>(mWaterfallItemsList);
        }
    }

    public List<AdInfo> getMediationItemsList() {
        synchronized (mMediationItemsList) {
            return new ArrayList<>(mMediationItemsList);
        }
    }

    public AdFormat getAdFormat() {
        return mAdFormat;
    }

    public void setAdFormat(AdFormat mAdFormat) {
        this.mAdFormat = mAdFormat;
    }

    public void setAdSize(AdSize adSize) {
        this.mAdSize = adSize;
    }

    public String getAdType() {
        // When a size is set, its string form is appended directly after the format name, with no
        // separator.
        return mAdFormat.getName() + (mAdSize == null ? "" : mAdSize);
    }

    public int getLoadStatus() {
        return mLoadStatus;
    }

    public AdLoadStrategy.AdLoadTiming getLoadTiming() {
        return mLoadTiming;
    }

    /**
     * A fast finish or a final status of 2 or 3 ends the attempt. A status of -1 or any other
     * value does not.
     */
    public boolean isFinished() {
        return hasFastFinished || mLoadStatus == 2 || mLoadStatus == 3;
    }

    /**
     * Mediation type 1 (HS) goes to the waterfall list, types above 1 go to the mediation list,
     * and types below 1 are dropped. Items are gathered in local lists and added only after the
     * whole array parses. A bad entry therefore logs and leaves both lists empty.
     */
    private void parseItems(AdFormat adFormat, JSONObject waterfallJO) {
        try {
            JSONArray wfsJA = waterfallJO.getJSONArray("wfs");
            List<AdInfo> hsAdInfoList = new ArrayList<>();
            List<AdInfo> mediationAdInfoList = new ArrayList<>();
            for (int i = 0; i < wfsJA.length(); ++i) {
                JSONObject itemJO = wfsJA.getJSONObject(i);
                AdInfo hsAdInfo = new AdInfo(mUnitId, mRId, itemJO);
                hsAdInfo.setAdFormat(adFormat);
                int nid = ConfigParseHelper.getMediationType(mUnitId, hsAdInfo.getNId());
                if (MediationTypeEnum.HS.getType() == nid) {
                    hsAdInfo.setIsMediation(false);
                    hsAdInfo.setMediationType(nid);
                    hsAdInfoList.add(hsAdInfo);
                } else if (nid > MediationTypeEnum.HS.getType()){
                    hsAdInfo.setIsMediation(true);
                    hsAdInfo.setMediationType(nid);
                    mediationAdInfoList.add(hsAdInfo);
                }
            }
            mWaterfallItemsList.addAll(hsAdInfoList);
            mMediationItemsList.addAll(mediationAdInfoList);
        } catch (Exception e) {
            Logger.d(TAG, mUnitId + "#" + mRId + "#parseItems failed: " + e);
        }
    }

    /**
     * Loading starts only when the timing changes to a value at or above START_LOAD. onStartLoad
     * itself also ignores any call after the first.
     */
    public void setLoadTiming(AdLoadStrategy.AdLoadTiming timing) {
        if (mLoadTiming != timing) {
            if (timing.getIntValue() >= AdLoadStrategy.AdLoadTiming.START_LOAD.getIntValue()) {
                onStartLoad();
            }
        }
        this.mLoadTiming = timing;
    }

    public AdLoadStrategy.AdLoadMode getLoadMode() {
        return mLoadMode;
    }

    public boolean isSerialStrict() {
        return mLoadMode == AdLoadStrategy.AdLoadMode.SERIAL_STRICT;
    }

    public String getSId() {
        return mSId;
    }

    public String getRId() {
        return mRId;
    }

    public long getFiredTime() {
        return mLoadTimestamp;
    }

    public long getStartLoadTime() {
        return mStartLoadTime;
    }

    public long getEndLoadTime() {
        return mEndLoadTime;
    }

    /**
     * A strategy is valid when it has a non-empty unit id and at least one item in either list.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mUnitId) && (mWaterfallItemsList.size() + mMediationItemsList.size() > 0);
    }

    /**
     * Only the first call records a time, and later calls keep the original timestamp.
     */
    public void fireLoad() {
        if (mLoadTimestamp == 0) {
            mLoadTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * A non-zero mStartLoadTime means the load already started. One new session id is shared by
     * every item in both lists.
     */
    private void onStartLoad() {

        if (mStartLoadTime > 0) {
            return;
        }
        this.mSId = UUID.randomUUID().toString();

        mStartLoadTime = System.currentTimeMillis();
        synchronized (mWaterfallItemsList) {
            for (AdInfo adInfo : mWaterfallItemsList) {
                adInfo.onPlacementStartLoad(mSId);
            }
        }
        for (AdInfo adInfo : mMediationItemsList) {
            adInfo.onPlacementStartLoad(mSId);
        }
    }

    public String getFastFinishedReason() {
        return fastFinishedReason;
    }

    /**
     * A non-zero mEndLoadTime means the end hooks already ran. mEndLoadTime is set only after all
     * items have been notified.
     */
    private void onStartLoadEnd() {

        if (mEndLoadTime > 0) {
            return;
        }
        synchronized (mWaterfallItemsList) {
            for (AdInfo adInfo : mWaterfallItemsList) {
                adInfo.onPlacementStartEnd(mLoadTiming.getName(), mLoadMode.getName());
            }
        }
        synchronized (mMediationItemsList) {
            for (AdInfo adInfo : mMediationItemsList) {
                adInfo.onPlacementStartEnd(mLoadTiming.getName(), mLoadMode.getName());
            }
        }
        mEndLoadTime = System.currentTimeMillis();
    }
}
