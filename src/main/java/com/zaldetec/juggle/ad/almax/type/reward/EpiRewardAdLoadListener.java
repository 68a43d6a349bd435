/*
 * Callback contract for reward ad loading: success carries the ad's details, failure carries the
 * unit id and a message.
 */
package com.zaldetec.juggle.ad.almax.type.reward;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;

public interface EpiRewardAdLoadListener {
    void onRewardLoadSuccess(WAdConfig adInfo);

    void onRewardLoadFile(String adUnitId, String errorMsg);
}
