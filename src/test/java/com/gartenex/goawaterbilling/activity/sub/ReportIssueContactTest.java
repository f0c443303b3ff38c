/*
 * Fills the ReportIssueContact form with a name, a phone and an address, then checks where submit
 * leads. A phone the form accepts sends every entered value to ReportIssue, along with the
 * consumer ID and the no-bill flag from the starting intent, and finishes the screen. A five-digit
 * phone leaves an error on the phone field and starts nothing.
 */
package com.gartenex.goawaterbilling.activity.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.ServerTest;
import com.gartenex.goawaterbilling.activity.main.ReportIssue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportIssueContactTest extends ServerTest {

    private ReportIssueContact fillAndSubmit(String phone) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled, and each call gets a fresh activity with the same extras.
        ReportIssueContact activity = Robolectric.buildActivity(ReportIssueContact.class,
                new Intent().putExtra("consumerID", "60001236").putExtra("isNoBill", true)).setup().get();
        ((EditText) activity.findViewById(R.id.et_Name)).setText("Meera Gaonkar");
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_email)).setText("Plot 9, Valpoi");
        click(activity, R.id.submit);
        return activity;
    }

    @Test
    public void aValidPhonePassesTheContactOnToTheIssueMenu() {
        ReportIssueContact activity = fillAndSubmit("9876543210");

        Intent menu = nextStarted();
        assertEquals(ReportIssue.class.getName(), menu.getComponent().getClassName());
        assertEquals("60001236", menu.getStringExtra("consumerID"));
        assertEquals("Meera Gaonkar", menu.getStringExtra("cName"));
        assertEquals("9876543210", menu.getStringExtra("cContactNo"));
        assertEquals("Plot 9, Valpoi", menu.getStringExtra("cAddress"));
        // The false default makes a missing isNoBill extra fail, so the flag must really travel
        // from the starting intent.
        assertTrue(menu.getBooleanExtra("isNoBill", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInvalidPhoneShowsItsErrorAndGoesNowhere() {
        ReportIssueContact activity = fillAndSubmit("98765");

        assertEquals(activity.getString(R.string.phone_error), ((EditText) activity.findViewById(R.id.et_phone)).getError().toString());
        // A null here means submit started no activity once the phone error was set.
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }
}
