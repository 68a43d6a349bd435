/*
 * Callback contract for a shown reward ad: display success or error, click, and close with a flag
 * telling whether the view was completed.
 */
package com.zaldetec.juggle.ad.almax.type.reward;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;

public interface SteRewardAdShowListener {
    void onRewardAdShowSuccess(WAdConfig adInfo);

    void onRewardAdShowError(WAdConfig adInfo, String errorMsg);

    void onRewardAdClosed(WAdConfig adInfo, Boolean isCompleteView);


    void onRewardAdClicked(WAdConfig adInfo);
}
