/*
 * Exercises the shared utility classes under Robolectric with a plain Application: ITimerManager
 * tasks timed by the looper clock, AESUtil encryption, locale-dependent strings, the preference
 * helpers, CrashHelper's uncaught-exception hook, device values and JsonBuilder. Each test sets up
 * the state it reads, and the crash test restores the process-wide default handler it changes.
 */
package com.zaldetec.juggle.common.utils;

import static org.junit.Assert.assertEquals;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonUtilsTest {
    /**
     * The Robolectric application context, shared by the preference, locale and device tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timerTasksFireOnceAndKeepThePause() {
        // getCurrentStamp is overridden to return SystemClock.uptimeMillis, which
        // ShadowLooper.idleMainLooper advances, so the test decides exactly how much time the
        // timer sees.
        ITimerManager timer = new ITimerManager() {
            @Override
            public long getCurrentStamp() { // the looper's clock, which the test moves
                return SystemClock.uptimeMillis();
            }
        };
        timer.initTimer();
        List<String> fired = new ArrayList<>();
        long now = timer.getCurrentStamp();
        // Both tasks start at the same stamp. Neither fires in the first 1000 ms, and nothing
        // fires during the 5000 ms while the timer is stopped.
        timer.addTask("a", now, 3, msg -> fired.add(msg.key));
        timer.addTask("b", now, 3, msg -> fired.add(msg.key));
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        timer.timer_stop();
        ShadowLooper.idleMainLooper(5000, MILLISECONDS);
        assertTrue(fired.isEmpty());
        timer.timer_start();
        ShadowLooper.idleMainLooper(5000, MILLISECONDS);
        // Exactly [a, b] after timer_start and another 5000 ms: each task fired once, in the order
        // it was added.
        assertEquals(List.of("a", "b"), fired);
    }

    @Test
    public void aesRoundTripAndWrongKey() {
        // A short key still round-trips the text.
        String secret = AESUtil.encrypt("hello juggle", "short-key");
        assertEquals("hello juggle", AESUtil.decrypt(secret, "short-key"));
        // With a different key, decrypt returns null.
        assertNull(AESUtil.decrypt(secret, "another-key-1234"));
    }

    @Test
    public void languageMessagesFollowTheLocale() {
        // After each setQualifiers call, initLanguageCountry must run again before getStr6 returns
        // the text for the new locale.
        RuntimeEnvironment.setQualifiers("b+zh+Hant+TW");
        PLocalLanguageClass.initLanguageCountry(context);
        assertEquals("購買成功", PLocalLanguageClass.getStr6());
        RuntimeEnvironment.setQualifiers("en-rUS");
        PLocalLanguageClass.initLanguageCountry(context);
        assertEquals("Pay successed", PLocalLanguageClass.getStr6());
    }

    @Test
    public void preferencesStoreAndReadBack() {
        MShareprefUtils.init(context);
        MShareprefUtils.saveLong(context, "limit", 42L);
        MShareprefUtils.saveTourists(context, "uid", "t1");
        MShareprefUtils.saveOrderId("o1", "token");
        assertEquals(42L, MShareprefUtils.getLong(context, "limit", 0L));
        assertEquals("t1", MShareprefUtils.getTourists(context, "uid", ""));
        assertEquals("o1", MShareprefUtils.getOrderId("token"));
        // getOrderId returns a fixed marker string, not null, for a token that has no saved order.
        assertEquals("sevenga_order_id_is_blank", MShareprefUtils.getOrderId("missing"));

        OmiSharedPreferencesUtil omi = new OmiSharedPreferencesUtil()
                .init(context, "omi", OmiSharedPreferencesUtil.ISPMode.Private);
        omi.set("k", "v");
        assertEquals("v", omi.get("k"));
        // Missing keys return the string "null", not Java null. So does an
        // OmiSharedPreferencesUtil on which init was never called.
        assertEquals("null", omi.get("missing"));
        assertEquals("null", new OmiSharedPreferencesUtil().get("k"));
    }

    @Test
    public void caughtCrashReachesTheListener() throws Exception {
        AtomicReference<Throwable> caught = new AtomicReference<>();
        // The previous default handler is put back in finally, so the crash hook set up here does
        // not carry into later tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            CrashHelper.getInstance().initCrashCatch(new CrashHelper.OnCrashCatchListener() {
                public void onCrashCatch(Thread t, Throwable e) { caught.set(e); }
                public void onProcessNeedToKill(Thread t, Throwable e) { }
                public void onErrorHappensManyTimes(Thread t, Throwable e) { }
            });
            RuntimeException crash = new RuntimeException();
            Thread worker = new Thread(() -> { throw crash; });
            worker.start();
            // join returns only after the worker has died from the uncaught exception, and Java
            // runs the handler before the thread ends, so the listener has already run.
            worker.join();
            assertSame(crash, caught.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void deviceAndAppValues() {
        assertEquals("com.alvivex.game", EmmInitInfoUtils.getBundleId(context));
        // android_id is written into Settings.System so that getConDid has a known value to
        // return. The repeated call must give the same id.
        Settings.System.putString(context.getContentResolver(), "android_id", "device-id");
        String did = EmmInitInfoUtils.getConDid(context);
        assertEquals("device-id", did);
        assertEquals(did, EmmInitInfoUtils.getConDid(context));
        assertSame(context, ContextUtils.getApplicationContext());
    }

    @Test
    public void jsonBuilderSkipsAFailingKey() throws Exception {
        // JSONObject rejects NaN, and the builder drops only that key. putIfNeed with false adds
        // nothing, and putArray wraps "y" in a one-element array.
        JSONObject json = new JsonBuilder().put("a", 1).put("nan", Double.NaN)
                .putIfNeed(false, "b", "x").putArray("c", "y").builder();
        assertEquals("{\"a\":1,\"c\":[\"y\"]}", json.toString());
    }
}
