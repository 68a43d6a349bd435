/*
 * Error values passed around as exceptions, each holding an integer code alongside a message text;
 * both are final once built.
 */
package com.hs.ads;

/**
 * An ad error: a code and a message. The shared constants are never changed; setErrorMessage
 * returns a copy.
 */
public class AdError extends Exception {
    /**
     * Codes fall into two ranges: 1000s for network, fill and load-rate conditions, 2000s for
     * server, parameter, timeout, type and lifecycle conditions.
     */
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    public static final AdError NETWORK_ERROR = new AdError(1000, "Network error");
    public static final AdError SERVER_ERROR = new AdError(2000, "Server error");
    public static final AdError INTERNAL_ERROR = new AdError(2001, "Internal error");
    public static final AdError PARAMETER_ERROR = new AdError(2002, "Parameter error");
    public static final AdError LOAD_TOO_FREQUENTLY = new AdError(1002, "Load too frequently");
    public static final AdError TIMEOUT_ERROR = new AdError(2004, "Timeout");
    public static final AdError UNKNOWN_ERROR = new AdError(2005, "Unknown error");
    public static final AdError UN_SUPPORT_TYPE_ERROR = new AdError(2006, "Unsupported ad type");
    public static final AdError CANCEL_ERROR = new AdError(2007, "Load cancelled");
    public static final AdError DIS_CONDITION_ERROR = new AdError(2008, "Condition not met");
    public static final AdError AD_EXPIRED = new AdError(2009, "Ad expired");

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        // The message also goes to Exception's own message, so getMessage and getErrorMessage
        // agree.
        super(errorMessage);
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Callers must keep the returned object; e.g. NO_FILL.setErrorMessage("x") yields code 1001
     * with message "x", while NO_FILL itself still reads "No fill".
     */
    public AdError setErrorMessage(String errorMessage) {
        return new AdError(mErrorCode, errorMessage);
    }

    @Override
    public String toString() {
        return "AdError{code=" + mErrorCode + ", message=" + mErrorMessage + "}";
    }
}
