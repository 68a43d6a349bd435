// Stand-in for the ironSource SDK: lets the project's code run here; not the SDK.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    /** No ad to load or show for the instance. */
    public static final int ERROR_NO_FILL = 606;
    public static final int ERROR_NOT_READY = 509;
    public static final int ERROR_NOT_INITIALIZED = 508;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
