/*
 * Runs the Cocos2d-x game activity and bridges it to FiAdManager. onCreate stores the activity in
 * the static app field, records the first open once and starts the ads; the lifecycle callbacks
 * forward to FiAdManager. Most static entry points that scripts call hop to the UI thread through
 * onUi, so they rely on app being set and must not run before onCreate. Every ad event reaches one
 * of three shared listener objects, which turn it into a JSON string that adCallback hands to
 * evalString under the name adCallback.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.alvivex.game.config.AdWayConfigHelper;
import com.alvivex.game.config.AdWayConfigManager;
import com.torlenex.game.social.feedback.JFeedbackManager;
import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.banner.AlBannerAdListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.PluInterstitialAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.RepInterstitialAdShowListener;
import com.zaldetec.juggle.ad.almax.type.merc.LiMrecAdListener;
import com.zaldetec.juggle.ad.almax.type.reward.EpiRewardAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.reward.SteRewardAdShowListener;
import com.zaldetec.juggle.ad.api.FiAdManager;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.mediation.ADataSDKContext;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher activity: the Cocos2d-x game screen. The game's scripts call its static methods
 * (and those of GameCocos2dxActivity) by name.
 */
public class AppActivity extends GameCocos2dxActivity {
    static final String FIRST_OPEN_TIME = "s_is_first_open_time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initAds so that onUi and the static wrappers have an activity from here on; a
        // later instance of this activity replaces it.
        app = this;
        // The first open is recorded once; on later starts getInstallTime returns it.
        if (VSPUtils.getInstance().getLong(FIRST_OPEN_TIME, 1) <= 1) {
            // The check above treats the default 1, or any value at or below it, as unrecorded.
            // VSPUtils.getCurrentDaySinceInstall uses the same rule when counting days from this
            // time.
            VSPUtils.getInstance().putLong(FIRST_OPEN_TIME, System.currentTimeMillis());
        }
        initAds();
    }

    /**
     * The first-open time that the app recorded, or 1 before one is recorded (the first run).
     * Works before any activity exists.
     */
    public static long getInstallTime() {
        return ADataSDKContext.getInstallTime();
    }

    /** Opens the feedback screen over the game. */
    public static void showFeedback() {
        new JFeedbackManager().show(app);
    }

    // ---- Ads: FiAdManager on the platform of the ad-way config ----

    /**
     * Starts the ads from the ad-way config (the one stored by the last sync, else the asset),
     * then syncs that config for the next start.
     */
    private void initAds() {
        WAdConfig config = new WAdConfig();
        AdWayConfigHelper.parseAdWayConfig(this, config);
        // The ad-way config has no MREC unit; WrMrecAdAdapter builds the MREC from the banner unit.
        config.mrecs.adUnitId = config.banner.adUnitId;
        // Set after parsing, so this value is what FiAdManager receives whatever the parse left in
        // the field.
        config.ironsSourceAppkey = "YOUR_IRONSOURCE_APP_KEY";
        // ADS receives the SDK init result, which reaches the game as the "init" event.
        FiAdManager.initAdSDK(this, config, ADS);
        FiAdManager.onCreate(this);
        // The sync runs after the ads were started from the current config, so anything it fetches
        // takes effect at the next start.
        new AdWayConfigManager().tryToSyncAdConfig(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        FiAdManager.onResume(this);
        invokeErrorJsList(jsTaskList);
    }

    @Override
    protected void onPause() {
        // Resume runs super first and the ad layer second; pause and destroy tell the ad layer
        // before super, the mirror order.
        FiAdManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        FiAdManager.onDestroy(this);
        super.onDestroy();
    }

    private static void onUi(Runnable task) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise; with app still null this throws NullPointerException.
        app.runOnUiThread(task);
    }

    public static void loadInterstitial() {
        onUi(() -> FiAdManager.interstitial.load(app, ADS));
    }

    public static void loadInterstitialOne() {
        onUi(() -> FiAdManager.interstitial.loadone(app, ADS));
    }

    public static void loadInterstitialTwo() {
        onUi(() -> FiAdManager.interstitial.loadtwo(app, ADS));
    }

    public static void showInterstitial() {
        onUi(() -> FiAdManager.interstitial.show(app, ADS));
    }

    public static void showInterstitialWithSceneID(String sceneId) {
        onUi(() -> FiAdManager.interstitial.showWithSceneID(sceneId, app, ADS));
    }

    public static void showInterstitialWithSceneIDall(String sceneId) {
        onUi(() -> FiAdManager.interstitial.showWithSceneIDall(sceneId, app, ADS));
    }

    public static void loadReward() {
        onUi(() -> FiAdManager.reward.load(app, ADS));
    }

    public static void loadRewardTwo() {
        onUi(() -> FiAdManager.reward.loadtwo(app, ADS));
    }

    public static void showReward() {
        onUi(() -> FiAdManager.reward.show(app, ADS));
    }

    public static void showRewardWithSceneId(String sceneId) {
        onUi(() -> FiAdManager.reward.showWithSceneId(sceneId, app, ADS));
    }

    public static void showRewardWithSceneIdall(String sceneId) {
        onUi(() -> FiAdManager.reward.showWithSceneIdall(sceneId, app, ADS));
    }

    /** adType "inter" or "reward". */
    public static boolean isAdReady(String adType) {
        // Runs on the caller's thread and returns at once, like the other getters and keyword
        // calls below that skip onUi.
        return FiAdManager.getReadyByAdType(adType);
    }

    public static void showBanner() {
        onUi(() -> FiAdManager.banner.show(app, BANNER));
    }

    public static void hideBanner() {
        onUi(() -> FiAdManager.banner.hidden(app));
    }

    public static void setBannerVisibility(int visibility) {
        onUi(() -> FiAdManager.banner.setBannerVisibility(visibility));
    }

    public static int getBannerVisibility() {
        return FiAdManager.banner.getBannerVisibility();
    }

    public static void startBannerAutoFresh() {
        onUi(() -> FiAdManager.banner.startAutoFresh(app));
    }

    public static void stopBannerAutoFresh() {
        onUi(() -> FiAdManager.banner.stopBannerAutoFresh(app));
    }

    public static void setBannerAutoFreshTime(int seconds) {
        onUi(() -> FiAdManager.banner.setAutoFreshTime(seconds));
    }

    public static void showMrecs() {
        onUi(() -> FiAdManager.mrecs.show(app, MRECS));
    }

    public static void hideMrecs() {
        onUi(() -> FiAdManager.mrecs.hidden(app));
    }

    /** keywords: comma-separated. */
    public static void setKeywords(String keywords) {
        // Splits on commas with no trimming, so "a, b" becomes ["a", " b"]. A null string throws
        // NullPointerException.
        FiAdManager.setKeywords(app, Arrays.asList(keywords.split(",")));
    }

    public static String getKeywords() {
        return FiAdManager.getKeywords(app);
    }

    public static void clearKeywords() {
        FiAdManager.clearKeysWords(app);
    }

    public static void setAdMuted(boolean mute) {
        FiAdManager.setMaxAdMuted(app, mute);
    }

    public static String getCountryCode() {
        return FiAdManager.getCountryCode(app);
    }

    public static void disableSequentialCache(String adUnitIds) {
        FiAdManager.disableSequentialCache(app, adUnitIds);
    }

    public static void disableAutoRetryByAdFormats(String adFormats) {
        FiAdManager.disableAutoRetryByAdFormats(app, adFormats);
    }

    public static void reSetInterAdID(String unitId) {
        FiAdManager.reSetInterAdID(unitId);
    }

    public static void reSetRewardAdID(String unitId) {
        FiAdManager.reSetRewardAdID(unitId);
    }

    public static String getAdSDKVersion() {
        return FiAdManager.getSDKVersion();
    }

    /** The game gets each ad result as adCallback('{"event":…,"adunit":…,…}'). */
    static void adCallback(String event, WAdConfig info, Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            if (info != null) {
                // For load failures info is null and the unit id arrives as an explicit "adunit"
                // pair instead. Example: onInterstitialLoadFail("u1","timeout") sends
                // {"event":"interstitial_load_failed","adunit":"u1","msg":"timeout"}.
                json.put("adunit", info.adUnitId).put("network", info.networkName);
            }
            // keyValues are read as key, value pairs, and an odd trailing element is ignored: with
            // three elements only i = 0 runs, because 2 + 1 < 3 fails. Keys must be Strings or the
            // cast throws ClassCastException. JSONObject.put with a null value leaves that key
            // out, so a null msg or network is simply absent.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        // Runs even after a JSONException, so the game still gets the keys put before it.
        evalString("adCallback", json.toString());
    }

    /**
     * One object serves the init, interstitial and reward callbacks; banner and MREC get separate
     * instances that differ only in their event prefix. Being static final, all three exist before
     * onCreate hands them to FiAdManager.
     */
    static final AdListeners ADS = new AdListeners();
    static final ViewAdListeners BANNER = new ViewAdListeners("banner");
    static final ViewAdListeners MRECS = new ViewAdListeners("mrecs");

    static class AdListeners implements StrAdInitStatusListener, PluInterstitialAdLoadListener,
            RepInterstitialAdShowListener, EpiRewardAdLoadListener, SteRewardAdShowListener {
        @Override
        public void adSDKInitResult(Boolean result, String msg) {
            adCallback("init", null, "result", result, "msg", msg);
        }

        @Override
        public void adRevenue(WAdConfig adConfig) {
            // String.valueOf turns a null adType into the text "null" instead of dropping the key,
            // while revenue is put as is.
            adCallback("revenue", adConfig, "type", String.valueOf(adConfig.adType), "revenue", adConfig.adRevenue);
        }

        @Override
        public void adReadyNotify(WAdConfig adConfig) {
            adCallback("ready", adConfig);
        }

        @Override
        public void onInterstitialLoadSuccess(WAdConfig adInfo) {
            adCallback("interstitial_loaded", adInfo);
        }

        @Override
        public void onInterstitialLoadFail(String adUnitId, String errorMsg) {
            adCallback("interstitial_load_failed", null, "adunit", adUnitId, "msg", errorMsg);
        }

        @Override
        public void onInterstitialAdShowSuccess(WAdConfig adInfo) {
            adCallback("interstitial_shown", adInfo);
        }

        @Override
        public void onInterstitialAdShowError(WAdConfig adInfo, String errorMsg) {
            adCallback("interstitial_show_failed", adInfo, "msg", errorMsg);
        }

        @Override
        public void onInterstitialAdClicked(WAdConfig adInfo) {
            adCallback("interstitial_clicked", adInfo);
        }

        @Override
        public void onInterstitialAdClosed(WAdConfig adInfo) {
            adCallback("interstitial_closed", adInfo);
        }

        @Override
        public void onRewardLoadSuccess(WAdConfig adInfo) {
            adCallback("reward_loaded", adInfo);
        }

        @Override
        public void onRewardLoadFile(String adUnitId, String errorMsg) {
            adCallback("reward_load_failed", null, "adunit", adUnitId, "msg", errorMsg);
        }

        @Override
        public void onRewardAdShowSuccess(WAdConfig adInfo) {
            adCallback("reward_shown", adInfo);
        }

        @Override
        public void onRewardAdShowError(WAdConfig adInfo, String errorMsg) {
            adCallback("reward_show_failed", adInfo, "msg", errorMsg);
        }

        @Override
        public void onRewardAdClosed(WAdConfig adInfo, Boolean isCompleteView) {
            // A null isCompleteView leaves "rewarded" out of the JSON.
            adCallback("reward_closed", adInfo, "rewarded", isCompleteView);
        }

        @Override
        public void onRewardAdClicked(WAdConfig adInfo) {
            adCallback("reward_clicked", adInfo);
        }
    }

    /** Banner and MREC callbacks, told apart by the format in each event name. */
    static class ViewAdListeners implements AlBannerAdListener, LiMrecAdListener {
        /**
         * Prefix for every event name, "banner" or "mrecs"; for example, a failed MREC load is
         * reported as mrecs_load_failed.
         */
        private final String format;

        ViewAdListeners(String format) {
            this.format = format;
        }

        @Override
        public void onAdLoadFailed(String adUnitId, String error) {
            adCallback(format + "_load_failed", null, "adunit", adUnitId, "msg", error);
        }

        @Override
        public void onAdLoaded(WAdConfig adInfo) {
            adCallback(format + "_loaded", adInfo);
        }

        @Override
        public void onAdDisplayFailed(WAdConfig adInfo, String msg) {
            adCallback(format + "_show_failed", adInfo, "msg", msg);
        }

        @Override
        public void onAdClicked(WAdConfig adInfo) {
            adCallback(format + "_clicked", adInfo);
        }

        @Override
        public void onAdExpanded(WAdConfig adInfo) {
            adCallback(format + "_expanded", adInfo);
        }

        @Override
        public void onAdCollapsed(WAdConfig adInfo) {
            adCallback(format + "_collapsed", adInfo);
        }
    }
}
