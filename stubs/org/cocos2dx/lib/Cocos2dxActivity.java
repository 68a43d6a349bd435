// Stand-in for the Cocos2d-x engine's activity: lets the project's code run here; not the engine.
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game screen: a FrameLayout holding the GL surface view. runOnGLThread queues the task on
 * the one "GL" thread. The engine runs with the last created activity until that one is destroyed.
 */
public class Cocos2dxActivity extends Activity {
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GL");
        t.setDaemon(true);
        return t;
    });
    protected FrameLayout mFrameLayout;
    private GLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        mGLSurfaceView = new GLSurfaceView(this);
        mFrameLayout.addView(mGLSurfaceView);
        setContentView(mFrameLayout);
        Cocos2dxJavascriptJavaBridge.engine = this;
    }

    @Override
    protected void onDestroy() {
        if (Cocos2dxJavascriptJavaBridge.engine == this) Cocos2dxJavascriptJavaBridge.engine = null;
        super.onDestroy();
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
