/*
 * Fixed pairs linking each platform's server code to its SDK name, set once in the constructor and
 * only read afterwards.
 */
package com.alvivex.game.config;

/**
 * 分流平台：服务器返回的 ad_platform 代码 (type) 与 PAdSDKContext 使用的平台名称 (name)
 */
public enum AdWayPlatformEnum {
    /**
     * Codes are strings, so compare them as text.
     */
    HS("1", "hs"), MAX("2", "max"), IRON_SOURCE("3", "ironsource"), ADMOB("4", "admob");

    private String mType;
    private String mName;

    AdWayPlatformEnum(String type, String name) {
        mType = type;
        mName = name;
    }

    public String getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }
}
