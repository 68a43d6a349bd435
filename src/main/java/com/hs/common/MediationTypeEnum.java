/*
 * Lists the mediation kinds, each with a fixed integer code from 1 to 3 returned by getType.
 */
package com.hs.common;

public enum MediationTypeEnum {
    HS(1), MAX(2), IS(3);

    private int mType;

    MediationTypeEnum(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
