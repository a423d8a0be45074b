/*
 * Tests TEActivity through TitledScreen, a minimal subclass that supplies a layout and a title.
 * setUp runs the SDK init and waits for the database copies before each test. The tests cover the
 * toolbar title and up button, the restart guard, and the lock flag set by startActivityForResult.
 * The guard sends a screen built while restartState is 0 back to RootActivity with CLEAR_TOP. The
 * lock flag should still be set for a second launch made after a result has come back.
 */
package com.ko.toeic.enword.cn.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.root.RootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import app.data.DataLayerTest;

/**
 * The base screen: its toolbar, its back button, the guard against a restart after process death
 * and the count of open launches that stops a second tap.
 */
@RunWith(RobolectricTestRunner.class)
public class TEActivityTest {

    /** A screen as the app's screens are made: the view set before super.onCreate. */
    public static class TitledScreen extends TEActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            view = getLayoutInflater().inflate(R.layout.set_more, null);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected String navigationTitle() {
            // This string is what the toolbar must show as its title.
            return "设置";
        }
    }

    @Before
    public void setUp() throws Exception {
        TEApplication application = (TEApplication) RuntimeEnvironment.getApplication();
        application.initSdks();
        DataLayerTest.waitForCopies(application);
    }

    @Test
    public void screenShowsItsTitleAndGoesBackWithTheUpButton() {
        // A reset guard lets the screen stay open instead of finishing and redirecting home.
        KilledRestartGuard.reset();
        TitledScreen screen = Robolectric.buildActivity(TitledScreen.class).setup().get();

        Toolbar toolbar = screen.findViewById(R.id.navbar);
        assertEquals("设置", String.valueOf(toolbar.getTitle()));
        assertNotNull(toolbar.getNavigationIcon());
        assertFalse(screen.isFinishing());

        // A menu item with android.R.id.home stands in for the toolbar's up button, and handling
        // it finishes the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenRestoredInAFreshProcessGoesBackToTheHomeScreen() {
        // restartState is set to 0 by reflection, which makes the guard treat the screen as
        // restored in a fresh process.
        ReflectionHelpers.setStaticField(KilledRestartGuard.class, "restartState", 0);
        TitledScreen screen = Robolectric.buildActivity(TitledScreen.class).setup().get();

        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP makes the home screen replace any screens stacked above an existing
        // RootActivity, rather than adding a second one on top.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void launchAfterAResultCountsAsOpen() {
        KilledRestartGuard.reset();
        ActivityController<TitledScreen> controller = Robolectric.buildActivity(TitledScreen.class).setup();
        TitledScreen screen = controller.get();
        Intent signIn = new Intent(screen, RootActivity.class);
        // The first launch for a result must set the lock.
        screen.startActivityForResult(signIn, 7);
        assertTrue(screen.isLockActivity());

        // Android starts the screen again before it hands over the result.
        controller.pause().stop().restart().start();
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, null);
        controller.resume();

        // A new launch after the result must set the lock again, so the returned result does not
        // leave the screen unlocked.
        screen.startActivityForResult(new Intent(screen, RootActivity.class), 7);
        assertTrue(screen.isLockActivity());
    }
}
