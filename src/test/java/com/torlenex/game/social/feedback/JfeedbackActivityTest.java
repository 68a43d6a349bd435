/*
 * Checks, under Robolectric, that AppActivity.showFeedback opens JfeedbackActivity but ignores a
 * second call made right after it, and that the screen loads its feedback page and closes through
 * its close button, the back key or a call from the page. The first test zeroes JFeedbackManager's
 * static lastClickTime by reflection before it calls anything, so a time left by earlier calls
 * cannot block the first open.
 */
package com.torlenex.game.social.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.alvivex.game.R;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class JfeedbackActivityTest {
    @Test
    public void gameOpensFeedbackButNotTwiceWithinASecond() throws Exception {
        Field last = JFeedbackManager.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With lastClickTime at 0, the first showFeedback call is always outside the guard window.
        last.setLong(null, 0);
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppActivity.showFeedback();
        assertEquals(JfeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // This call comes at once after the first, inside the guard window, so no activity is
        // started and getNextStartedActivity returns null.
        AppActivity.showFeedback();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pageLoadsFeedbackUrlAndClosesByButtonBackOrPage() {
        JfeedbackActivity screen = Robolectric.buildActivity(JfeedbackActivity.class).setup().get();
        WebView web = screen.findViewById(R.id.j_feedback_web);
        // The URL carries the bundle id and the same distinct id the ThinkingData wrapper reports.
        // Only the part up to "language=" is checked; the language value is not.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://feedback-server.example/feedbackI18N/?bid=com.alvivex.game&distinct_id="
                + GlDataManager.thinking.distinctId() + "&language="));
        // The activity itself is registered as the JavaScript object named closeInfoMessage, which
        // is how the page reaches closeInfoMessageAction.
        assertSame(screen, shadowOf(web).getJavascriptInterface("closeInfoMessage"));
        screen.findViewById(R.id.j_feedback_close_btn).performClick();
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(JfeedbackActivity.class).setup().get();
        // onKeyDown returns true for the back key, meaning the key is consumed, and the screen
        // finishes.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(JfeedbackActivity.class).setup().get();
        // closeInfoMessageAction("open") leaves the screen running, while "close" finishes it.
        screen.closeInfoMessageAction("open");
        assertFalse(screen.isFinishing());
        screen.closeInfoMessageAction("close");
        assertTrue(screen.isFinishing());
    }
}
