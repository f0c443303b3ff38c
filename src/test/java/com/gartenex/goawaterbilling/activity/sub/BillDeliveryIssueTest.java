/*
 * Tests the bill-delivery complaint. Choosing the not-received reason, submitting and confirming
 * posts the complaint form; on Success the screen returns to ConsumerDetails with isSuccess set.
 * Submitting with no reason only shows a warning, opens no dialog and sends nothing.
 */
package com.gartenex.goawaterbilling.activity.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.ServerTest;
import com.gartenex.goawaterbilling.activity.main.ConsumerDetails;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class BillDeliveryIssueTest extends ServerTest {

    /**
     * JUnit makes a new test instance per test, so each test gets a fresh screen; isNoBill is
     * false, so success leads to ConsumerDetails rather than BillUnderProcess.
     */
    private final BillDeliveryIssue activity =
            Robolectric.buildActivity(BillDeliveryIssue.class, complaintExtras(false)).setup().get();

    @Test
    public void aConfirmedComplaintIsPostedAndLeadsBackWithSuccess() throws InterruptedException {
        answerStatus("Success");
        click(activity, R.id.rb_noCopy);
        click(activity, R.id.submit);
        confirm();

        Map<String, String> form = takeForm("insertComplainDetails.php");
        assertEquals("60001234", form.get("consID"));
        // typeID is "2" in every complaint test in these files: bill delivery, faulty meter and no
        // water alike.
        assertEquals("2", form.get("typeID"));
        assertEquals(activity.getString(R.string.bill_not_delivered), form.get("descName"));
        assertEquals(activity.getString(R.string.not_received), form.get("subDescName"));
        // This reason sends no additional field in the form.
        assertFalse(form.containsKey("additional"));
        assertEquals("Asha Naik", form.get("cName"));
        assertEquals("9876543210", form.get("cContactNo"));
        assertEquals("House 12, Porvorim", form.get("cAddress"));
        idleUntil(activity::isFinishing);
        Intent next = nextStarted();
        assertEquals(ConsumerDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("60001234", next.getStringExtra("consumerID"));
        assertTrue(next.getBooleanExtra("isSuccess", false));
    }

    @Test
    public void withNoReasonChosenSubmitOnlyWarns() {
        click(activity, R.id.submit);

        assertEquals(activity.getString(R.string.option_select_message), text(activity, R.id.tvOptionNotSelected));
        // No dialog at all means the confirmation step was never reached.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, server.getRequestCount());
    }
}
