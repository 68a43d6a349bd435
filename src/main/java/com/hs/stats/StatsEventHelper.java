/*
 * Builds the shared payload for one ad from its AdInfo: identity, load state and timing come
 * first. Network and revenue fields follow, taken from the mediation result when the ad is
 * mediated and has one, or from the AdInfo otherwise. AdFunnelStats uses the result as the base
 * object for its per-ad events.
 */
package com.hs.stats;

import com.hs.ads.base.AdInfo;
import com.hs.ads.mediation.MediationResultData;
import com.hs.utils.log.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

/**
 * Builds the common stats json for an ad.
 */
public class StatsEventHelper {
    private static final String TAG = "StatsEventHelper";

    /**
     * Generate common json json object.
     */
    public static JSONObject generateCommonJson(AdInfo adInfo) {
        JSONObject jsonInfo = new JSONObject();
        // A null adInfo gives an empty object. An exception part way through is logged and leaves
        // only the keys put before it.
        if (adInfo != null) {
            try {
                jsonInfo.put("adunitid", adInfo.getUnitId());
                jsonInfo.put("adformat", adInfo.getAdFormat() == null ? "" : adInfo.getAdFormat().getName());
                jsonInfo.put("tunit", adInfo.getThirdUnitId());
                jsonInfo.put("rulesid", adInfo.getRulesId());
                jsonInfo.put("loadstate", adInfo.getLoadStatus());
                jsonInfo.put("duration", (adInfo.getLoadEndTime() - adInfo.getLoadStartTime()));
                BigDecimal divisor = new BigDecimal(1000);

                String spotId = adInfo.getSpotId();
                // A null spot id throws here, so the object keeps only the fields above. When the
                // network id is 14 and the id has a dash, only the part before the first dash is
                // kept; for example, a-b-c becomes a.
                if(spotId.contains("-")) {
                    if (adInfo.getNId() == 14) {
                        spotId = spotId.split("-")[0];
                    }
                }
                // 判断是聚合还是直投
                jsonInfo.put("mediation", adInfo.getMediationType());
                MediationResultData resultData = adInfo.getMediationResultData();
                 // This branch needs both isMediation and a result. A mediated ad without a result
                 // falls to the other branch and reports the AdInfo's own network and ecpm.
                 if (adInfo.isMediation() && resultData != null) {
                    jsonInfo.put("platformunitid", spotId);
                    jsonInfo.put("placement", resultData.getPlacementId());
                    jsonInfo.put("networkname", resultData.getNetworkName());
                    jsonInfo.put("networkid", resultData.getNetworkId());
                    double revenue = resultData.getAdRevenue();
                     jsonInfo.put("revenue", revenue);
                     jsonInfo.put("e_revenue", revenue);
                     // Here ecpm is revenue times 1000, the inverse of the other branch; for
                     // example, 0.0025 gives 2.5. The actual and estimated pairs both use this one
                     // value.
                     jsonInfo.put("ecpm", revenue * 1000);
                     jsonInfo.put("estimate_ecpm", revenue * 1000);
                } else {
                    jsonInfo.put("placement", spotId);
                    jsonInfo.put("networkname", adInfo.getNetworkName());
                    jsonInfo.put("networkid", adInfo.getNId());
                    jsonInfo.put("ecpm", adInfo.getEcpm());
                    jsonInfo.put("estimate_ecpm", adInfo.getEstimatedEcpm());

                    // The reverse for other ads: revenue is ecpm / 1000, e.g. 2.5 gives
                    // 0.002500000000000. Dividing by 1000 only shifts the point, so it is exact at
                    // scale 15 unless ecpm has more than 12 decimals, which is rounded half up.
                    BigDecimal ecpm = BigDecimal.valueOf(adInfo.getEcpm());
                     BigDecimal estimateEcpm = BigDecimal.valueOf(adInfo.getEstimatedEcpm());
                     jsonInfo.put("revenue", ecpm.divide(divisor, 15, RoundingMode.HALF_UP));
                     jsonInfo.put("e_revenue", estimateEcpm.divide(divisor, 15, RoundingMode.HALF_UP));
                }
            } catch (Exception e) {
                Logger.w(TAG, "#generateCommonJson error = " + e.getMessage());
            }

        }
        return jsonInfo;
    }
}
