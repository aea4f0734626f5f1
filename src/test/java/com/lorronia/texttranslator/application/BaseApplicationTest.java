/*
 * Checks that the application records the display width in StaticData.SCREEN_WIDTH, and that
 * BaseApplication.isAppWentToBg is false while an activity runs and becomes true after that
 * activity is paused and stopped.
 */
package com.lorronia.texttranslator.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.activities.FoundationTestActivity;
import com.lorronia.texttranslator.utils.StaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Before
    public void setUp() throws Exception {
        // Resets shared singletons and storage before each test.
        FoundationTestSupport.reset();
    }

    @Test
    public void setsScreenSizeAndTracksBackground() {
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, StaticData.SCREEN_WIDTH);
        assertTrue(StaticData.SCREEN_WIDTH > 0);

        ActivityController<FoundationTestActivity> controller = Robolectric.buildActivity(FoundationTestActivity.class).setup();
        assertFalse(BaseApplication.isAppWentToBg);
        // setup() stops at resume, so the flag is still false before this line; pause and stop run
        // in lifecycle order.
        controller.pause().stop();
        assertTrue(BaseApplication.isAppWentToBg);
    }
}
