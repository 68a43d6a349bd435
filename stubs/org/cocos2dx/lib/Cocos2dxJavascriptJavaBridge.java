// Stand-in for the Cocos2d-x JS bridge: lets the project's code run here; not the engine.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Logs and keeps each script it receives (the launcher prints them). Returns 1 while an engine
 * activity is created, 0 when no engine runs to evaluate the script.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());
    static final AtomicInteger engines = new AtomicInteger();

    public static int evalString(String js) {
        scripts.add(js);
        int result = engines.get() > 0 ? 1 : 0;
        Log.i("Cocos2dxJS", "evalString " + js + " -> " + result);
        return result;
    }
}
