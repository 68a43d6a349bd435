// Stand-in for the Fyber Marketplace SDK: lets the project's code run here; not the SDK.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    NO_FILL, CONNECTION_TIMEOUT, LOAD_TIMEOUT, UNSUPPORTED_SPOT, CANCELLED, CONNECTION_ERROR,
    SDK_INTERNAL_ERROR, SERVER_INTERNAL_ERROR, SERVER_INVALID_RESPONSE
}
