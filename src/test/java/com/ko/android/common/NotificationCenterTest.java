/*
 * Checks that NotificationCenter delivers a notification to the observers of its name in the order
 * they were added, and that an observer removing itself while notified leaves the others to
 * receive it.
 */
package com.ko.android.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's notifications (screen on/off, subscription sync, sign-out, pay status). */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    @Test
    public void observerThatLeavesWhileNotifiedLetsTheOthersHearIt() {
        NotificationCenter center = NotificationCenter.getInstance();
        List<String> heard = new ArrayList<>();
        center.addObserver("Wx_Pay_Status_Changed", new NotificationCenter.Observer() {
            @Override
            public void onNotify(String notification, Object data) {
                heard.add("once");
                center.removeObserverOfType(notification, this);
            }
        });
        NotificationCenter.Observer page = (notification, data) -> heard.add("page");
        center.addObserver("Wx_Pay_Status_Changed", page);

        // The first notify reaches both observers though the first removes itself during delivery;
        // the second reaches only page, giving once, page, page.
        center.notifyObservers("Wx_Pay_Status_Changed", null);
        center.notifyObservers("Wx_Pay_Status_Changed", null);
        // Removes page so the shared center keeps no observer from this test.
        center.removeObserverOfType("Wx_Pay_Status_Changed", page);
        assertEquals(List.of("once", "page", "page"), heard);
    }
}
