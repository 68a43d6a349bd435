// Stand-in for the Fyber Marketplace SDK: lets the project's code run here; not the SDK.
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {
    enum FyberInitStatus {SUCCESSFULLY, INVALID_APP_ID, FAILED}

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
