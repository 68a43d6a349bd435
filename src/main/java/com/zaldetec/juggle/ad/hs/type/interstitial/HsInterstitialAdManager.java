/*
 * Drives a single interstitial ad from the hs SDK. load() and show() store the caller's config,
 * listeners and Activity; realLoad() then lazily creates one HSInterstitial and starts a load,
 * guarded by the isLoading flag. The SDK reports back through this object's load and action
 * callbacks, which forward results to the stored listeners, build a WAdConfig describing the
 * loaded ad, and schedule further loads. A 30-second timeout task and a backoff retry task are
 * posted on a main-looper Handler, so they run on the same thread as UI work. Most reporting paths
 * dereference mAdConfig, so load() or show() must run first.
 */
package com.zaldetec.juggle.ad.hs.type.interstitial;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.PluInterstitialAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.RepInterstitialAdShowListener;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;
import com.hs.ads.AdError;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdInfo;
import com.hs.ads.base.IAdListener;
import com.hs.api.HSAd;
import com.hs.api.HSInterstitial;
import com.hs.common.AdSettingHelper;
import com.hs.stats.StatsEventHelper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the load listener and the action listener of the one HSInterstitial it owns, so
 * every SDK callback lands here.
 */
public class HsInterstitialAdManager implements IAdListener.AdLoadListener,IAdListener.AdActionListener {
	private static final String TAG = HsInterstitialAdManager.class.getSimpleName();
	private HSInterstitial mInterstitialAd;
	// 广告重试次数
	private int iRetryAttempt = 0;
	public Activity mActivity = null;
	private Handler handler;
	/**
	 * Counts consecutive load failures; it resets only in onAdLoaded, so once it reaches 3 no
	 * automatic retry is scheduled until a load succeeds.
	 */
	private int iWarnNum = 0;
	private long iDecisionTime = 0;
	public WAdConfig mAdConfig;
	private PluInterstitialAdLoadListener mInterstitialAdLoadListener;
	private RepInterstitialAdShowListener mInterstitialAdShowListener;
	private StrAdInitStatusListener mInitStatusListener;
	private Runnable retryTask = null;
	private Runnable callBackTask = null;

	/**
	 * True from the moment a load starts until a load callback arrives, the timeout fires or
	 * destroy() runs; realLoad skips load() while it is set, so repeated calls never start a
	 * second request.
	 */
	private AtomicBoolean isLoading = new AtomicBoolean(false);
	/**
	 * Scene tag added to the load-start and show reports; it keeps "default" unless callers assign
	 * it.
	 */
	public String sceneIDStr = "default";
	/**
	 * Network name of the last loaded ad, refreshed on every intersAdInfo call with a non-null ad
	 * and used by the show-start report.
	 */
	String currentNetWork = "";
	/**
	 * The Handler is bound to the main looper, so the timeout and retry tasks run on the main
	 * thread whichever thread creates the instance.
	 */
	private HsInterstitialAdManager() {
		AptLog.d(TAG, "#HsInterstitialAdManager currentThread =" + Thread.currentThread().getName());
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Returns the one shared instance, so every caller shares its ad, listeners and retry state.
	 */
	public static HsInterstitialAdManager getInstance() {
		return HsInterstitialAdManager.SingletonHolder.instance;
	}

	/**
	 * The JVM initializes this holder once, on first access from getInstance, which gives a single
	 * instance without explicit locking.
	 */
	private static class SingletonHolder {
		private static HsInterstitialAdManager instance = new HsInterstitialAdManager();
	}

	long loadingTime = 0;
	long lastLoadTime = 0;
	/**
	 * Set when a show starts and cleared after the close report, so the close report can send the
	 * elapsed on-screen time.
	 */
	long showingTime = 0;
	long readyLoadTime = 0;
	String loadFailMsg = "";

	/**
	 * Replaces the stored config, Activity and listeners on every call, so later callbacks go to
	 * the latest listeners.
	 */
	public void load(Activity mActivity, final WAdConfig adConfig, final PluInterstitialAdLoadListener mInterstitialAdLoadListener, final StrAdInitStatusListener mInitStatusListener) {
		this.mAdConfig = adConfig;
		this.mActivity = mActivity;
		this.mInterstitialAdLoadListener = mInterstitialAdLoadListener;
		this.mInitStatusListener = mInitStatusListener;
		statsWaterFallStart(generateJsonParams());
		AptLog.i(TAG, "hs 开始请求......");

		// When an ad is already loaded, success is reported at once with the config passed in, and
		// no new request is made.
		if (isReady()) {
			AptLog.i(TAG,"jsdk=20011 hs interstitial ad is ready, not to reload");
			if (mInterstitialAdLoadListener != null) {
				mInterstitialAdLoadListener.onInterstitialLoadSuccess(mAdConfig);
			}
		} else {
			realLoad(mActivity);
		}
	}

	/**
	 * Creates the HSInterstitial on first use only; the unit id of later configs has no effect
	 * until destroy() clears the instance.
	 */
	private void realLoad(Activity mActivity) {

		AptLog.i(TAG, "#realLoadAd mInterstitialAd=" + mInterstitialAd + ", id =" + mAdConfig.interstitial.hs.adUnitId);
		if (mInterstitialAd == null) {
			mInterstitialAd = new HSInterstitial(mActivity, mAdConfig.interstitial.hs.adUnitId);
			mInterstitialAd.setAdLoadListener(this);
			mInterstitialAd.setAdActionListener(this);
		}
		if (isReady()) {
			return;
		}
		// The flag is set before the timeout task is posted and load() is called, so a second call
		// made meanwhile sees the load as already running.
		if (!isLoading.get()) {
			AptLog.i(TAG, "#realLoadAd start load");
			isLoading.set(true);
			startCallBackListenerTask();
			mInterstitialAd.load();
		}
	}

	/**
	 * False while no HSInterstitial exists, so it can be called before any load.
	 */
	public Boolean isReady() {
		if (mInterstitialAd != null) {
			return mInterstitialAd.isAdReady();
		} else {
			return false;
		}
	}

	/**
	 * Returns 0 when there is no ad instance or no loaded ad info; otherwise it returns the SDK's
	 * raw eCPM value.
	 */
	public double getEcpm(){
		double ecpm = 0;
		if (mInterstitialAd!=null && mInterstitialAd.getLoadedAdInfo()!=null) {
			ecpm = mInterstitialAd.getLoadedAdInfo().getEcpm();
		}
		return ecpm;
	}

	/**
	 * Replaces the stored config, Activity, show listener and init listener before checking
	 * readiness.
	 */
	public void show(Activity mActivity, final WAdConfig adConfig, final RepInterstitialAdShowListener mInterstitialAdShowListener, final StrAdInitStatusListener mInitStatusListener) {
		this.mActivity = mActivity;
		this.mAdConfig = adConfig;
		this.mInterstitialAdShowListener = mInterstitialAdShowListener;
		this.mInitStatusListener = mInitStatusListener;
		statsTryShowEvent(generateJsonParams());
		if (isReady()) {
			statsWillShowEvent(generateJsonParams());
			reportAdShowStart();
			// HSInterstitial.show() is posted to the Activity's UI thread, so show() itself may be
			// called from any thread.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mInterstitialAd.show();
				}
			});
		} else {
			// If no ad is ready, the show listener is not called; the attempt is reported and a
			// load starts, so a later show() can succeed.
			statsReadyFalse(generateJsonParams());
			realLoad(mActivity);
		}
	}

	private void statsWaterFallStart(JSONObject sendParams) {
		GlDataManager.thinking.eventTracking("hs_waterfall_start", sendParams);
	}

	private void statsTryShowEvent(JSONObject sendParams) {
		GlDataManager.thinking.eventTracking("hs_mediationad_tryshow", sendParams);
	}

	private void statsWillShowEvent(JSONObject sendParams) {
		GlDataManager.thinking.eventTracking("hs_mediation_willshow", sendParams);
	}

	private void statsReadyFalse(JSONObject sendParams) {
		GlDataManager.thinking.eventTracking("hs_mediation_readyfalse", sendParams);
	}

	/**
	 * Starts from the SDK's common fields for the loaded ad; if those lack "adunitid", or there is
	 * no ad instance yet, it adds the format, the configured unit id and that unit's rules id.
	 */
	private JSONObject generateJsonParams() {
		JSONObject sendParams = null;
		if (mInterstitialAd != null) {
			sendParams = StatsEventHelper.generateCommonJson(mInterstitialAd.getLoadedAdInfo());
		}
		try {
			if (sendParams == null) {
				sendParams = new JSONObject();
			}
			// The three keys are added together, so "adformat" and "rulesid" are only set when
			// "adunitid" is missing.
			if (!sendParams.has("adunitid")) {
				sendParams.put("adformat", AdFormat.INTERSTITIAL.getName());
				String adUnitId = mAdConfig.interstitial.hs.adUnitId;
				sendParams.put("adunitid",adUnitId);
				sendParams.put("rulesid", AdSettingHelper.getRequestRulesId(adUnitId));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendParams;
	}

	/**
	 * Repeats load() with the last stored arguments; it does nothing if no earlier load or show
	 * stored a config and Activity.
	 */
	public void reloadInterstitialAd() {
		if (mAdConfig != null && mActivity != null) {
			load(mActivity, mAdConfig, mInterstitialAdLoadListener, mInitStatusListener);
			AptLog.d(TAG, "当前hs 插屏重试广告位：" + mInterstitialAd.getUnitId());
		}
	}

	/**
	 * Sends a request event that carries the current retry count, then the load-start report.
	 */
	public void requestActionTrack() {
		JSONObject param = new JSONObject();
		try {
			param.put("s_moudle_version", "1.0.0.8");
			param.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
			param.put("s_ad_plan", "s_ad_plan_hs");
			param.put("s_ad_retry_num", iRetryAttempt);
			GlDataManager.thinking.eventTracking("s_ad_request_test", param);
			reportAdLoadStart();
		} catch (JSONException localJSONException) {
		}
	}


	/**
	 * Builds a fresh WAdConfig for listener callbacks instead of reusing the stored one, and also
	 * records the loaded network in currentNetWork.
	 */
	public WAdConfig intersAdInfo(HSAd ad) {
		WAdConfig adConfig = new WAdConfig();
		adConfig.adType = WAdConfig.AdType.interstitialAd;
		if (ad != null) {
			adConfig.adUnitId = ad.getUnitId();
			adConfig.networkName = ad.getLoadedAdNetworkName();
			currentNetWork = ad.getLoadedAdNetworkName();
			AdInfo adInfo = ad.getLoadedAdInfo();
			if (adInfo != null) {
				adConfig.networkPlacement = adInfo.getSpotId();
				// Converts the per-thousand eCPM into revenue for one impression, for example an
				// eCPM of 2.5 gives 0.0025.
				adConfig.adRevenue = adInfo.getEcpm() / 1000.0;
			}
		} else {
			// Without an ad instance it falls back to the configured unit id, which needs
			// mAdConfig to be set.
			adConfig.adUnitId = mAdConfig.interstitial.hs.adUnitId;
		}
		AptLog.d(TAG, "intersAdInfo adUnitId=" + adConfig.adUnitId);
		AptLog.d(TAG, "intersAdInfo adRevenue=" + adConfig.adRevenue);
		AptLog.d(TAG, "intersAdInfo networkPlacement=" + adConfig.networkPlacement);
		AptLog.d(TAG, "intersAdInfo networkName=" + adConfig.networkName);
		return adConfig;
	}

	/**
	 * A failed impression is passed to the show listener with the SDK's message, and then a new
	 * load is started.
	 */
	@Override
	public void onAdImpressionError(AdError adError) {
		AptLog.d(TAG, "#onAdImpressionError adError =" + adError.getErrorMessage());
		WAdConfig adConfig = intersAdInfo(mInterstitialAd);
		if (mInterstitialAdShowListener != null) {
			mInterstitialAdShowListener.onInterstitialAdShowError(adConfig, adError.getErrorMessage());
		}
		realLoad(mActivity);
	}

	/**
	 * A successful impression goes to the show listener and also to the init listener as a revenue
	 * event, with the revenue computed in intersAdInfo.
	 */
	@Override
	public void onAdImpression() {
		AptLog.d(TAG, "#onAdImpression ");
		WAdConfig adConfig = intersAdInfo(mInterstitialAd);
		if (mInterstitialAdShowListener != null) {
			mInterstitialAdShowListener.onInterstitialAdShowSuccess(adConfig);
		}
		if (mInitStatusListener != null) {
			mInitStatusListener.adRevenue(adConfig);
		}
	}

	/**
	 * Arms a 30-second watchdog for the current load. If no load callback cancels it first, it
	 * reports a timeout failure and clears isLoading so the next realLoad can request again.
	 */
	public void startCallBackListenerTask() {
		// Cancels any earlier watchdog so that only one is pending at a time.
		stopCallBackListenerTask();
		long callBackDelayTime =  TimeUnit.SECONDS.toMillis(30);
		callBackTask = new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(callBackTask);
				callBackTask = null;
				AptLog.i(TAG, "jsdk=10041 hs request timeout!!! time is 30s");
				if (mInterstitialAdLoadListener != null) {
					mInterstitialAdLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.hs.adUnitId, "jsdk=10041 hs request timeout!!! time is 30s");
				}
				// Clearing the flag here lets retries and explicit loads proceed even though the
				// SDK never answered.
				isLoading.set(false);
				loadingTime = 0;
			}
		};
		handler.postDelayed(callBackTask, callBackDelayTime);
	}


	@Override
	public void onAdClicked() {
		AptLog.d(TAG, "#onAdClicked ");
		WAdConfig adConfig = intersAdInfo(mInterstitialAd);
		if (mInterstitialAdShowListener != null) {
			mInterstitialAdShowListener.onInterstitialAdClicked(adConfig);
		}
	}

	@Override
	public void onAdCompleted() {
		AptLog.d(TAG, "#onAdCompleted ");
	}

	/**
	 * After the close is reported to the listener and the show time is sent, a new load starts so
	 * an ad can be ready for the next show.
	 */
	@Override
	public void onAdClosed(boolean b) {
		AptLog.d(TAG, "#onAdClosed ");
		WAdConfig adConfig = intersAdInfo(mInterstitialAd);
		if (mInterstitialAdShowListener != null) {
			mInterstitialAdShowListener.onInterstitialAdClosed(adConfig);
		}
		reportAdShowEnd();
		realLoad(mActivity);
	}

	/**
	 * Safe to call when nothing is pending; it cancels the posted task and drops the reference.
	 */
	public void stopCallBackListenerTask() {
		if (callBackTask != null) {
			AptLog.i(TAG, "取消回调倒计时！！！！！！");
			handler.removeCallbacks(callBackTask);
			callBackTask = null;
		}
	}


	/**
	 * Clears the loading flag and the watchdog before notifying, so listeners that call load()
	 * again can start a new request.
	 */
	@Override
	public void onAdLoaded(HSAd hsAd) {
		AptLog.i(TAG, "onAdLoaded");
		isLoading.set(false);
		stopCallBackListenerTask();
		WAdConfig adConfig = intersAdInfo(mInterstitialAd);
		if (mInterstitialAdLoadListener != null) {
			readyLoadTime = System.currentTimeMillis() - readyLoadTime;
			mInterstitialAdLoadListener.onInterstitialLoadSuccess(adConfig);
		}
		if (mInitStatusListener != null) {
			AptLog.i("回调初始化load成功");
			mInitStatusListener.adReadyNotify(adConfig);
		}
		// A success resets both counters, so the next failure starts the backoff again at the
		// first step.
		iRetryAttempt = 0;
		iWarnNum = 0;
	}


	/**
	 * Each failure goes to the load listener first; after that the code decides whether to
	 * schedule another attempt.
	 */
	@Override
	public void onAdLoadError(AdError error) {
		AptLog.i(TAG, "onAdLoadError error =" + error.getErrorMessage());
		isLoading.set(false);
		stopCallBackListenerTask();
		if (mInterstitialAdLoadListener != null) {
			mInterstitialAdLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.hs.adUnitId, error.getErrorMessage());
		}
		// Trace: the 1st failure gives attempt 1 and a 2 s delay, the 2nd gives attempt 2 and a 4
		// s delay, and the 3rd reaches the limit, resets attempts and schedules nothing.
		iWarnNum++;
		if (iWarnNum >= 3) {
			iRetryAttempt = 0;
			AptLog.i(TAG, "失败已连续3次后续不在重试");
			return;
		} else {
			iRetryAttempt++;
		}
		// Delay is 2 to the power of the attempt count, in seconds, with the exponent capped at 7
		// (128 s).
		long mRetryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, iRetryAttempt)));
		// Any pending retry is removed first, so at most one retry task is ever queued.
		if (retryTask != null) {
			handler.removeCallbacks(retryTask);
		}
		retryTask = new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(retryTask);
				retryTask = null;
				AptLog.i(TAG, "hs interstitial 正在重试第" + iRetryAttempt + "次");
				realLoad(mActivity);
			}
		};
		handler.postDelayed(retryTask, mRetryDelay);
	}

	private void saveDecisiontime(long time) {
		try {
			SharedPreferences prefs = mActivity.getSharedPreferences("decisiontime", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("dtime", time);
			editor.apply();
		} catch (Exception localException) {
		}
	}

	private long getDecisiontime() {
		try {
			SharedPreferences prefs = mActivity.getSharedPreferences("decisiontime", 0);
			return prefs.getLong("dtime", 0L);
		} catch (Exception localException) {
		}
		return 0L;
	}

	private void loadfail(JSONObject param, String reason) {
		try {
			param.put("s_moudle_version", "1.0.0.8");
			param.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
			param.put("s_ad_msg", reason);
			param.put("s_ad_plan", "s_ad_plan_hs");
			GlDataManager.thinking.eventTracking("s_ad_load_fail_test", param);
			reportAdLoadEndFail();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels both timers and clears the loading flag before destroying the ad; the next realLoad
	 * then builds a new HSInterstitial from the current config.
	 */
	public void destroy() {
		stopCallBackListenerTask();
		if (retryTask != null) {
			handler.removeCallbacks(retryTask);
			retryTask = null;
		}
		isLoading.set(false);
		if (mInterstitialAd != null) {
			mInterstitialAd.destroy();
			mInterstitialAd = null;
		}
	}

	/**
	 * Reads network and placement from the stored config passed by the caller, not from the loaded
	 * ad, so these are only as current as that config.
	 */
	public void reportAdLoadStart() {
		JSONObject params = new JSONObject();
		try {
			params.put("s_moudle_version", "1.0.0.8");
			params.put("s_ad_plan", "s_ad_plan_hs");
			params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
			params.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
			params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
			params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.hs.adUnitId);
			params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
			GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void reportAdLoadEndSuccess(HSAd ad) {
	}

	private void reportAdLoadEndFail() {
		JSONObject params = new JSONObject();

		try {
			params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
			params.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 0);
			params.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - loadingTime);
			params.put(PeDataSDKEvent.HS_AD_NETWORK,mAdConfig.networkName );
			params.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, mAdConfig.adCreateId);
			params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.hs.adUnitId);
			params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
			GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void reportAdShowReady(String is_ready) {
		JSONObject params = new JSONObject();

		try {
			params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
			params.put(PeDataSDKEvent.HS_AD_NETWORK, this.currentNetWork);
			params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
			params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.hs.adUnitId);
			params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
			params.put(PeDataSDKEvent.HS_AD_IS_READY, ("ready".equals(is_ready)) ? 1 : 0);
			AptLog.d("clear3 adhs orn inter isReady== is_ready===" + is_ready + " isReady()===" + isReady());
			GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY, params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Stores the start time before building the report, so reportAdShowEnd can measure the
	 * on-screen time even if this report fails.
	 */
	private void reportAdShowStart() {
		showingTime = System.currentTimeMillis();
		JSONObject params = new JSONObject();

		try {
			params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
			params.put(PeDataSDKEvent.HS_AD_NETWORK, this.currentNetWork);
			params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
			params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.hs.adUnitId);
			params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);

			GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START, params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Elapsed time is now minus showingTime, for example a show started at 10,000 ms and closed at
	 * 25,000 ms reports 15,000 ms.
	 */
	private void reportAdShowEnd() {
		JSONObject params = new JSONObject();

		try {
			params.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - showingTime);
			params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
			params.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
			params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
			params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.hs.adUnitId);
			params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
			params.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");
			GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END, params);
			// Reset only after the event is sent; if building the report throws, showingTime keeps
			// its old start value.
			showingTime = 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
