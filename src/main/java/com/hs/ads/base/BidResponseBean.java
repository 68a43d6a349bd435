/*
 * Holds the bid token, win URL and loss URL read from a JSON object. optString yields an empty
 * string for missing keys, so these fields start non-null. Setters let callers replace each field
 * afterwards.
 */
package com.hs.ads.base;

import org.json.JSONObject;

public class BidResponseBean {
    String bid_token;
    String win_url;
    String loss_url;

    public BidResponseBean(JSONObject submitJson) {
        try {
            this.bid_token = submitJson.optString("bid_token");
            this.win_url = submitJson.optString("win_url");
            this.loss_url = submitJson.optString("loss_url");
        } catch (Exception e) {

        }
    }

    public String getBid_token() {
        return bid_token;
    }

    public void setBid_token(String bid_token) {
        this.bid_token = bid_token;
    }

    public String getWin_url() {
        return win_url;
    }

    public void setWin_url(String win_url) {
        this.win_url = win_url;
    }

    public String getLoss_url() {
        return loss_url;
    }

    public void setLoss_url(String loss_url) {
        this.loss_url = loss_url;
    }
}
