/*
 * Exercises the notification sign-up form. fillAndSubmit starts the form for consumer 60001234
 * with a chosen isNoBill flag, fills in name, phone and email, and presses submit. The server's
 * status answer decides whether the return trip carries isRegister. Bad input must stop before any
 * request is sent. isNoBill selects whether Back and the toolbar arrow lead to ConsumerDetails or
 * to BillUnderProcess.
 */
package com.gartenex.goawaterbilling.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.ServerTest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterForNotificationsTest extends ServerTest {

    /**
     * Reassigned by each fillAndSubmit call, so a test that calls it twice checks the second
     * screen afterwards.
     */
    private RegisterForNotifications activity;

    private void fillAndSubmit(boolean isNoBill, String phone, String email) {
        activity = Robolectric.buildActivity(RegisterForNotifications.class,
                new Intent().putExtra("consumerID", "60001234").putExtra("isNoBill", isNoBill)).setup().get();
        // The ID field is filled from the consumerID extra, not typed by the user.
        assertEquals("60001234", text(activity, R.id.et_cons_id));
        ((EditText) activity.findViewById(R.id.et_Name)).setText("Asha Naik");
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        click(activity, R.id.submit);
    }

    @Test
    public void goodDetailsAreRegisteredAndLeadBackWithTheMessage() throws InterruptedException {
        // The status answer is queued before submitting so it is ready when the form posts.
        answerStatus("Success");
        fillAndSubmit(false, "9876543210", "asha@example.com");

        Map<String, String> form = takeForm("registrationDetails.php");
        assertEquals("60001234", form.get("consID"));
        assertEquals("Asha Naik", form.get("cName"));
        assertEquals("9876543210", form.get("cPhone"));
        assertEquals("asha@example.com", form.get("cEmail"));
        // The screen finishes only after handling the reply, so waiting on isFinishing puts the
        // intent checks after it.
        idleUntil(activity::isFinishing);
        Intent back = nextStarted();
        assertEquals(ConsumerDetails.class.getName(), back.getComponent().getClassName());
        assertEquals("60001234", back.getStringExtra("consumerID"));
        assertTrue(back.getBooleanExtra("isRegister", false));
    }

    @Test
    public void aBadEmailOrPhoneShowsTheFieldErrorsAndPostsNothing() {
        // Example inputs: "asha@" lacks a domain, and the phone 1234567890 must also fail the
        // screen's check, while 9876543210 in the other tests passes.
        fillAndSubmit(false, "1234567890", "asha@");

        assertEquals(activity.getString(R.string.email_error), ((EditText) activity.findViewById(R.id.et_email)).getError().toString());
        assertEquals(activity.getString(R.string.phone_error), ((EditText) activity.findViewById(R.id.et_phone)).getError().toString());
        assertFalse(activity.isFinishing());
        // A request count of zero shows that validation stops the post entirely.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void withNoBillAFailedStatusLeadsBackToBillUnderProcessWithoutTheMessage() throws InterruptedException {
        answerStatus("Failed");
        fillAndSubmit(true, "9876543210", "asha@example.com");

        // The form is taken but not checked here; the success test already covers its fields.
        takeForm("registrationDetails.php");
        idleUntil(activity::isFinishing);
        Intent back = nextStarted();
        assertEquals(BillUnderProcess.class.getName(), back.getComponent().getClassName());
        // A Failed status still returns to the previous screen, just without the isRegister flag
        // that makes ConsumerDetails show its message.
        assertFalse(back.hasExtra("isRegister"));
    }

    @Test
    public void theToolbarArrowAndBackGoWhereIsNoBillSays() {
        // Empty contact fields are used because only navigation is checked here.
        fillAndSubmit(false, "", "");
        clickToolbarArrow(activity);
        Intent up = nextStarted();
        assertEquals(ConsumerDetails.class.getName(), up.getComponent().getClassName());
        assertEquals("60001234", up.getStringExtra("consumerID"));
        assertTrue(activity.isFinishing());

        fillAndSubmit(true, "", "");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = nextStarted();
        assertEquals(BillUnderProcess.class.getName(), back.getComponent().getClassName());
        // The route back to BillUnderProcess drops the consumer ID, unlike the route to
        // ConsumerDetails.
        assertNull(back.getStringExtra("consumerID"));
        assertTrue(activity.isFinishing());
    }
}
