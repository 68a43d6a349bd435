// Stand-in for the Amazon Publisher Services (DTB) SDK: lets the project's code run here; not the SDK.
package com.amazon.device.ads;

public class AdError {
    static final int NO_FILL = 1;

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
