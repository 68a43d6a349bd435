// Stand-in for the InMobi SDK: lets the project's code run here; not the SDK.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

/** A banner view: load() fills a positive placement id; the impression comes once it is on a window. */
public class InMobiBanner extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private BannerAdEventListener listener;
    private boolean loaded;
    private boolean impressed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * An empty body in this stub; the real InMobi banner takes its ad size in dp from these
     * values.
     */
    public void setBannerSize(int widthDp, int heightDp) {
    }

    /**
     * Empty here; the real SDK refreshes the banner at this interval.
     */
    public void setRefreshInterval(int seconds) {
    }

    public void load(byte[] bidResponse) {
        handler.post(() -> {
            loaded = placementId > 0;
            if (loaded) {
                listener.onAdFetchSuccessful(this, new AdMetaInfo());
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
                impress();
            } else {
                InMobiAdRequestStatus status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No fill");
                listener.onAdFetchFailed(this, status);
                listener.onAdLoadFailed(this, status);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(this::impress);
    }

    private void impress() {
        if (loaded && !impressed && isAttachedToWindow()) {
            impressed = true;
            listener.onAdImpression(this);
        }
    }

    public void destroy() {
        loaded = false;
    }
}
