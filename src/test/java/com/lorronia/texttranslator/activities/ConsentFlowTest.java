/*
 * Drives the ads-consent flow of BaseActivity through FoundationTestActivity under Robolectric.
 * One test shows the consent dialog for a parsed Consent and picks non-personalised ads; the other
 * sends the consent request to the server and expects it to fail. Both tests check the consent
 * keys in AppPref and that the activity's completion callback ran exactly once. setUp resets
 * shared state and picks the consent server before the activity is built, and tearDown sets the
 * server back.
 */
package com.lorronia.texttranslator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.datalayers.model.Consent;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.utils.StaticData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentFlowTest {

    private FoundationTestActivity activity;

    @Before
    public void setUp() throws Exception {
        // The reset runs before the activity is built, so the preferences asserted below start
        // from FoundationTestSupport's state and not from an earlier test.
        FoundationTestSupport.reset();
        FoundationTestSupport.useUnreachableConsentServer();
        activity = Robolectric.buildActivity(FoundationTestActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Undone after each test, so the server choice made in setUp does not carry over to other
        // tests.
        FoundationTestSupport.useRealConsentServer();
    }

    @Test
    public void dialogStoresNonPersonalisedChoiceAndCompletes() {
        // The JSON carries the title the dialog is checked for, and Gson maps it onto Consent
        // together with its nested objects.
        Consent consent = new Gson().fromJson("{\"success\":true,\"data\":{\"title\":\"Ads choice\","
                + "\"description\":\"Pick one\",\"account\":{\"name\":\"acc\",\"urlPp\":\"http://pp\"}}}", Consent.class);

        activity.ShowAdMobConsentDialog(false, activity, consent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ads choice", ((TextView) dialog.findViewById(R.id.tvConsentTitle)).getText().toString());
        // Clicking the non-personalised button must write both preference keys, dismiss the dialog
        // and call onComplete once.
        dialog.findViewById(R.id.btnNonPersonalizedAds).performClick();

        AppPref pref = AppPref.getInstance(activity);
        assertTrue(pref.getValue(StaticData.ADS_CONSENT_SET_KEY, false));
        assertTrue(pref.getValue(StaticData.SHOW_NON_PERSONALIZE_ADS_KEY, false));
        assertFalse(dialog.isShowing());
        assertEquals(1, activity.completed);
    }

    @Test
    public void failedConsentRequestStillCompletes() {
        activity.requestForServerConsent(activity);

        // The request's answer reaches the activity through the main looper only after real time
        // has passed. The loop therefore idles the looper every 50 ms until onComplete has run or
        // 20 s have gone by. An interrupt just ends the wait and leaves the asserts to report.
        long end = System.currentTimeMillis() + 20000;
        while (activity.completed == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertEquals(1, activity.completed);
        // A failed request must still complete the flow, but it must not record that consent was
        // set.
        assertFalse(AppPref.getInstance(activity).getValue(StaticData.ADS_CONSENT_SET_KEY, false));
    }
}
