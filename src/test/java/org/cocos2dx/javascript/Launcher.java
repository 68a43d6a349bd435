/*
 * Drives the whole app in one Robolectric test and prints what happened instead of asserting. Each
 * start, and each -Dlaunch call that finds its method, is followed by run(), which pumps the GL
 * thread and the main looper and launches the activities that were started. say() keeps a cursor
 * into the shared Robolectric log, so each marker line comes after only the log written since the
 * previous marker.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.VSPUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import standin.StandInServer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the host's part. Robolectric creates the Application from the manifest; this
 * launches AppActivity, runs the looper, calls AppActivity's static methods named in -Dlaunch
 * (name[:arg[:arg]],...) as the game's scripts do, then prints the log and the scripts the bridge
 * evaluated. It starts the stand-in server first. -DlastVersionCode=N starts the Application a second time with N stored before it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        say("== Application created; stand-in server at " + server.baseUrl() + "; launching AppActivity");
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        run(activity);
        String last = System.getProperty("lastVersionCode", "");
        if (!last.isEmpty()) {
            say("== second start, stored lastVersionCode " + last);
            // The value is stored before the second onCreate, which is built on the same base
            // context, so that start reads it as the previous version.
            VSPUtils.getInstance().putInt("lastVersionCode", Integer.parseInt(last));
            Instrumentation.newApplication(Application.class, RuntimeEnvironment.getApplication().getBaseContext()).onCreate();
            activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            run(activity);
        }
        AptLog.debug = true;
        // An unset property splits into one empty string, which is skipped below, as are the empty
        // items left by doubled or trailing commas.
        for (String call : System.getProperty("launch", "").split(",")) {
            if (call.isEmpty()) continue;
            // Because the call is split on colons, an argument can't contain a colon or a comma;
            // name:5:true looks for a static method with two parameters.
            String[] parts = call.split(":");
            say("== AppActivity." + call);
            Method method = null;
            for (Method m : AppActivity.class.getMethods()) {
                // When several overloads match, the last one getMethods lists wins, and that order
                // is unspecified.
                if (m.getName().equals(parts[0]) && m.getParameterCount() == parts.length - 1 && Modifier.isStatic(m.getModifiers())) method = m;
            }
            if (method == null) {
                say("== no static method " + parts[0] + " with " + (parts.length - 1) + " argument(s)");
                continue;
            }
            Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) args[i] = convert(parts[i + 1], method.getParameterTypes()[i]);
            say("== returned " + method.invoke(null, args));
            // This pumps through the activity held by GameCocos2dxActivity.app, which may be newer
            // than the one launched above.
            run(GameCocos2dxActivity.app);
        }
        say("== scripts the bridge evaluated:");
        Cocos2dxJavascriptJavaBridge.scripts.forEach(System.out::println);
        System.out.println("== stand-in server requests: " + server.recorded());
        server.stop();
    }

    /** Runs the GL thread and the main looper for a while; launches the activities started meanwhile. */
    private static void run(Activity activity) throws Exception {
        // Ten rounds, each with about 100 ms of looper time plus 100 ms of real sleep, give
        // background threads time to post their results.
        for (int i = 0; i < 10; i++) {
            CountDownLatch gl = new CountDownLatch(1);
            GameCocos2dxActivity.app.runOnGLThread(gl::countDown);
            // The result of await is not checked, so a GL thread that doesn't answer within 5
            // seconds only delays the round.
            gl.await(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent intent;
            // Only intents started from the given activity are taken; each one is built with
            // setup, so it goes through create, start and resume.
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
 
                say("== started " + intent + " extras " + intent.getExtras());
                Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            }
        }
    }

    private static int printed;

    /** Prints the log written since the last call, then the line. */
    private static void say(String line) {
        List<LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++) {
            LogItem l = logs.get(printed);
            if (!l.tag.equals("LifecycleMonitor")) System.out.println("LOG " + l.tag + ": " + l.msg);
        }
        System.out.println(line);
    }

    /**
     * Only these five primitive types are parsed; any other parameter type, Integer included, gets
     * the raw String. parseBoolean gives false for anything but true, in any letter case.
     */
    private static Object convert(String value, Class<?> type) {
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        if (type == double.class) return Double.parseDouble(value);
        if (type == float.class) return Float.parseFloat(value);
        return value;
    }
}
