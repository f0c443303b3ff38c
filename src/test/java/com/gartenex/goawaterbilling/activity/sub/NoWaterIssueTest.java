/*
 * Tests the no-water complaint for a consumer with no bill. complain picks the inconsistent-supply
 * reason, submits, confirms, checks the posted form and waits for the screen to finish. It returns
 * the intent that opens BillUnderProcess, which carries no consumer ID. The two tests differ only
 * in the server status, which decides whether isSuccess is set.
 */
package com.gartenex.goawaterbilling.activity.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.ServerTest;
import com.gartenex.goawaterbilling.activity.main.BillUnderProcess;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoWaterIssueTest extends ServerTest {

    /**
     * complaintExtras(true) marks the consumer as having no bill, which sends the screen back to
     * BillUnderProcess rather than ConsumerDetails.
     */
    private final NoWaterIssue activity =
            Robolectric.buildActivity(NoWaterIssue.class, complaintExtras(true)).setup().get();

    private Intent complain(String queryStatus) throws InterruptedException {
        // The status reply is queued first so it is waiting when the complaint is posted.
        answerStatus(queryStatus);
        click(activity, R.id.rb_inconsistent);
        click(activity, R.id.submit);
        confirm();

        Map<String, String> form = takeForm("insertComplainDetails.php");
        assertEquals("60001234", form.get("consID"));
        assertEquals("2", form.get("typeID"));
        assertEquals(activity.getString(R.string.no_water), form.get("descName"));
        assertEquals(activity.getString(R.string.inconsistent), form.get("subDescName"));
        assertEquals("Asha Naik", form.get("cName"));
        idleUntil(activity::isFinishing);
        Intent next = nextStarted();
        assertEquals(BillUnderProcess.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("consumerID"));
        return next;
    }

    @Test
    public void withNoBillAConfirmedComplaintLeadsBackToBillUnderProcessWithSuccess() throws InterruptedException {
        assertTrue(complain("Success").getBooleanExtra("isSuccess", false));
    }

    @Test
    public void aStatusOtherThanSuccessLeadsBackWithoutIt() throws InterruptedException {
        // For "Failed" the extra must be absent, not merely false.
        assertFalse(complain("Failed").hasExtra("isSuccess"));
    }
}
