/*
 * Checks the app's start under Robolectric through what it leaves behind: analytics calls, the
 * Bugsnag start count and values stored through VSPUtils. start() imitates a later process launch
 * with a fresh Application on the same base context, so it reads what earlier starts stored. The
 * shared static state is reset before each test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.bugsnag.android.Bugsnag;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.appsflyer.PaAppsFlyerDataAdapter;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.mediation.ADataSDKContext;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, the upgrade report and attribution. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void reset() throws Exception {
        // These lists and counters are static, so without clearing them an earlier test's calls
        // and starts would add to this test's counts.
        ThinkingAnalyticsSDK.calls.clear();
        Bugsnag.starts = 0;
        ADataSDKContext.installTime = 1;
        newProcess();
    }

    /** Clears the AppsFlyer adapter's once-per-process conversion flag, as a new process would. */
    static void newProcess() throws Exception {
        // The field is found by name through reflection, so renaming it in the adapter makes every
        // test here fail with NoSuchFieldException; zeroing it on the singleton lets the
        // conversion run again.
        Field once = PaAppsFlyerDataAdapter.class.getDeclaredField("onConversionDataSuccess_isUpdate");
        once.setAccessible(true);
        once.setInt(PaAppsFlyerDataAdapter.getInstance(), 0);
    }

    /** A later start of the app process: a new Application on the same stored data. */
    static Application start() throws Exception {
        Application app = (Application) Instrumentation.newApplication(Application.class,
                RuntimeEnvironment.getApplication().getBaseContext());
        // newApplication only builds and attaches the instance, so the start logic runs only
        // through this explicit onCreate.
        app.onCreate();
        return app;
    }

    static long tracked(String event) {
        // A stream over a synchronizedList is not locked by the list itself, so the count holds
        // the list's lock while other threads may add calls.
        synchronized (ThinkingAnalyticsSDK.calls) {
            return ThinkingAnalyticsSDK.calls.stream().filter(c -> c.method.equals("track") && c.name.equals(event)).count();
        }
    }

    @Test
    public void startInitsTheAppAndLaunchesAppActivity() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        start();
        assertTrue(tracked("app_init") > 0);
        assertTrue(tracked("app_start_detail") > 0);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity, GameCocos2dxActivity.app);
        long firstOpen = VSPUtils.getInstance().getLong(AppActivity.FIRST_OPEN_TIME, 1);
        // 1 is the default passed to getLong, so a larger value means a first-open time was
        // stored.
        assertTrue(firstOpen > 1);
        assertEquals(firstOpen, AppActivity.getInstallTime());
    }

    @Test
    public void firstRunStoresVersionSilentlyThenUpgradeIsReportedOnce() throws Exception {
        VSPUtils.getInstance().putInt("lastVersionCode", 3400);
        start();
        // On this start the stored 3400 is overwritten with 3460, yet no upgrade is tracked, since
        // no AppActivity has run yet.
        assertEquals(3460, VSPUtils.getInstance().getInt("lastVersionCode", 0));
        assertEquals(0, tracked("s_app_upgread"));

        Robolectric.buildActivity(AppActivity.class).setup();
        VSPUtils.getInstance().putInt("lastVersionCode", 3400);
        start();
        // The second of these starts already finds 3460 stored, which is why app_update stays at
        // exactly 1.
        start();
        assertEquals(3460, VSPUtils.getInstance().getInt("lastVersionCode", 0));
        assertTrue(tracked("s_app_upgread") > 0);
        assertEquals(1, tracked("app_update"));
    }

    @Test
    public void conversionSavesUserIdAndStartsBugsnagOnce() throws Exception {
        // No stored user id: onCreate leaves Bugsnag to the conversion callback.
        assertEquals("n", VSPUtils.getInstance().getString(Application.j_ta_key2, "n"));
        assertEquals(0, Bugsnag.starts);
        shadowOf(Looper.getMainLooper()).idle();
        String id = GlDataManager.thinking.distinctId();
        assertEquals(id, VSPUtils.getInstance().getString(Application.j_ta_key2, "n"));
        assertEquals(1, Bugsnag.starts);
        assertEquals(id, Bugsnag.userId);

        // With the id stored, onCreate starts Bugsnag and the later conversion does not again.
        newProcess();
        start();
        shadowOf(Looper.getMainLooper()).idle();
        // One start comes from the first process and one from this onCreate; a repeat start from
        // the conversion would make it 3.
        assertEquals(2, Bugsnag.starts);
    }
}
