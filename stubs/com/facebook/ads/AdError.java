// Stand-in for the Meta Audience Network SDK: lets the project's code run here; not the SDK.
package com.facebook.ads;

public class AdError {
    static final AdError NO_FILL = new AdError(1001, "No fill");
    static final AdError NOT_LOADED = new AdError(2001, "Ad not loaded");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
