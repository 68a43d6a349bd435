// Stand-in for the Vungle (Liftoff Monetize) SDK 6: lets the project's code run here; not the SDK.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public static final int NO_SERVE = 1;
    public static final int VUNGLE_NOT_INTIALIZED = 9;
    public static final int AD_UNABLE_TO_PLAY = 10;
    public static final int INCORRECT_DEFAULT_API_USAGE = 16;

    private final int code;

    public VungleException(int code) {
        super(code == NO_SERVE ? "No ad to serve" : code == VUNGLE_NOT_INTIALIZED ? "Vungle is not initialized"
                : code == AD_UNABLE_TO_PLAY ? "Ad is not playable" : "Invalid request");
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
