/*
 * Sends fire-and-forget HTTP GET notifications for auction wins, auction losses and ad
 * impressions. Win and loss URL templates come from bid-response config keyed by unit id and
 * network id, and price placeholders are filled in before sending. Impression URLs come from
 * parsed unit config with placement and network id appended. Every request goes through TaskHelper
 * as a Task with 30-second timeouts, and nothing is returned to the caller.
 */
package com.hs.common;

import android.text.TextUtils;

import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.AdInfo;
import com.hs.config.ConfigBidResponseHelper;
import com.hs.config.ConfigParseHelper;
import com.hs.net.utils.HttpUtils;
import com.hs.utils.log.Logger;

import org.json.JSONObject;

public class NotifyAdHelper {

    private static final String TAG = "NotifyAdHelper";

    /**
     * These are literal tokens in URL templates, and String.replace swaps every occurrence of
     * them.
     */
    private static final String AUCTION_PRICE = "{AUCTION_PRICE}";
    private static final String AUCTION_LOSE = "{AUCTION_LOSS}";

    /**
     * The URL lookup runs inside the task as well, so the calling thread does no config or network
     * work. An empty URL means no request is sent. The bid is written with String.valueOf, so 2
     * becomes "2.0".
     */
    public static void notifyWinUrl(final double bid, final AdInfo adInfo) {
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() throws Exception {
                final String winUrl = ConfigBidResponseHelper.getWinUrl(adInfo.getUnitId(), adInfo.getNId());
                if (TextUtils.isEmpty(winUrl)) {
                    return;
                }
                String url;
                if (winUrl.contains(AUCTION_PRICE)) {
                    url = winUrl.replace(AUCTION_PRICE, String.valueOf(bid));
                } else {
                    url = winUrl;
                }
                Logger.d(TAG, "#notifyWinUrl: url ="+url);
                HttpUtils.okGet("notify", url, null, new JSONObject(), 30000, 30000);
            }
        });
    }

    public static void notifyLossUrl(final double bid, final AdInfo adInfo) {
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() throws Exception {
                final String lossUrl = ConfigBidResponseHelper.getLoseUrl(adInfo.getUnitId(), adInfo.getNId());
                if (TextUtils.isEmpty(lossUrl)) {
                    return;
                }
                String url;
                // The price token gets the caller's bid and the loss token gets this ad's own
                // ecpm. For example, "p={AUCTION_PRICE}&l={AUCTION_LOSS}" with bid 3.0 and ecpm
                // 2.5 becomes "p=3.0&l=2.5".
                if (lossUrl.contains(AUCTION_PRICE) || lossUrl.contains(AUCTION_LOSE)) {
                    url = lossUrl.replace(AUCTION_PRICE, String.valueOf(bid))
                            .replace(AUCTION_LOSE, String.valueOf(adInfo.getEcpm()));
                } else {
                    url = lossUrl;
                }
                Logger.d(TAG, "#notifyLossUrl: url ="+url);
                HttpUtils.okGet("notify", url, null, new JSONObject(), 30000, 30000);
            }
        });
    }

    /**
     * 显示上报
     */
    public static void requestImpressionTracker(final String unitId, final String placementId, final int nid) {
        // The tracker lookup and the logging run on the caller's thread, and only the HTTP request
        // is deferred to the task.
        final String impressionTracker = ConfigParseHelper.getImpressionTracker(unitId);
        Logger.d(TAG, "#requestImpressionTracker impressionTracker ="+impressionTracker);
        if (TextUtils.isEmpty(impressionTracker)) {
            return;
        }
        try {
            // The parameters are appended with a leading "&" and without URL encoding. The tracker
            // must already carry a query string, and the ids must be URL-safe.
            String url = impressionTracker + "&placement=" + placementId + "&nid=" + nid;
            final String finalUrl = url;
            Logger.d(TAG, "#requestImpressionTracker url ="+finalUrl);
            TaskHelper.getInstance().run(new Task() {
                @Override
                public void execute() throws Exception {
                    HttpUtils.okGet("showTrackerUpload", finalUrl, null, new JSONObject(), 30000, 30000);
                }
            });
        } catch (Exception e){}
    }
}
