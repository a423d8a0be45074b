/*
 * Builds the other-apps screen under a Simplified Chinese default locale and checks its list
 * adapter. The list should hold two OtherApp entries, and its first row should render the expected
 * title. The locale is changed only while the activity is built and is restored afterwards.
 */
package com.ko.android.otherapp;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.ko.android.common.DisplayHelper;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.KilledRestartGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.otherapp.OtherApp;

/** The other-apps screen lists the entries of the OtherApps plist asset. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppActivityTest {
    @Test
    public void listsThePlistEntries() {
        Locale locale = Locale.getDefault();
        // The locale is switched just before the activity is built. The finally block puts the
        // saved locale back even if setup throws, so later tests in the same JVM still see the
        // original default.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // The display helper gets the application context, and the restart guard is reset, before
        // the activity is built. A guard left in its fresh-process state would send a screen back
        // home instead of letting it start.
        DisplayHelper.getInstance().setContext(RuntimeEnvironment.getApplication());
        KilledRestartGuard.reset();
        OtherAppActivity activity;
        try {
            activity = Robolectric.buildActivity(OtherAppActivity.class).setup().get();
        } finally {
            Locale.setDefault(locale);
        }
        ListView list = activity.findViewById(R.id.list_app);

        // Adapter item 1 is the second plist entry, and it is read as an OtherApp model.
        assertEquals(2, list.getAdapter().getCount());
        OtherApp second = (OtherApp) list.getAdapter().getItem(1);
        assertEquals("考研词汇", second.getTitle());
        assertEquals("com.example.vocabulary.two", second.getUrl());
        // getView with a null convertView inflates a new row for entry 0, so the test reads the
        // title exactly as the list would draw it.
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.app_title);
        assertEquals("四级词汇", title.getText().toString());
    }
}
