// Stand-in for the Fyber Marketplace SDK: lets the project's code run here; not the SDK.
package com.fyber.inneractive.sdk.external;

public interface InneractiveAdSpot {
    void addUnitController(InneractiveUnitController unitController);

    void setRequestListener(RequestListener listener);

    void requestAd(InneractiveAdRequest request);

    boolean isReady();

    InneractiveUnitController getSelectedUnitController();

    void destroy();

    interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }
}
