/*
 * Tests the HwMemberActivity page against the IapClient class in test scope. The page must show
 * six fixed prices. A confirmed purchase must leave no entitlement and no membership. An owned
 * consumable must add its months to EntitlementStore only once for a given purchase token. A
 * destroyed page must stop reacting to subscription-change notifications.
 */
package com.ko.toeic.enword.cn.setting.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.huawei.hms.iap.IapClient;
import com.ko.android.common.DisplayHelper;
import com.ko.android.common.NotificationCenter;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.KilledRestartGuard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.quiz.MembershipGuard;
import entitlement.Entitlement;
import entitlement.EntitlementStore;
import iap.ProductIds;

/** The Huawei member page on the IAP stand-in, which lists prices and takes no payment. */
@RunWith(RobolectricTestRunner.class)
public class HwMemberActivityTest {
    /** PriceListBinding ids: the six price buttons, the buy button, the agreement check box, the expiry label. */
    private static final int PRICE_ONE = 2131296439, BUY = 2131296405, AGREE = 2131296396, EXPIRY = 2131297153;

    /**
     * DisplayHelper needs a context before the page builds its views.
     */
    @Before
    public void setUp() {
        DisplayHelper.getInstance().setContext(RuntimeEnvironment.getApplication());
        KilledRestartGuard.reset();
    }

    @Test
    public void showsTheSixPricesAndABuyEndsUnpaid() {
        HwMemberActivity activity = Robolectric.buildActivity(HwMemberActivity.class).setup().get();
        String[] prices = {"¥12", "¥30", "¥68", "¥98", "¥38", "¥15"};
        for (int i = 0; i < prices.length; i++) {
            // Each price button is found at PRICE_ONE plus its index, so the six ids are expected
            // to be consecutive.
            TextView price = activity.findViewById(PRICE_ONE + i).findViewById(R.id.priceText);
            assertEquals(prices[i], price.getText().toString());
        }

        // the yearly subscription is selected; accept the agreement and buy
        activity.findViewById(AGREE).setSelected(true);
        // With the agreement selected, buy shows a MaterialDialog. Its positive button is reached
        // through the Kotlin extension function's Java class.
        activity.findViewById(BUY).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();

        // After the confirmation, no activity is started, no entitlement is stored, no membership
        // is granted and the page stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(EntitlementStore.Companion.getInstance().getEntitlement());
        assertFalse(MembershipGuard.Companion.getInstance().hasMembership());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ownedConsumableGrantsItsMonthsOnceForItsToken() {
        // A one-month purchase record in JSON with a fixed token. The page reads owned purchases
        // when it is set up.
        String purchase = "{\"productId\":\"" + ProductIds.ONE_MONTH + "\",\"purchaseToken\":\"token-1\"}";
        IapClient.addOwnedPurchase(0, purchase);
        ActivityController<HwMemberActivity> page = Robolectric.buildActivity(HwMemberActivity.class).setup();

        Entitlement granted = EntitlementStore.Companion.getInstance().getEntitlement();
        Calendar inAMonth = Calendar.getInstance();
        inAMonth.add(Calendar.MONTH, 1);
        assertEquals(ProductIds.ONE_MONTH, granted.getProductId());
        // The expiry must be one month from now, with up to 60,000 ms (one minute) allowed between
        // the grant and this calendar.
        assertEquals(inAMonth.getTimeInMillis(), granted.getExpirationDate(), 60_000);
        assertTrue(MembershipGuard.Companion.getInstance().hasMembership());
        TextView expiry = page.get().findViewById(EXPIRY);
        // The expiry label shows the grant as soon as setup is done.
        assertTrue(expiry.getText().toString().startsWith("会员有效期至"));

        // the same token again is consumed without a second grant
        IapClient.addOwnedPurchase(0, purchase);
        // Stop and start make the page query owned purchases again. The repeated token must leave
        // the expiry as it was.
        page.stop().start();
        assertEquals(granted.getExpirationDate(), EntitlementStore.Companion.getInstance().getEntitlement().getExpirationDate());
    }

    @Test
    public void aClosedPageHearsNoMoreSubscriptionChanges() {
        ActivityController<HwMemberActivity> page = Robolectric.buildActivity(HwMemberActivity.class).setup();
        TextView expiry = page.get().findViewById(EXPIRY);
        // Once destroyed, the page must no longer update its views for this notification. The
        // label keeps the text set afterwards.
        page.pause().stop().destroy();
        expiry.setText("closed");
        NotificationCenter.getInstance().notifyObservers("Subscribe.SubscriptionInfo_Changed_with_sync_finished", null);
        assertEquals("closed", expiry.getText().toString());
    }
}
