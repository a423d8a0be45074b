/*
 * Tests the WxMemberActivity page and the pay-code page against StubServer. A signed-in user sees
 * the server's prices, and choosing one fills the pay panel. The pay-code page keeps polling the
 * order's status and stays on its pre-pay state. A destroyed page ignores subscription
 * notifications. The Slider also stays open when it is reopened right after being closed.
 */
package com.ko.toeic.enword.cn.setting.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ko.android.common.DisplayHelper;
import com.ko.android.common.NotificationCenter;
import com.ko.android.common.slide.Slider;
import com.ko.toeic.enword.cn.common.KilledRestartGuard;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.order.OrderManager;
import com.sb.modules.order.PayType;
import com.sb.modules.order.PreOrder;
import com.sb.modules.product.ProductManager;
import com.sb.network.StubServer;
import com.sb.network.StubServer.Reply;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.quiz.MembershipGuard;
import app.ui.binding.MemberPlanBinding;
import app.ui.binding.ProfileScreenBinding;
import databinding.PaySlideBinding;
import membership.launch.WxPayCodeLauncherKt;

/** The WeChat member page and the QR pay page against the replacement server (billing unpaid). */
@RunWith(RobolectricTestRunner.class)
public class WxMemberActivityTest {
    /**
     * One server is shared by every test in the class. It starts before the first test and stops
     * after the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        DisplayHelper.getInstance().setContext(RuntimeEnvironment.getApplication());
        KilledRestartGuard.reset();
    }

    /**
     * The activity's layout root is the first child of the content frame.
     */
    private static View root(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void loadsTheServerProductsAndPaysForTheChosenOne() throws Exception {
        // The user is cleared first so the sign-in below decides the account.
        UserManager.Companion.getInstance().clear();
        StubServer.signIn("plan@mail.example");
        WxMemberActivity activity = Robolectric.buildActivity(WxMemberActivity.class).setup().get();
        MemberPlanBinding page = MemberPlanBinding.bind(root(activity));
        // The pay slider is the content frame's second child, and it starts hidden.
        ViewGroup slider = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(View.GONE, slider.getVisibility());

        // Products load in the background. The test waits until the yearly button shows a price.
        StubServer.waitFor(() -> page.btnPrice3.getText().toString().startsWith("¥"));
        // Buttons map to plans as follows: fourth is one month at ¥12, fifth is three months at
        // ¥30, and btnPrice3 is one year at ¥68, selected by default.
        assertEquals("¥12.00 \n 1个月", page.fourthButton.getText().toString());
        assertEquals("¥30.00 \n 3个月", page.fifthButton.getText().toString());
        assertEquals("¥68.00 \n 1年", page.btnPrice3.getText().toString());
        assertTrue(page.btnPrice3.isSelected());
        assertTrue(page.firstButton.isEnabled());

        page.fourthButton.performClick();
        // Choosing the monthly plan and then pressing firstButton opens the slider with that
        // plan's title and price.
        page.firstButton.performClick();
        // The panel's views sit two levels below the slider.
        PaySlideBinding panel = PaySlideBinding.bind(((ViewGroup) slider.getChildAt(0)).getChildAt(0));
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals("月度会员", panel.titleText.getText().toString());
        assertEquals("¥12.00", panel.priceText.getText().toString());
    }

    @Test
    public void qrPayPagePollsAndStaysUnpaid() throws Exception {
        UserManager.Companion.getInstance().clear();
        StubServer.signIn("qr@mail.example");
        // Reply collects the callback's result. await blocks until the purchase call answers.
        Reply<List<PreOrder>> purchase = new Reply<>();
        OrderManager.Companion.getInstance().purchaseProduct(
                ProductManager.Companion.getInstance().getMember2Key(), PayType.Wechat, true, purchase.dataCallback());
        PreOrder order = purchase.await().data.get(0);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher starts the pay-code activity from any activity, passing the code URL,
        // title, order id and price in the intent.
        WxPayCodeLauncherKt.openWxPayCode(from, order.getCodeUrl(), "季度会员", order.getOrderId(), "¥30.00");
        Intent intent = shadowOf(from).getNextStartedActivity();
        WxPayCodeActivity activity = Robolectric.buildActivity(WxPayCodeActivity.class, intent).setup().get();
        ProfileScreenBinding page = ProfileScreenBinding.bind(root(activity));
        // The page has set an image and shows the order id.
        assertNotNull(page.iconTwo.getDrawable());
        assertEquals(order.getOrderId(), page.labelText.getText().toString());

        // every 10 s the page asks the server for the order's status
        StubServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return server.log.stream().anyMatch(line -> line.contains("/order/status"));
        });
        // Gives the status reply time to arrive and be posted before the panels are checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // With the order unpaid, the pre-pay panel stays visible and no membership is granted.
        assertEquals(View.VISIBLE, page.panelPrePay.getVisibility());
        assertEquals(View.GONE, page.panelFinished.getVisibility());
        assertFalse(MembershipGuard.Companion.getInstance().hasMembership());
    }

    @Test
    public void aClosedPageHearsNoMoreSubscriptionChanges() {
        ActivityController<WxMemberActivity> page = Robolectric.buildActivity(WxMemberActivity.class).setup();
        MemberPlanBinding binding = MemberPlanBinding.bind(root(page.get()));
        page.pause().stop().destroy();
        binding.labelText.setText("closed");
        NotificationCenter.getInstance().notifyObservers("Subscribe.SubscriptionInfo_Changed_with_sync_finished", null);
        assertEquals("closed", binding.labelText.getText().toString());
    }

    @Test
    public void payPanelContentStartsClosedAndAnOpenRightAfterACloseStaysOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Slider slider = new Slider(activity);
        slider.setContentView(new View(activity));
        // Setting the content leaves the slider hidden until it is opened.
        assertEquals(View.GONE, slider.getVisibility());

        // A layout gives the slider a size for its open and close movement.
        slider.layout(0, 0, 320, 400);
        slider.open();
        slider.close();
        // An open right after a close, followed by a second of looper time, must leave the slider
        // showing and visible.
        slider.open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(slider.isShowing());
        assertEquals(View.VISIBLE, slider.getVisibility());
    }
}
