// Stand-in for the Mintegral (MBridge) SDK: lets the project's code run here; not the SDK.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

/** A banner view: a load fills a non-empty unit id (and bid token); the impression comes once it is on a window. */
public class MBBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String unitId;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean impressed;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        request(TextUtils.isEmpty(unitId) ? "unitId is empty" : null);
    }

    public void loadFromBid(String bidToken) {
        request(TextUtils.isEmpty(unitId) ? "unitId is empty" : TextUtils.isEmpty(bidToken) ? "bid token is empty" : null);
    }

    private void request(String error) {
        handler.post(() -> {
            loaded = error == null;
            if (loaded) {
                listener.onLoadSuccessed(new MBridgeIds());
                impress();
            } else {
                listener.onLoadFailed(new MBridgeIds(), error);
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
            listener.onLogImpression(new MBridgeIds());
        }
    }

    public void release() {
        loaded = false;
    }
}
