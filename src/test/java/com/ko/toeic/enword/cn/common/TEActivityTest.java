package com.ko.toeic.enword.cn.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import app.data.DataLayerTest;

/** The base screen: its toolbar, its back button and the guard against a restart after process death. */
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
        KilledRestartGuard.reset();
        TitledScreen screen = Robolectric.buildActivity(TitledScreen.class).setup().get();

        Toolbar toolbar = screen.findViewById(R.id.navbar);
        assertEquals("设置", String.valueOf(toolbar.getTitle()));
        assertNotNull(toolbar.getNavigationIcon());
        assertFalse(screen.isFinishing());

        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenRestoredInAFreshProcessGoesBackToTheHomeScreen() {
        ReflectionHelpers.setStaticField(KilledRestartGuard.class, "restartState", 0);
        TitledScreen screen = Robolectric.buildActivity(TitledScreen.class).setup().get();

        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
