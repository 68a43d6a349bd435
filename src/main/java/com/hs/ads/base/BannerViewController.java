/*
 * FrameLayout that hosts one banner at a time. refreshBanner stores the wrapper, returns early
 * unless it is valid, attaches the action listener and then adds the banner's view. The view is
 * added on the UI thread, either directly or through a posted task. Window visibility changes are
 * forwarded to an optional status listener.
 */
package com.hs.ads.base;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.utils.device.DeviceUtils;
import com.hs.utils.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class BannerViewController extends FrameLayout {

  private static final String TAG = "BannerController";
  /**
   * Volatile because it is written by refreshBanner on any thread and read inside the posted UI
   * task.
   */
  private volatile BannerAdWrapper tempBannerWrapper;
  private AtomicBoolean mHasShowBanner;

  private IAdListener.AdActionListener adActionListener;
  private BannerWindowStatusListener bannerWindowStatusListener;

  public BannerViewController(Context context) {
    super(context);
    mHasShowBanner = new AtomicBoolean();
    mHasShowBanner.set(false);
  }

  public BannerViewController(Context context, AttributeSet attrs) {
    super(context, attrs);
    mHasShowBanner = new AtomicBoolean();
    mHasShowBanner.set(false);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    Logger.d(TAG, "#onAttachedToWindow");
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    Logger.d(TAG, "#onWindowVisibilityChanged visibility = " + visibility);
    if (visibility == VISIBLE) {
      if (bannerWindowStatusListener != null) {
        bannerWindowStatusListener.onVisibility();
      }
    } else if (visibility == GONE || visibility == View.INVISIBLE) {
      if (bannerWindowStatusListener != null) {
        bannerWindowStatusListener.onInvisible();
      }
    }
  }

  public void refreshBanner(BannerAdWrapper bannerAdWrapper) {
    setBannerAdWrapper(bannerAdWrapper);
    if (!this.isReady()) {
      return;
    }
    tempBannerWrapper.setAdActionListener(adActionListener);

    updateBannerView();
  }

  private void updateBannerView() {
    if (Looper.getMainLooper() == Looper.myLooper()) {
      addBannerView();
    } else {
      // The wrapper is captured so the posted task adds a view only if no newer refresh has
      // replaced it meanwhile.
      final BannerAdWrapper wrapper = tempBannerWrapper;
      TaskHelper.getInstance().run(new Task.UICallBackTask() {
        @Override
        public void callBackOnUIThread() {
          if (wrapper == tempBannerWrapper) {
            addBannerView();
          }
        }
      });
    }
  }

  private void addBannerView() {
    // Any previous banner is cleared so only one child remains.
    boolean needRemoveAll = this.getChildAt(0) != null;
    if (needRemoveAll) {
      this.removeAllViews();
    } else {
      Logger.d(TAG, "#updateBannerView no need removeAllViews");
    }

    // The ad size is in dp and is converted to pixels; for example, a 320x50 dp banner gets layout
    // params of dp2px(320) by dp2px(50). getAdSize must be non-null here.
    int adWidth = tempBannerWrapper.getAdSize().getWidth();
    int adHeight = tempBannerWrapper.getAdSize().getHeight();
    int pixelWidth = DeviceUtils.dp2px(adWidth);
    int pixelHeight = DeviceUtils.dp2px(adHeight);
    LayoutParams params = new LayoutParams(pixelWidth, pixelHeight);
    params.gravity = Gravity.CENTER;
    // getAdView marks the wrapper shown, so refreshing with the same wrapper again stops at the
    // isReady check.
    View adSrcView = tempBannerWrapper.getAdView();
    this.addView(adSrcView, params);
    // Flips from false to true once and is never reset.
    mHasShowBanner.compareAndSet(false, true);
  }

  public boolean hasShowBanner() {
    return mHasShowBanner.get();
  }

  public boolean hasAdWrapperChanged(AdWrapper adWrapper) {
    return adWrapper == tempBannerWrapper;
  }

  public void setAdActionListener(IAdListener.AdActionListener actionListener) {
    this.adActionListener = actionListener;
  }

  public void setBannerAdWrapper(BannerAdWrapper bannerAdWrapper) {
    this.tempBannerWrapper = bannerAdWrapper;
  }

  public boolean isReady() {
    return tempBannerWrapper != null && tempBannerWrapper.isValid();
  }

  public void setBannerWindowStatusListener(BannerWindowStatusListener bannerWindowStatusListener) {
    this.bannerWindowStatusListener = bannerWindowStatusListener;
  }

  public interface BannerWindowStatusListener {
    void onVisibility();
    void onInvisible();
  }
}
