/*
 * Exercises BaseActivity's in-app purchase handling through FoundationTestActivity. Each test
 * fills the static purchases list, which it reaches on BillingClient by reflection. It then calls
 * the purchase check or the purchase process and idles the main looper so posted callbacks run.
 * Finally it checks REMOVE_ADS_KEY, IS_PURCHASE_PENDING and the completion count. The list is
 * static, so tearDown empties it after every test to keep purchases from reaching the next one.
 */
package com.lorronia.texttranslator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.utils.StaticData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

    private FoundationTestActivity activity;
    private AppPref pref;

    @Before
    public void setUp() throws Exception {
        FoundationTestSupport.reset();
        activity = Robolectric.buildActivity(FoundationTestActivity.class).setup().get();
        pref = AppPref.getInstance(activity);
    }

    @After
    public void tearDown() throws Exception {
        ownedPurchases().clear();
    }

    /**
     * Test-only: the stand-in's private list of owned purchases.
     */
    @SuppressWarnings("unchecked")
    private static List<Purchase> ownedPurchases() throws Exception {
        Field field = BillingClient.class.getDeclaredField("purchases");
        field.setAccessible(true);
        // get is given null because the field is static. The returned reference is the list
        // itself, so adding to it changes what the purchase calls see.
        return (List<Purchase>) field.get(null);
    }

    @Test
    public void unpaidServiceClearsStoredPurchaseAndCompletes() {
        pref.setValue(StaticData.REMOVE_ADS_KEY, true);
        // Both flags start true, so the test shows that the check actively clears them.
        pref.setValue(StaticData.IS_PURCHASE_PENDING, true);

        activity.checkInappPurchasedForConfirm();
        shadowOf(Looper.getMainLooper()).idle();

        // Reading with true as the default makes this pass only if false was actually stored, not
        // if the key is merely absent.
        assertFalse(pref.getValue(StaticData.REMOVE_ADS_KEY, true));
        assertFalse(pref.getValue(StaticData.IS_PURCHASE_PENDING, true));
        assertEquals(1, activity.completed);
    }

    @Test
    public void buyingWithUnpaidServiceKeepsAdsAndCompletes() {
        activity.inAppProductProcess();
        shadowOf(Looper.getMainLooper()).idle();

        // Here the default is false, so this also passes when the key was never written.
        assertFalse(pref.getValue(StaticData.REMOVE_ADS_KEY, false));
        assertEquals(1, activity.completed);
    }

    @Test
    public void ownedPurchaseRemovesAdsAndPendingOneIsMarked() throws Exception {
        // A purchase in state 0 must count as owned: the ads flag turns on and the flow completes.
        ownedPurchases().add(new Purchase("{\"productId\":\"remove_ads\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", "sig"));
        activity.inAppProductProcess();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pref.getValue(StaticData.REMOVE_ADS_KEY, false));
        assertEquals(1, activity.completed);

        // The first purchase is removed, so only the state 4 purchase is seen. It must clear the
        // ads flag and mark the purchase pending. completed counts across both calls, hence 2.
        ownedPurchases().clear();
        ownedPurchases().add(new Purchase("{\"productId\":\"remove_ads\",\"purchaseToken\":\"t2\",\"purchaseState\":4}", "sig"));
        activity.checkInappPurchasedForConfirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pref.getValue(StaticData.REMOVE_ADS_KEY, true));
        assertTrue(pref.getValue(StaticData.IS_PURCHASE_PENDING, false));
        assertEquals(2, activity.completed);
    }
}
