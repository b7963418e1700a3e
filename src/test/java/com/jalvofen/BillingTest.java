/*
 * Robolectric tests that a remove-ads purchase, reported to the splash screen's InAppBilling
 * handler, hides the banner on screens created after it. Each test starts a splash screen with the
 * static flag deliberately set, and the teardown stops the splash screen's waiting thread and
 * resets the flag.
 */
package com.jalvofen;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private SplashActivity splash;

    @Before
    public void startUnpaid() {
        // Left over from an earlier purchase; the billing client's answer at start replaces it.
        InAppBilling.isAdsDisabled = true;
        Ui.offline();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(splash.getMainLooper()).idle();
    }

    @After
    public void endSplashWait() throws InterruptedException {
        // Every thread whose class is nested in SplashActivity is interrupted and joined, so no
        // splash wait carries on into the next test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == SplashActivity.class) {
                thread.interrupt();
                thread.join();
            }
        }
        // The flag is static and shared by every test; resetting it makes later tests start with
        // ads shown.
        InAppBilling.isAdsDisabled = false;
    }

    @Test
    public void unpaidScreensShowTheBannerAndTheRemoveAdsPurchaseHidesIt() {
        assertFalse(InAppBilling.isAdsDisabled);
        DownloadsActivity unpaid = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.adViewCommon).getVisibility());

        // What the billing client reports once the user has bought the remove-ads product.
        InAppBilling billing = ReflectionHelpers.getField(splash, "inAppBilling");
        billing.onProductPurchased("remove_ads", null);

        assertTrue(InAppBilling.isAdsDisabled);
        // The banner is checked on a screen created after the purchase, not on the one built
        // before it.
        DownloadsActivity paid = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        assertEquals(View.GONE, paid.findViewById(R.id.adViewCommon).getVisibility());
    }

    @Test
    public void anotherProductLeavesTheBanner() {
        InAppBilling billing = ReflectionHelpers.getField(splash, "inAppBilling");
        // Only the "remove_ads" product id sets the flag; any other id leaves it false.
        billing.onProductPurchased("another_product", null);
        assertFalse(InAppBilling.isAdsDisabled);
    }
}
