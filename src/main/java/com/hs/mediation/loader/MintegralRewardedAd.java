/*
 * Loads and shows a Mintegral rewarded video for one spot, by one of two paths: a bid path that
 * loads from a bid token and a plain path that loads directly. Each path creates its own SDK
 * handler and attaches a listener. The listener turns SDK callbacks into onAdLoaded,
 * onAdLoadError, notifyAdAction and notifyAdRevenue calls. The handler is stored in its field only
 * once the video has loaded. isAdReady and show then read the field that matches isBidRequest, so
 * a load must finish before show does anything.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.hs.ads.AdError;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.FullScreenAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IFullScreenAd;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.Map;

public class MintegralRewardedAd extends BaseMintegralAd implements IFullScreenAd {

    private static final String TAG = "Mintegral.RewardedAd";
    /**
     * Plain-path handler. It is set only in onVideoLoadSuccess and nulled in onVideoLoadFail, so a
     * non-null value means that handler's video finished loading.
     */
    private MBRewardVideoHandler mMBRewardVideoHandler; // 普通激励视频对象
    /**
     * Bid-path counterpart of mMBRewardVideoHandler, with the same set-on-success and
     * null-on-failure rule.
     */
    private MBBidRewardVideoHandler mBidMBRewardVideoHandler; // 复用激励对象
    /**
     * Refreshed from getBidToken at the start of every load and passed to loadFromBid on the bid
     * path.
     */
    private String mBidToken;

    public MintegralRewardedAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED_AD;
    }

    @Override
    protected void doStartLoadAd() {
        // The token is read before the branch, so the log line shows it on the plain path too.
        mBidToken = getBidToken();
        SLog.d(TAG, TAG + "#startLoad spotId:" + mSpotId + ", mBidToken:" + mBidToken);
        if (isBidRequest()) { // 调用复用激励请求广告
            // The new handler is held in a final local so the listener can publish it into
            // mBidMBRewardVideoHandler on success. The field itself is not touched here, so until
            // a callback arrives it keeps whatever an earlier load left.
            final MBBidRewardVideoHandler mbBidRewardVideoHandler = new MBBidRewardVideoHandler(getContext(), getRealPlacementId(mSpotId), getRealUnitId(mSpotId));
            mbBidRewardVideoHandler.playVideoMute(2); // 静音播放
            mbBidRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onAdShow(MBridgeIds ids) {
                    SLog.d(TAG, TAG + "#onBidAdShow spotId:" + mSpotId);
                    // Impression is reported before revenue, once for every show callback the SDK
                    // delivers.
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                    notifyAdRevenue(getAdInfo());
                }

                @Override
                public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                    SLog.d(TAG, TAG + "#onBidAdClose spotId:" + mSpotId); // 广告关闭回调
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
                }

                @Override
                public void onShowFail(MBridgeIds ids, String s) {
                    SLog.d(TAG, TAG + "#onBidShowFail spotId:" + mSpotId + ", errorMessage:" + s); // 播放出错回调
                    // If building the extras map or the AdError throws, the catch still reports
                    // the impression error, only without the extras.
                    try {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("adError", new AdError(6001, s));
                        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extra);
                    } catch (Throwable e) {
                        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
                    }
                }

                @Override
                public void onVideoAdClicked(MBridgeIds ids) {
                    SLog.d(TAG, TAG + "#onBidVideoAdClicked spotId:" + mSpotId);// 广告点击回调
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
                }

                @Override
                public void onVideoComplete(MBridgeIds ids) {
                    SLog.d(TAG, TAG + "#onBidVideoComplete spotId:" + mSpotId);// 广告播放完成回调
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_COMPLETE);
                }

                @Override
                public void onEndcardShow(MBridgeIds ids) {
                    SLog.d(TAG, TAG + "#onBidEndcardShow spotId:" + mSpotId);
                }

                @Override
                public void onLoadSuccess(MBridgeIds mBridgeIds) {
                    // This callback only logs. Readiness is reported from onVideoLoadSuccess, once
                    // the video itself has loaded.
                    SLog.d(TAG, TAG + "#onBidLoadSuccess spotId:" + mSpotId + getLoadDurationLog());
                }

                @Override
                public void onVideoLoadFail(MBridgeIds ids, String s) {
                    SLog.i(TAG, TAG + "#onBidAdFailedToLoad spotId:" + mSpotId + getLoadDurationLog() + ", error:" + s);
                    // Clearing the field makes isAdReady stop consulting the bid handler before
                    // the error reaches the mediation layer.
                    mBidMBRewardVideoHandler = null;
                    onAdLoadError(parseToHsError(s));
                }

                @Override
                public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                    SLog.i(TAG, TAG + "#onBidAdLoaded spotId:" + mSpotId + getLoadDurationLog());
                    // The field is assigned before onAdLoaded, so a caller reacting to the load
                    // can already see isAdReady return the handler's own readiness. The wrapper
                    // wraps this object, so its show goes through this class's show.
                    mBidMBRewardVideoHandler = mbBidRewardVideoHandler;
                    onAdLoaded(new FullScreenAdWrapper(getAdInfo(), MintegralRewardedAd.this));
                }
            });
            // The listener and reward flag are set before loadFromBid starts the request. The
            // return keeps the plain path from also loading.
            mbBidRewardVideoHandler.setRewardPlus(true);
            mbBidRewardVideoHandler.loadFromBid(mBidToken);
            return;
        }

        // The plain path mirrors the bid path, but it calls load without a token and its readiness
        // comes from isReady instead of isBidReady.
        final MBRewardVideoHandler mbRewardVideoHandler = new MBRewardVideoHandler(getContext(), getRealPlacementId(mSpotId), getRealUnitId(mSpotId));
        mbRewardVideoHandler.playVideoMute(2); // 静音播放
        mbRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onAdShow(MBridgeIds ids) {
                SLog.d(TAG, TAG + "#onAdShow spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                notifyAdRevenue(getAdInfo());
            }

            @Override
            public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                SLog.d(TAG, TAG + "#onAdClose spotId:" + mSpotId); // 广告关闭回调
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }

            @Override
            public void onShowFail(MBridgeIds ids, String s) {
                SLog.d(TAG, TAG + "#onShowFail spotId:" + mSpotId + ", errorMessage:" + s); // 播放出错回调
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("adError", new AdError(6001, s));
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extra);
                } catch (Throwable e) {
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
                }
            }

            @Override
            public void onVideoAdClicked(MBridgeIds ids) {
                SLog.d(TAG, TAG + "#onVideoAdClicked spotId:" + mSpotId);// 广告点击回调
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onVideoComplete(MBridgeIds ids) {
                SLog.d(TAG, TAG + "#onVideoComplete spotId:" + mSpotId);// 广告播放完成回调
                notifyAdAction(IAdListener.AdAction.AD_ACTION_COMPLETE);
            }

            @Override
            public void onEndcardShow(MBridgeIds ids) {
                SLog.d(TAG, TAG + "#onEndcardShow spotId:" + mSpotId);
            }

            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                SLog.d(TAG, TAG + "#onLoadSuccess spotId:" + mSpotId + getLoadDurationLog());
            }

            @Override
            public void onVideoLoadFail(MBridgeIds ids, String s) {
                SLog.i(TAG, TAG + "#onAdFailedToLoad spotId:" + mSpotId + getLoadDurationLog() + ", error:" + s);
                // Nulled before the error is reported, as on the bid path.
                mMBRewardVideoHandler = null;
                onAdLoadError(parseToHsError(s));
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                SLog.i(TAG, TAG + "#onAdLoaded spotId:" + mSpotId + getLoadDurationLog());
                // Published before onAdLoaded, so readiness is already visible when the load is
                // reported.
                mMBRewardVideoHandler = mbRewardVideoHandler;
                onAdLoaded(new FullScreenAdWrapper(getAdInfo(), MintegralRewardedAd.this));

            }
        });
        mbRewardVideoHandler.setRewardPlus(true);
        mbRewardVideoHandler.load();
    }

    @Override
    public boolean isAdReady() {
        // The bid handler is consulted only for a bid load whose handler has loaded. Otherwise the
        // check falls through to the plain handler and yields false when that field is null.
        // Example: a bid load that failed has a null bid field, so the result depends on
        // mMBRewardVideoHandler alone.
        if (isBidRequest() && mBidMBRewardVideoHandler != null) {
            return mBidMBRewardVideoHandler.isBidReady();
        }

        return mMBRewardVideoHandler != null ? mMBRewardVideoHandler.isReady() : false;
    }

    @Override
    public void show() {
        // Readiness is checked first, so the SDK's show is called only on a handler that reports
        // ready. Otherwise only a warning is logged and no ad action is notified.
        if (isAdReady()) {
            // The same branch order as isAdReady picks the handler that was just checked.
            if (isBidRequest() && mBidMBRewardVideoHandler != null) { // 复用激励 showFromBid
                mBidMBRewardVideoHandler.showFromBid();
                return;
            }
            if (mMBRewardVideoHandler != null) {
                mMBRewardVideoHandler.show();
            }
        } else {
            Log.w(TAG, "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * 是否是Bid请求
     *
     * @return boolean
     */
    private boolean isBidRequest() {
        // The mode is read from isBiddingLoad on every call rather than cached, so load, readiness
        // and show all follow what the base class reports at that moment.
        return isBiddingLoad();
    }
}
