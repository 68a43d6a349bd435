// Stand-in for the Google Mobile Ads SDK: lets the project's code run here; not the SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

/** A plain coloured View; a load with a unit id fills it and reports loaded, then an impression and a paid event once it is in a window. */
public class AdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;
    private boolean filled;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(66, 133, 244));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        final boolean valid = !TextUtils.isEmpty(adUnitId) && adSize != null;
        handler.post(() -> {
            if (destroyed || adListener == null) return;
            if (!valid) {
                adListener.onAdFailedToLoad(LoadAdError.invalidUnit());
                return;
            }
            responseInfo = new ResponseInfo();
            filled = true;
            adListener.onAdLoaded();
            reportImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    /** Runs in the posted load result, or as the filled view goes into a window. */
    private void reportImpression() {
        if (!filled || !isAttachedToWindow()) return;
        filled = false;
        if (destroyed || adListener == null) return;
        adListener.onAdImpression();
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(AdValue.IMPRESSION);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
