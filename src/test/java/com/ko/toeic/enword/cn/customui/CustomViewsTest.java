/*
 * Tests three custom views directly, each in a bare activity or as a lone view. AlertView is
 * attached to a RelativeLayout and reports its events through a listener. TEBookmarkButton is
 * driven by synthetic touch events and stores its level on a word loaded from the copied database.
 * ZoomLayout is attached twice under a fixed screen size. Each test idles the main looper after
 * acting, so posted animation, layout or storage work finishes before the assertions.
 */
package com.ko.toeic.enword.cn.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.android.common.ZoomLayout;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.data.DataLayerTest;
import app.data.WordModels.WordRecord;
import app.data.WordRepository;

/** The quiz-mode alert of the word card, the bookmark strip and the zoom layout. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    @Test
    public void alertShowsThreeButtonsAndReportsTheClickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        List<String> events = new ArrayList<>();
        AlertView alert = new AlertView(activity);
        // setRootView adds the alert to root as child 0, and the alert starts out hidden.
        alert.setRootView(root);
        // added before any layout, it starts hidden and leaves the screen free to touch
        assertEquals(View.GONE, alert.getVisibility());
        assertEquals(View.GONE, root.getChildAt(0).getVisibility());
        alert.setListener(new AlertView.AlertListener() {
            public void onFirstClick() { events.add("first"); }
            public void onSecondClick() { events.add("second"); }
            public void onShown() { events.add("shown"); }
            public void onHidden() { events.add("hidden"); }
        });
        // The arguments fill the title and the three buttons in order, as the later checks on the
        // title, button2 and button3 show.
        alert.setTexts("测验方式", "单词测验", "拼写测验", "关闭");

        // Showing the alert fires onShown. Idling lets the animation run out before isExpanded is
        // checked.
        alert.showWithAnimation();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isExpanded());
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals("测验方式", ((TextView) alert.findViewById(R.id.alert_title)).getText().toString());
        Button second = alert.findViewById(R.id.button2);
        assertEquals("拼写测验", second.getText().toString());
        assertEquals("关闭", ((Button) alert.findViewById(R.id.button3)).getText().toString());

        // Per the recorded event order, a button click collapses the alert and fires onHidden
        // before the button's own callback.
        second.performClick();
        assertFalse(alert.isExpanded());
        assertEquals(List.of("shown", "hidden", "second"), events);
    }

    @Test
    public void touchOnTheStripSetsAndStoresTheBookmarkLevel() throws Exception {
        TEApplication application = (TEApplication) RuntimeEnvironment.getApplication();
        application.initSdks();
        DataLayerTest.waitForCopies(application);
        // Word 5 comes from the copied database, and the strip starts at level 0 for it.
        WordRecord word = WordRepository.getInstance().getWordDetail(5);
        TEBookmarkButton strip = new TEBookmarkButton(application, null);
        // The strip is laid out 500 px wide, so touch x maps to a level. Here x 30 gives 0, x 250
        // gives 3 and x 480 gives 5.
        strip.layout(0, 0, 500, 40);
        strip.setWord(word);
        assertEquals(0, strip.getVal());

        long now = SystemClock.uptimeMillis();
        strip.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 20, 0));
        assertEquals(0, strip.getVal());
        strip.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 250, 20, 0));
        assertEquals(3, strip.getVal());
        // Lifting the finger at x 480 sets level 5. After idling, the level is written to the word
        // as "5" and can be read back that way from the repository.
        strip.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 480, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, strip.getVal());
        assertEquals("5", word.getMarkLevel());
        assertEquals("5", WordRepository.getInstance().getWordDetail(5).getMarkLevel());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void zoomLayoutScalesOnceWhenAttachedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ZoomLayout zoom = new ZoomLayout(activity, null);
        TextView label = new TextView(activity);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        zoom.addView(label, new FrameLayout.LayoutParams(100, 50));

        // The view is reattached and checked twice. The same 30 and 150 the second time show the
        // factor is applied only once; applying it again would give 45 and 225.
        for (int attach = 0; attach < 2; attach++) {
            root.removeAllViews();
            root.addView(zoom);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(30f, label.getTextSize(), 0f);
            assertEquals(150, label.getLayoutParams().width);
        }
    }
}
