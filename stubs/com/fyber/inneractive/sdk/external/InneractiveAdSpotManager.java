// Stand-in for the Fyber Marketplace SDK: lets the project's code run here; not the SDK.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager INSTANCE = new InneractiveAdSpotManager();

    public static InneractiveAdSpotManager get() {
        return INSTANCE;
    }

    public InneractiveAdSpot createSpot() {
        return new Spot();
    }

    /** A spot fills a request with a non-empty spot id; showing its ad uses it up. */
    static class Spot implements InneractiveAdSpot {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private InneractiveUnitController controller;
        private RequestListener listener;
        boolean ready;

        @Override
        public void addUnitController(InneractiveUnitController unitController) {
            controller = unitController;
            if (unitController instanceof InneractiveFullscreenUnitController) {
                ((InneractiveFullscreenUnitController) unitController).spot = this;
            } else if (unitController instanceof InneractiveAdViewUnitController) {
                ((InneractiveAdViewUnitController) unitController).spot = this;
            }
        }

        @Override
        public void setRequestListener(RequestListener requestListener) {
            listener = requestListener;
        }

        @Override
        public void requestAd(InneractiveAdRequest request) {
            handler.post(() -> {
                // Fill here rests only on a non-empty spot id, and no ad is fetched from the
                // network as the SDK would do.
                ready = !TextUtils.isEmpty(request.getSpotId());
                if (ready) {
                    listener.onInneractiveSuccessfulAdRequest(this);
                } else {
                    listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
                }
            });
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public InneractiveUnitController getSelectedUnitController() {
            return controller;
        }

        @Override
        public void destroy() {
            ready = false;
        }
    }
}
