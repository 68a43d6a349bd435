// Stand-in for the Fyber Marketplace SDK: lets the project's code run here; not the SDK.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InneractiveAdViewUnitController implements InneractiveUnitController {
    InneractiveAdSpotManager.Spot spot;
    private InneractiveAdViewEventsListenerWithImpressionData eventsListener;

    public void setEventsListener(InneractiveAdViewEventsListenerWithImpressionData listener) {
        eventsListener = listener;
    }

    /** Puts the banner in the group; the impression is reported once it is on a window. */
    public void bindView(ViewGroup group) {
        View banner = new View(group.getContext());
        banner.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                new Handler(Looper.getMainLooper()).post(() -> {
                    eventsListener.onAdImpression(spot, new ImpressionData());
                    eventsListener.onAdImpression(spot);
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        group.removeAllViews();
        group.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
