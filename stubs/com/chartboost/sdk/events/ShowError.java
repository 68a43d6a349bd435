// Stand-in for the Chartboost SDK: lets the project's code run here; not the SDK.
package com.chartboost.sdk.events;

public class ShowError {
    public enum Code {AD_ALREADY_VISIBLE, BANNER_DISABLED, BANNER_VIEW_IS_DETACHED, NO_CACHED_AD, PRESENTATION_FAILURE, INTERNET_UNAVAILABLE, INTERNAL, SESSION_NOT_STARTED}

    private final Code code;

    public ShowError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ShowError: " + code.name();
    }
}
