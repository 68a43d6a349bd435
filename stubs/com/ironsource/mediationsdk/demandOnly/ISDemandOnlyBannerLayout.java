// Stand-in for the ironSource SDK: lets the project's code run here; not the SDK.
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;

/** The view of a demand-only banner: once loaded, it reports shown when it is on screen. */
public class ISDemandOnlyBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private ISDemandOnlyBannerListener listener;
    private String loadedInstanceId;

    public ISDemandOnlyBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    public ISDemandOnlyBannerListener getBannerDemandOnlyListener() {
        return listener;
    }

    /** Called by the SDK when an ad for the instance is loaded into this view (null: destroyed). */
    public void setLoadedInstanceId(String instanceId) {
        loadedInstanceId = instanceId;
        if (instanceId != null && isAttachedToWindow()) {
            reportShown();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShown();
    }

    private void reportShown() {
        String id = loadedInstanceId;
        if (id != null && listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onBannerAdShown(id));
        }
    }
}
