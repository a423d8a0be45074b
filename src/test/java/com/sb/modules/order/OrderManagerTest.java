/*
 * Exercises product listing, ordering and subscription refresh against one server process shared
 * by the whole class. Each manager call is asynchronous, so its callback fills a Reply and the
 * test waits on it. The purchase test follows an order that is created but never paid. Its status
 * stays Initial, restore fails, and the refreshed subscription leaves no entitlement.
 */
package com.sb.modules.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ko.android.common.NotificationCenter;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.product.Product;
import com.sb.modules.product.ProductManager;
import com.sb.modules.subscription.SubscriptionInfoManager;
import com.sb.network.StubServer;
import com.sb.network.StubServer.Reply;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import entitlement.EntitlementStore;

/** Products, orders and the subscription refresh against the replacement server (billing unpaid). */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {
    /**
     * Static because the class-level hooks are static, so server-side state made by one test is
     * visible to the other.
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

    @Test
    public void productsAreTheThreeMemberships() throws Exception {
        Reply<List<Product>> reply = new Reply<>();
        ProductManager products = ProductManager.Companion.getInstance();
        products.loadAllProducts(reply.dataCallback());
        // Only the first and third entries are compared with the manager's keys, so the order
        // matters: member 1 first, member 3 last.
        assertTrue(reply.await().ok);
        assertEquals(3, reply.data.size());
        assertEquals(products.getMember1Key(), reply.data.get(0).getSku());
        assertEquals(products.getMember3Key(), reply.data.get(2).getSku());
        // The 0.001 tolerance lets the float price compare equal to 68.
        assertEquals(68f, reply.data.get(2).getPrice(), 0.001f);
    }

    @Test
    public void purchaseLeavesOrderUnpaidAndNoMembership() throws Exception {
        // Clearing before signIn ties the order to this test's fresh user.
        UserManager.Companion.getInstance().clear();
        StubServer.signIn("payer@mail.example");
        OrderManager orders = OrderManager.Companion.getInstance();

        Reply<List<PreOrder>> purchase = new Reply<>();
        // The result is a list, and only its first pre-order is used; it must carry a code URL.
        orders.purchaseProduct(ProductManager.Companion.getInstance().getMember2Key(), PayType.Wechat, true, purchase.dataCallback());
        assertTrue(purchase.await().ok);
        PreOrder preOrder = purchase.data.get(0);
        assertNotNull(preOrder.getCodeUrl());

        Reply<OrderStatus> status = new Reply<>();
        orders.refreshOrderStatus(preOrder.getOrderId(), status.dataCallback());
        assertTrue(status.await().ok);
        // The raw status value is mapped through fromValue, and an unpaid order must still map to
        // Initial.
        assertEquals(OrderState.Initial, OrderState.Companion.fromValue(status.data.getStatus()));

        Reply<String> restore = new Reply<>();
        orders.restorePurchases(restore.dataCallback());
        // Nothing has been paid, so restore must report failure.
        assertFalse(restore.await().ok);

        // The observer is added before refreshAsync is called, so the finished notification cannot
        // fire before anyone listens.
        AtomicBoolean synced = new AtomicBoolean();
        NotificationCenter.getInstance().addObserver("Subscribe.SubscriptionInfo_Changed_with_sync_finished",
                (name, data) -> synced.set(true));
        SubscriptionInfoManager.Companion.getInstance().refreshAsync(false);
        StubServer.waitFor(synced::get);
        // No entitlement after the sync shows the unpaid order granted no membership.
        assertNull(EntitlementStore.Companion.getInstance().getEntitlement());
    }
}
