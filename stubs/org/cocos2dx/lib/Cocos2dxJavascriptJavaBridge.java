// Stand-in for the Cocos2d-x JS bridge: lets the project's code run here; not the engine.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Logs and keeps each script it receives (the launcher prints them). Returns 1 while the engine runs
 * (its activity is created and not destroyed), 0 when no engine runs to evaluate the script.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());
    static volatile Cocos2dxActivity engine;

    public static int evalString(String js) {
        scripts.add(js);
        int result = engine != null ? 1 : 0;
        Log.i("Cocos2dxJS", "evalString " + js + " -> " + result);
        return result;
    }
}
