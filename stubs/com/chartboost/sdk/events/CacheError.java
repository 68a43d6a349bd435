// Stand-in for the Chartboost SDK: lets the project's code run here; not the SDK.
package com.chartboost.sdk.events;

public class CacheError {
    public enum Code {ASSET_DOWNLOAD_FAILURE, INTERNET_UNAVAILABLE, NETWORK_FAILURE, INTERNAL, NO_AD_FOUND, SERVER_ERROR, SESSION_NOT_STARTED}

    private final Code code;

    public CacheError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "CacheError: " + code.name();
    }
}
