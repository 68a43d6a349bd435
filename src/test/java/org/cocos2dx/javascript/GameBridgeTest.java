/*
 * Checks how Java reaches the game's scripts. evalString turns a name and an escaped argument into
 * a window call that runs on the GL thread. When there is no activity or no GL view it reports a
 * catch code, and it queues the script only in the second case. Failed ad callbacks are kept for
 * replay on resume. Static bridge state is cleared before each test, and drainGlThread is the wait
 * used after anything is posted to the GL thread.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The script bridge, closing other activities, reload and touch tracking. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    @Before
    public void reset() {
        ThinkingAnalyticsSDK.calls.clear();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        GameCocos2dxActivity.jsTaskList.clear();
        GameCocos2dxActivity.app = null;
    }

    static void drainGlThread() throws InterruptedException {
        // The latch counts down only when the GL thread reaches this task, and the tests rely on
        // that thread running posted tasks in order, so earlier tasks are done by then. The assert
        // fails the test after 5 seconds.
        CountDownLatch done = new CountDownLatch(1);
        GameCocos2dxActivity.app.runOnGLThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Collects the distinct values of one property over the calls with this event name, in order
     * of first appearance, so a stage reported twice counts once; a call without the key adds an
     * empty string.
     */
    static List<String> events(String event, String key) {
        List<String> values = new ArrayList<>();
        synchronized (ThinkingAnalyticsSDK.calls) {
            for (ThinkingAnalyticsSDK.Call c : ThinkingAnalyticsSDK.calls) {
                if (c.name.equals(event) && !values.contains(c.properties.optString(key))) values.add(c.properties.optString(key));
            }
        }
        return values;
    }

    @Test
    public void evalStringRunsScriptOnGlThreadBetweenJniStages() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        drainGlThread(); // the ads' init result
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        ThinkingAnalyticsSDK.calls.clear();
        GameCocos2dxActivity.evalString("adCallback", "p");
        drainGlThread();
        assertEquals(List.of("window.adCallback('p')"), Cocos2dxJavascriptJavaBridge.scripts);
        // Here the script ran and the stage is preto_1_1; in the replay test, where evaluation
        // fails, the stage is preto_1_0 instead.
        assertEquals(List.of("preto", "preto_1_1"), events("s_jni_stage", "s_stage"));
        assertTrue(GameCocos2dxActivity.jsTaskList.isEmpty());

        Cocos2dxJavascriptJavaBridge.scripts.clear();
        GameCocos2dxActivity.evalString("adCallback", "it's a\\b"); // a quote or backslash stays in the string
        drainGlThread();
        // The Java literal is it's a\b; the quote becomes \' and the backslash becomes \\, so the
        // argument still ends at the closing quote of the script.
        assertEquals(List.of("window.adCallback('it\\'s a\\\\b')"), Cocos2dxJavascriptJavaBridge.scripts);
    }

    @Test
    public void noAppOrNoGlViewReportsTheCatch() {
        GameCocos2dxActivity.evalString("adCallback", "p");
        assertEquals(List.of("1005"), events("s_app_listener_catch", "s_catch_code"));
        assertTrue(GameCocos2dxActivity.jsTaskList.isEmpty());

        GameCocos2dxActivity.app = Robolectric.buildActivity(AppActivity.class).get(); // not created: no GL view
        GameCocos2dxActivity.evalString("adCallback", "p");
        // Without a GL view the code is 1007, and unlike the null case the script is kept in
        // jsTaskList instead of being evaluated.
        assertEquals(List.of("1005", "1007"), events("s_app_listener_catch", "s_catch_code"));
        assertEquals(List.of("window.adCallback('p')"), GameCocos2dxActivity.jsTaskList);
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.isEmpty());
    }

    @Test
    public void failedAdCallbacksAreQueuedAndReplayedTwoPerResume() throws Exception {
        ActivityController<AppActivity> started = Robolectric.buildActivity(AppActivity.class).setup();
        drainGlThread(); // the ads' init result
        started.destroy(); // no engine runs now
        for (String p : new String[]{"a", "b", "c"}) GameCocos2dxActivity.evalString("adCallback", p);
        // Only adCallback scripts are kept; the call to other is dropped, as the assertion below
        // shows.
        GameCocos2dxActivity.evalString("other", "d");
        drainGlThread();
        assertEquals(List.of("window.adCallback('a')", "window.adCallback('b')", "window.adCallback('c')"),
                GameCocos2dxActivity.jsTaskList);
        assertTrue(events("s_jni_stage", "s_stage").contains("preto_1_0"));

        // The activity is created and started but not resumed, so no replay has happened yet and
        // the scripts from create can be cleared first.
        ActivityController<AppActivity> back = Robolectric.buildActivity(AppActivity.class).create().start();
        drainGlThread();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        back.resume();
        drainGlThread();
        // One resume replays two of the three queued scripts, a and b, in order; c waits for a
        // later resume.
        assertEquals(List.of("window.adCallback('a')", "window.adCallback('b')"), Cocos2dxJavascriptJavaBridge.scripts);
        assertEquals(List.of("window.adCallback('c')"), GameCocos2dxActivity.jsTaskList);
    }

    @Test
    public void foreCloseAdFinishesEveryOtherActivity() throws Exception {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameCocos2dxActivity.foreCloseAd();
        // foreCloseAd acts after the call returns, so the test waits before checking that the game
        // activity itself was not finished.
        Thread.sleep(800);
        assertFalse(app.isFinishing());
        assertTrue(events("s_app_listener_catch", "s_catch_code").isEmpty());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        GameCocos2dxActivity.foreCloseAd();
        for (int i = 0; i < 40 && !other.isFinishing(); i++) Thread.sleep(50);
        assertTrue(other.isFinishing());
        assertFalse(app.isFinishing());
        assertEquals(List.of("fore_finish"), events("s_app_listener_catch", "s_stage"));
    }

    @Test
    public void reLoadGameStartsTheLaunchIntentWithClearTopAndReboot() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameCocos2dxActivity.reLoadGame();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("reboot", intent.getStringExtra("REBOOT"));
    }

    @Test
    public void touchReachesDetectTouchUtilsBeforeTheViews() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Boolean> trackedFirst = new ArrayList<>();
        app.getGLSurfaceView().setOnTouchListener((v, e) ->
                trackedFirst.add(ShadowLog.getLogsForTag("SafeDK").stream().anyMatch(l -> l.msg.startsWith("activityOnTouch"))));
        long now = SystemClock.uptimeMillis();
        app.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        assertEquals(List.of(true), trackedFirst);
    }
}
