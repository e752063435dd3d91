/*
 * Tests the simulated purchase dialog and the activity-result handler for purchases. p_purchase
 * opens the dialog for remove_ads with request code 1001, checks its title and message, and clicks
 * one button. It then idles the looper so the dialog closes and any reply is appended to
 * m_responses as request code, result code and intent. The handler is fed either that recorded
 * intent or hand-built intents carrying RESPONSE_CODE and INAPP_PURCHASE_DATA extras.
 */
package com.teltavex.libalchemy_googleplayservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseUIHelperTest {

    /**
     * This list is shared by both p_purchase calls in a test. Cancel has to leave it empty, so the
     * three entries from Buy start at index 0.
     */
    private final List<Object> m_responses = new ArrayList<>();

    // opens the simulated purchase dialog and clicks one of its buttons
    private void p_purchase(Activity activity, int button) {
        // Clears earlier dialogs so getLatestDialog returns the one just opened.
        ShadowDialog.reset();
        InAppPurchaseUIHelper.purchaseDialogWithRestore(activity, "Remove Ads", "remove_ads", 1001, true,
                (requestCode, code, data) -> m_responses.addAll(List.of(requestCode, code, data)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Confirm Your Fake In App Purchase", shadowOf(dialog).getTitle().toString());
        assertEquals("Do you want to buy one Remove Ads for free?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // 100 ms of looper time lets the dismissal and the reply run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());
    }

    //! the simulated purchase dialog: Cancel answers nothing, Buy hands a good result naming the product, which the result handler reports
    @Test
    public void simulatedPurchaseBuysTheProduct() {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        p_purchase(activity, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(m_responses.isEmpty());

        p_purchase(activity, AlertDialog.BUTTON_POSITIVE);
        // Only the first two entries are compared here; the third, the intent, is checked by
        // handing it to the handler.
        assertEquals(List.of(1001, Activity.RESULT_OK), m_responses.subList(0, 2));
        List<String> bought = new ArrayList<>();
        InAppPurchaseUIHelper.handleActivityResult(activity, Activity.RESULT_OK, (Intent) m_responses.get(2), true, bought::add);
        assertEquals(List.of("remove_ads"), bought);
    }

    //! the result handler reports nothing for a failed result code or a non-zero response code (long or int)
    @Test
    public void handleActivityResultIgnoresBadResults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> bought = new ArrayList<>();
        // Purchase data naming the product, without any response code.
        Intent noCode = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"remove_ads\"}");
        Intent good = new Intent(noCode).putExtra("RESPONSE_CODE", 0L);

        // Each call differs in one point: a cancelled result code, response code 7 as a long, 1 as
        // an int, and no response code at all.
        InAppPurchaseUIHelper.handleActivityResult(activity, Activity.RESULT_CANCELED, good, false, bought::add);
        InAppPurchaseUIHelper.handleActivityResult(activity, Activity.RESULT_OK, new Intent(good).putExtra("RESPONSE_CODE", 7L), false, bought::add);
        InAppPurchaseUIHelper.handleActivityResult(activity, Activity.RESULT_OK, new Intent(good).putExtra("RESPONSE_CODE", 1), false, bought::add);
        InAppPurchaseUIHelper.handleActivityResult(activity, Activity.RESULT_OK, noCode, false, bought::add);
        assertTrue(bought.isEmpty());

        // a response code stored as an int is read too
        InAppPurchaseUIHelper.handleActivityResult(activity, Activity.RESULT_OK, new Intent(good).putExtra("RESPONSE_CODE", 0), false, bought::add);
        assertEquals(List.of("remove_ads"), bought);
    }
}
