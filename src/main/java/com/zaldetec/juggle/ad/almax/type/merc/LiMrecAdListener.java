/*
 * Callback contract for MREC ad events: load success or failure, display failure, expand, collapse
 * and click, each reported as ad details or a unit id plus an error message.
 */
package com.zaldetec.juggle.ad.almax.type.merc;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;

public interface LiMrecAdListener {
    void onAdLoaded(WAdConfig adInfo); //收入也是在内部统一调用

    void onAdLoadFailed(String adUnitId, String errorMsg);

    void onAdDisplayFailed(WAdConfig adInfo, String errorMsg);

    void onAdExpanded(WAdConfig adInfo);

    void onAdCollapsed(WAdConfig adInfo);

    void onAdClicked(WAdConfig adInfo);
}
