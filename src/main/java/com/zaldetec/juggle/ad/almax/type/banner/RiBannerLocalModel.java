/*
 * Serializable holder for a banner count, a revenue total and a list of JSON detail records, with
 * plain getters and setters and no logic of its own.
 */
package com.zaldetec.juggle.ad.almax.type.banner;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class RiBannerLocalModel implements Serializable {
    private int num;                  //次数
    private double revenue;             //收益
    /**
     * Null until setDetails is called.
     */
    private ArrayList<JSONObject> details;
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }
    public ArrayList<JSONObject> getDetails() {
        return details;
    }
    public void setDetails(ArrayList<JSONObject> details) {
        this.details = details;
    }

}
