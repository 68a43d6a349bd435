/*
 * Ad formats with integer codes 1, 2 and 3; BidTokenThread matches them against a bid entry's
 * ad_format.
 */
package com.hs.common;

public enum AdTypeEnum {

    INTER(1),
    BANNER(2),

    REWARD(3);


    private int mType;


    AdTypeEnum(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
