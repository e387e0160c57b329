/*
 * Exercises the subscription screen under Robolectric. setUp queues a backend answer for the
 * product list and a store entry for the same SKU, and openSubscription runs the queued
 * PurchaseService request and waits for the spinner to hide. Each test then checks which panel,
 * title, premium flag and stored order result. The unpaid case drives a purchase that fails and
 * expects a cancelled result. The owned case seeds a store purchase before opening, so the screen
 * starts premium and records the order, and a second PurchaseService run posts the order to the
 * backend and confirms it by toast. tearDown empties the static test store so nothing leaks into
 * the next test.
 */
package com.talvotra.flo.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.billing.iab.util.BillingHelper;
import com.billing.iab.util.Purchase;
import com.billing.iab.util.SkuDetails;
import com.talvotra.flo.R;
import com.talvotra.flo.activities.SubscriptionActivity;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.database.OrderTable;
import com.talvotra.flo.models.Order;
import com.talvotra.flo.services.PurchaseService;
import com.talvotra.flo.testsupport.DeviceResultReceiver;
import com.talvotra.flo.testsupport.LocalBackend;
import com.talvotra.flo.testsupport.Services;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * The subscription screen loads the platform's products from the backend and the store's
 * details through the billing stand-in, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceResultReceiver.class)
public class SubscriptionTest {

    /**
     * The rule gives each test its own local backend, whose answers are matched by method and path
     * strings such as "GET /api/v1/products/ANDROID".
     */
    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Before
    public void setUp() throws Exception {
        // Runs first so the database is fresh and the user is signed in before the screen reads
        // them; the answers below only matter once PurchaseService runs.
        SocialSupport.start();
        backend.answer("GET /api/v1/products/ANDROID", 200,
                "[{\"Id\":\"p1\",\"Sku\":\"premium_year\",\"DecosProducts\":\"PREMIUM\",\"Description\":\"A year of premium\"}]");
        // the store lists the product (no purchase)
        BillingHelper.clearTestStore();
        // The SKU "premium_year" matches the Sku of backend product p1, which is how the listed
        // product gets the store's title and price; clearing the store just before keeps a
        // purchase from another test from making the screen premium.
        BillingHelper.setTestSkuDetails(new SkuDetails("subs", "{\"productId\":\"premium_year\",\"title\":\"Premium year\","
                + "\"price_amount_micros\":\"29990000\",\"price_currency_code\":\"EUR\"}"));
    }

    @After
    public void tearDown() {
        // The test store is static, so a purchase set by one test would otherwise still be owned
        // in the next.
        BillingHelper.clearTestStore();
    }

    /** Opens the screen as the profile screen does, and lets it load products and the store's inventory. */
    private static SubscriptionActivity openSubscription() {
        // setup() drives the activity through create, start and resume, so the screen has already
        // queued its product request when this returns.
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity.class)).setup().get();
        View progress = screen.findViewById(R.id.baseProgressBar);
        // The spinner must still show here, because the products load only when the queued
        // PurchaseService work is run by hand on the next line.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The screen must have queued exactly one PurchaseService request, and running it fetches
        // the product list from the backend.
        assertEquals(1, Services.run(PurchaseService.class));
        // The spinner hiding signals that the product list and the store inventory have both
        // arrived, so the assertions that follow see the final layout.
        TestApp.await("the store's inventory", () -> progress.getVisibility() != View.VISIBLE);
        return screen;
    }

    private static boolean logged(String message) {
        // Scans the log lines of the tag the screen uses for test output and matches the whole
        // message exactly, not a prefix.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TEST_Subscription")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unpaidScreenOffersTheProductAndThePurchaseFails() {
        SubscriptionActivity screen = openSubscription();
        // With no owned purchase the non-premium panel shows, while the premium one is only
        // INVISIBLE and so still takes layout space.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNonPremium).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.llPremium).getVisibility());
        assertEquals(screen.getString(R.string.non_premium_title), screen.getActionBar().getTitle().toString());

        // In tests the store answers the buy flow with a failure, so the test waits for the
        // "Purchase failed" log line.
        screen.findViewById(R.id.btnBuy).performClick();
        TestApp.await("the purchase answer", () -> logged("Purchase failed"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNonPremium).getVisibility());
        // A failed purchase must leave the premium flag off and write no order row for the SKU.
        assertFalse(AppPreferences.getInstance(screen).isPremiumAccount());
        assertNull(new OrderTable(screen).getOrder("premium_year"));
        screen.onBackPressed();
        // Back without a purchase reports RESULT_CANCELED to the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void ownedPurchaseUnlocksPremiumRecordsAndSyncsTheOrder() throws Exception {
        // Registered before the screen opens because the order upload happens in a later
        // PurchaseService run that posts to this path.
        backend.answer("POST /api/v1/purchase/orders", 200, "{}");
        // An owned purchase of premium_year makes the inventory report the subscription as bought,
        // so the screen opens premium without any click.
        BillingHelper.setTestPurchase(new Purchase("subs", "{\"orderId\":\"GPA.1\",\"productId\":\"premium_year\","
                + "\"purchaseTime\":1714557600000,\"purchaseToken\":\"store-token\"}", "signature"));
        SubscriptionActivity screen = openSubscription();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llPremium).getVisibility());
        assertEquals(screen.getString(R.string.premium_title), screen.getActionBar().getTitle().toString());
        assertTrue(AppPreferences.getInstance(screen).isPremiumAccount());
        Order order = new OrderTable(screen).getOrder("premium_year");
        assertNotNull(order);
        // The order row keeps the store's orderId as its transaction id and the purchaseTime
        // milliseconds, unchanged, as its order date.
        assertEquals("GPA.1", order.getTransactionId());
        assertEquals(new Date(1714557600000L), order.getOrderDate());
        // the unsynced order goes to the backend
        assertEquals(1, Services.run(PurchaseService.class));
        TestApp.await("the order sync", () -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.purchase_sync_successful), ShadowToast.getTextOfLatestToast());
        // The posted body must carry the store's order id.
        assertTrue(backend.request("POST /api/v1/purchase/orders").contains("GPA.1"));
        screen.onBackPressed();
        // Back after an owned purchase reports RESULT_OK, the opposite of the unpaid case.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
