// Stand-in for the Fyber Marketplace SDK: lets the project's code run here; not the SDK.
package com.fyber.inneractive.sdk.external;

public interface InneractiveUnitController {
    class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }
}
