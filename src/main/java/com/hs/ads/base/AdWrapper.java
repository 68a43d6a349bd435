/*
 * Pairs an AdInfo with the loaded HSBaseAd and records when that pairing was made. A wrapper is
 * valid while it has not been shown and the ad reports itself ready. win lets a caller pick the
 * higher ecpm between two wrappers. onImpression marks the wrapper shown and takes it out of
 * AdCacheManager.
 */
package com.hs.ads.base;

import com.hs.ads.core.AdCacheManager;
import com.hs.utils.ContextUtils;
import com.hs.utils.ObjectExtras;

public class AdWrapper extends ObjectExtras {
  private final AdInfo mAdInfo;
  protected HSBaseAd mHsAd;
  private final long mLoadedTime;
  private int mResponseAdCnt;
  protected boolean hasShown;
  protected boolean isFastReturn;

  public AdWrapper(AdInfo adInfo, HSBaseAd hsAd) {
    this.mAdInfo = adInfo;
    this.mHsAd = hsAd;
    // The loaded time is captured when the wrapper is created, not when the network finished
    // loading.
    mLoadedTime = System.currentTimeMillis();
  }

  public HSBaseAd getHsAd() {
    return mHsAd;
  }

  public void setHsAd(HSBaseAd hsAd) {
    mHsAd = hsAd;
  }

  public void setAdActionListener(IAdListener.AdActionListener actionListener) {
    if (mHsAd != null) {
      mHsAd.setAdActionListener(actionListener);
    }
  }

  public String getTrackKey() {
     return mHsAd == null ? "" : mHsAd.getTrackKey();
  }

  public String getPlatform() {
    return mAdInfo == null ? null : mAdInfo.getNetworkName();
  }

  public AdFormat getFormat() {
    return mAdInfo == null ? null : mAdInfo.getAdFormat();
  }

  public String getAdType() {
    return mAdInfo == null ? null : mAdInfo.getAdType();
  }

  public String getUnitId() {
    return mAdInfo == null ? "" : mAdInfo.getUnitId();
  }

  public long getLoadedTime() {
    return mLoadedTime;
  }

  public boolean isValid() {
    return !hasShown && isAdReady();
  }

  public boolean isAdReady() {
    return mHsAd != null && mHsAd.isAdReady();
  }

  public String getSpotId() {
    return mHsAd == null ? "" : mHsAd.getSpotId();
  }

  /**
   * Wins outright against a null or invalid rival. Otherwise it needs a strictly higher ecpm, so
   * 2.0 against 2.0 returns false.
   */
  public boolean win(AdWrapper adWrapper) {
    if (adWrapper == null) {
      return true;
    }
    if (!adWrapper.isValid()) {
      return true;
    }
    return getEcpm() > adWrapper.getEcpm();
  }

  public AdInfo getAdInfo() {
    return mAdInfo;
  }

  double getEcpm() {
    // An absent ad counts as -1, below any real price.
    return mHsAd == null ? -1 : mHsAd.getEcpm();
  }

  public void onImpression() {
    // Set before removal from the cache, so isValid is already false from here on.
    hasShown = true;
    ContextUtils.getContext();
    AdCacheManager.getInstance().removeAdOnImpression(AdWrapper.this);
  }

  public boolean isFastReturn() {
    return isFastReturn;
  }

  public void setFastReturn(boolean fastReturn) {
    isFastReturn = fastReturn;
  }

  public int getResponseAdCnt() {
    return mResponseAdCnt;
  }

  public void setResponseAdCnt(int responseAdCnt) {
    this.mResponseAdCnt = responseAdCnt;
  }
}
