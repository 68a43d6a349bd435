package com.alvivex.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class SmokeTest {
    @Test
    public void packageName() {
        assertEquals("com.alvivex.game", RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(R.layout.j_feedback_layout, R.layout.j_feedback_layout);
    }
}
