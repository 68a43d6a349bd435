// Stand-in for the Chartboost SDK: lets the project's code run here; not the SDK.
package com.chartboost.sdk.events;

public class StartError {
    public enum Code {INVALID_CREDENTIALS, NETWORK_FAILURE, INTERNAL}

    private final Code code;

    public StartError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
