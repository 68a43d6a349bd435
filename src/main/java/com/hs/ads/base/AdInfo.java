/*
 * Holds the state of one ad source's load attempt: ids, network, format, prices, timing and
 * outcome. It is built either from plain ids or from a JSON config item, whose numeric ad_format
 * is mapped to an AdFormat. updateLoadStatus drives a small status machine and stamps load start
 * and end times. setBid and setMediationResultData update the ecpm and also copy it into the
 * estimated ecpm, but only when isMediation is set. So setIsMediation must be called before either
 * of them for that copy to happen.
 */
package com.hs.ads.base;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.hs.ads.AdError;
import com.hs.ads.mediation.MediationResultData;
import com.hs.common.AdTypeEnum;
import com.hs.common.ClassLoaderManager;
import com.hs.common.SpecialUnitIdParse;
import com.hs.config.ConfigParseHelper;
import com.hs.utils.ObjectExtras;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AdInfo extends ObjectExtras {
  protected AdFormat mAdFormat;
  protected String mNetworkName;
  protected String mUnitId;
  protected String mSid;
  private int mIndex = 0;
  private boolean isFirstLoad;
  protected String mRid;
  protected AdSize mAdSize = null;
  protected String mLoadTiming;
  protected String mLoadMode;
  protected String mLoaderClassName;
  /**
   * Starts at STATUS_INIT (-1), so isIdle is true until the first status change.
   */
  protected int mLoadStatus = LoadStatus.STATUS_INIT;
  /**
   * -1 means no price is known yet. The JSON constructor instead leaves NaN when "ecpm" is absent,
   * because optDouble returns NaN for a missing key.
   */
  private double mEcpm = -1;
  protected int adFormatId;
  private double mEstimateEcpm = -1;
  private boolean isBidding;
  private boolean isMediation;
  private MediationResultData mMediationResultData;
  private int mediationType;
  private AdError mErrorCode;
  private int mRulesId;
  private int mNid = 0;
  protected String mDetailId;
  /**
   * These four timestamps use -1 to mean not yet recorded.
   */
  private long mPlacementStartTime = -1;
  private long mLoadStartTime = -1;
  private long mLoadEndTime = -1;
  private long mPlacementEndTime = -1;
  protected String mSpotId;
  private boolean mIsFromCache = false;
  private long mLoadAst = -1;
  protected Map<String, String> mLocalExtras;
  protected String mThirdUnitId;

  public AdInfo(String unitId, String spotId, String rid) {
    isFirstLoad = true;
    mUnitId = unitId;
    mSpotId = spotId;
    mRid = rid;
  }

  public AdInfo(String unitId, String rid,
                  JSONObject itemJO) {
    isFirstLoad = true;
    mUnitId = unitId;
    mRid = rid;
    // The spot id is derived from the config item, not passed in.
    mSpotId = SpecialUnitIdParse.getSpecialSpotId(itemJO);
    mThirdUnitId = itemJO.optString("third_unit_id");
    adFormatId = itemJO.optInt("ad_format");
    // Unknown format ids leave mAdFormat null. getLoaderClassName can set it later.
    generateAdFormat(adFormatId);
    mNetworkName = itemJO.optString("n");
    mEcpm = itemJO.optDouble("ecpm");
    mEstimateEcpm = itemJO.optDouble("estimated_ecpm");
    // Only an exact 1 marks bidding. A missing key reads as 0, which means no bidding.
    isBidding = itemJO.optInt("bidding") == 1;
    mNid = itemJO.optInt("nid");
    mRulesId = itemJO.optInt("rules_id");
  }

  private void generateAdFormat(int adFormatId) {
    AdFormat adFormat = null;
    if (AdTypeEnum.BANNER.getType() == adFormatId) {
      adFormat = AdFormat.BANNER;
    } else if (AdTypeEnum.INTER.getType() == adFormatId) {
      adFormat = AdFormat.INTERSTITIAL;
    } else if (AdTypeEnum.REWARD.getType() == adFormatId) {
      adFormat = AdFormat.REWARDED_AD;
    }
    if (adFormat != null) {
      this.setAdFormat(adFormat);
    }
  }

  /**
   * The loader class is looked up once from the network name and cached. Later calls return the
   * cached name even for a different format, yet still overwrite mAdFormat with the format passed
   * in.
   */
  public String getLoaderClassName(AdFormat adFormat) {
    if (TextUtils.isEmpty(mLoaderClassName)) {
      mLoaderClassName = ClassLoaderManager.getMediationLoaderClazz(mNetworkName, adFormat);
    }
    setAdFormat(adFormat);
    return mLoaderClassName;
  }

  public void setLoaderClassName(String loaderClassName) {
    this.mLoaderClassName = loaderClassName;
  }

  public void setAdFormat(AdFormat adFormat) {
    mAdFormat = adFormat;
  }

  public AdFormat getAdFormat() {
    return mAdFormat;
  }

  public String getNetworkName() {
    // Locale.US keeps the lowercasing independent of the device locale. Callers rely on
    // mNetworkName being set.
    return (mNetworkName.toLowerCase(Locale.US));
  }

  public void setNetworkName(String mNetworkName) {
    this.mNetworkName = mNetworkName;
  }

  public void setLoadStartTime(long mLoadStartTime) {
    this.mLoadStartTime = mLoadStartTime;
  }

  public void updateLoadStatus(int loadStatus) {
    updateLoadStatus(loadStatus, null, false);
  }

  public void updateLoadStatus(int loadStatus, boolean isFromCache) {
    updateLoadStatus(loadStatus, null, isFromCache);
  }

  public void updateLoadStatus(int loadStatus, AdError adError) {
    updateLoadStatus(loadStatus, adError, false);
  }

  /**
   * The error is stored even when the status is unchanged. A repeated status returns early so
   * timestamps are not restamped; for example, START followed by START keeps the first start time.
   */
  public void updateLoadStatus(@LoadStatusValue int loadStatus,
                               AdError adError, boolean isFromCache) {
    if (adError != null) {
      mErrorCode = adError;
    }
    if (mLoadStatus == loadStatus) {
      return;
    }
    mLoadStatus = loadStatus;
    switch (mLoadStatus) {
      case LoadStatus.STATUS_INIT:
        break;
      case LoadStatus.STATUS_START:
        mLoadStartTime = System.currentTimeMillis();
        break;
      case LoadStatus.STATUS_SUCCEED:
        mIsFromCache = isFromCache;
        // falls through: a success also ends the load
      case LoadStatus.STATUS_FAILED:
      // FAILED, FAILED_CANCEL (4) and any other code end up here too.
      default:
        // If START was never reported, the start time is backfilled to now. That way end minus
        // start comes out near zero instead of being measured from -1.
        if (mLoadStartTime <= 0) {
          mLoadStartTime = System.currentTimeMillis();
        }
        mLoadEndTime = System.currentTimeMillis();
        break;
    }
  }

  public @LoadStatusValue int getLoadStatus() {
    return mLoadStatus;
  }

  public int getLoadTimeOut() {
    return ConfigParseHelper.getLoadTimeOut(mUnitId, mNid);
  }

  public void onPlacementStartLoad(String sId) {
    mPlacementStartTime = System.currentTimeMillis();
    mSid = sId;
  }

  public void onPlacementStartEnd(String loadTiming, String loadMode) {
    mPlacementEndTime = System.currentTimeMillis();
    mLoadTiming = loadTiming;
    mLoadMode = loadMode;
  }

  public boolean isIdle() {
    return mLoadStatus == LoadStatus.STATUS_INIT;
  }

  public boolean isRunning() {
    return mLoadStatus == LoadStatus.STATUS_START;
  }

  public boolean hasFinished() {
    // The >= check covers both FAILED (3) and FAILED_CANCEL (4).
    return mLoadStatus == LoadStatus.STATUS_SUCCEED
            || mLoadStatus >= LoadStatus.STATUS_FAILED;
  }

  public boolean hasSucceed() {
    return mLoadStatus == LoadStatus.STATUS_SUCCEED;
  }

  public boolean hasSucceedByPassingRestrictions() {
    // In this class it gives the same answer as hasSucceed.
    return hasSucceed();
  }

  public String getAdType() {
    // Appends the size's string form when a size is set, and nothing otherwise. Needs mAdFormat to
    // be non-null.
    return mAdFormat.getName() + (mAdSize == null ? "" : mAdSize);
  }

  public String getUnitId() {
    return mUnitId;
  }

  public String getSpotId() {
    return mSpotId;
  }

  public int getNId() {
    return mNid;
  }

  public int getRulesId() {
    return mRulesId;
  }

  public String getThirdUnitId() {
    return mThirdUnitId;
  }

  public AdSize getAdSize() {
    return mAdSize;
  }

  public void setAdSize(AdSize adSize) {
    this.mAdSize = adSize;
  }

  public String getSid() {
    return mSid;
  }

  public double getEcpm() {
    return mEcpm;
  }

  public double getEstimatedEcpm() {
    return mEstimateEcpm;
  }

  public void setBid(double bid) {
    // Non-positive bids, NaN (since !(NaN > 0) is true) and unchanged bids are ignored. Example:
    // with mEcpm 1.2, a bid of 1.5 sets mEcpm to 1.5, and the estimate becomes 1.5 only if
    // isMediation is set.
    if (!(bid > 0) || bid == mEcpm) {
      return;
    }
    mEcpm = bid;
    if (isMediation) {
      mEstimateEcpm = bid;
    }
  }

  public String getRid() {
    return mRid;
  }

  public long getPlacementStartTime() {
    return mPlacementStartTime;
  }

  public long getPlacementEndTime() {
    return mPlacementEndTime;
  }

  public long getLoadStartTime() {
    return mLoadStartTime;
  }

  public long getLoadEndTime() {
    return mLoadEndTime;
  }

  public String getLoadTiming() {
    return mLoadTiming;
  }

  public String getLoadMode() {
    return mLoadMode;
  }

  public boolean isBidding() {
    return isBidding;
  }


  public boolean isMediation() {
    return isMediation;
  }

  public void setIsMediation(boolean mediation) {
    isMediation = mediation;
  }

  public int getMediationType() {
    return mediationType;
  }

  public void setMediationType(int mediationType) {
    this.mediationType = mediationType;
  }

  public MediationResultData getMediationResultData() {
    // Returns null unless isMediation is set, even when a result was stored.
    return isMediation ? mMediationResultData : null;
  }

  public void setMediationResultData(MediationResultData mediationResultData) {
    this.mMediationResultData = mediationResultData;
    // Revenue is scaled by 1000, so a revenue of 0.002 gives an ecpm of 2.0. A null result keeps
    // the previous ecpm. Unlike setBid, there is no positivity check here.
    mEcpm = mediationResultData == null ? mEcpm :
            mediationResultData.getAdRevenue() * 1000;
    if (isMediation) {
      // the mediation result also serves as the estimated ecpm
      mEstimateEcpm = mEcpm;
    }
  }

  public String getDetailId() {
    // The id is built once and cached, so later changes to the network or spot are not reflected.
    if (TextUtils.isEmpty(mDetailId)) {
      mDetailId = "[" + mUnitId + "_" + mRid + "#" + mNetworkName + "_" + mSpotId + ")]";
    }
    return mDetailId;
  }

  public long getLoadAst() {
    return mLoadAst;
  }

  public void setLoadAst(long loadAst) {
    mLoadAst = loadAst;
  }

  public boolean isFirstLoad() {
    return isFirstLoad;
  }

  public void setFirstLoad(boolean firstLoad) {
    isFirstLoad = firstLoad;
  }

  @Override
  public String toString() {
    return "[" + mUnitId + "_" + mRid + "#" + mNetworkName + "_" + mSpotId
            + ", index=" + mIndex + ", bid=" + mEcpm
            + ", hasFilled=" + hasSucceed()
            + ", loadStats=" + mLoadStatus
            + ", mAdFormat=" + (mAdFormat == null ? "" : mAdFormat.getName()) + "]";
  }

  @IntDef({LoadStatus.STATUS_INIT, LoadStatus.STATUS_START,
          LoadStatus.STATUS_SUCCEED, LoadStatus.STATUS_FAILED})
  @Retention(RetentionPolicy.SOURCE)
  public @interface LoadStatusValue {
  }

  /**
   * The ordering of these codes matters: hasFinished treats any code >= STATUS_FAILED as finished.
   */
  public interface LoadStatus {
    int STATUS_INIT = -1;
    int STATUS_START = 1;
    int STATUS_SUCCEED = 2;
    int STATUS_FAILED = 3;
    int STATUS_FAILED_CANCEL = 4;
  }
}
