/*
 * Reads one network's bid token, win URL and loss URL for an ad unit. These come from the
 * bidding-adapter JSON array that saveResponseConfig stores through AdSettingHelper. Each getter
 * parses the stored array again and returns "" when no matching entry is found.
 */
package com.hs.config;

import android.text.TextUtils;

import com.hs.ads.base.BidResponseBean;
import com.hs.common.AdSettingHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigBidResponseHelper {

    public static String getBiddingTokenFromServer(String unitId, int nid) {
        BidResponseBean bidResponseBean = generateBidResponseBean(unitId, nid);
        return bidResponseBean != null ? bidResponseBean.getBid_token() : "";
    }

    public static String getWinUrl(String unitId, int nid) {
        BidResponseBean bidResponseBean = generateBidResponseBean(unitId, nid);
        return bidResponseBean != null ? bidResponseBean.getWin_url() : "";
    }

    public static String getLoseUrl(String unitId, int nid) {
        BidResponseBean bidResponseBean = generateBidResponseBean(unitId, nid);
        return bidResponseBean != null ? bidResponseBean.getLoss_url() : "";
    }

    /**
     * Returns a bean for the first element whose "nid" equals nid. An element without "nid" reads
     * as 0. Returns null when nothing is stored, nothing matches, or the matched element has no
     * "bid_response" object, because getJSONObject throws and the exception is swallowed.
     */
    private static BidResponseBean generateBidResponseBean(String unitId, int nid) {
        String biddingAdaptersData = AdSettingHelper.getBiddingAdaptersByUnitId(unitId);
        if (TextUtils.isEmpty(biddingAdaptersData)) {
            return null;
        }
        try {
            JSONArray adaptersJsonArray = new JSONArray(biddingAdaptersData);

            for (int i = 0; i < adaptersJsonArray.length(); ++i) {
                JSONObject adapterJsonObject = (JSONObject) adaptersJsonArray.get(i);
                int networkId = adapterJsonObject.optInt("nid");
                if (nid == networkId) {
                    JSONObject bidResponseJsonObject = adapterJsonObject.getJSONObject("bid_response");
                    return new BidResponseBean(bidResponseJsonObject);
                }
            }

        } catch (JSONException e) {
        }
        return null;
    }
}
