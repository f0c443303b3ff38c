/*
 * Tests BillUnderProcess through Robolectric: what each of the three buttons opens, the success
 * message chosen by the incoming extras, and the back key needing a second press within 2 seconds.
 */
package com.gartenex.goawaterbilling.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.ServerTest;
import com.gartenex.goawaterbilling.activity.sub.ReportIssueContact;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BillUnderProcessTest extends ServerTest {

    private static BillUnderProcess start(Intent intent) {
        // setup takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(BillUnderProcess.class, intent).setup().get();
    }

    @Test
    public void theThreeButtonsOpenTheirScreensWithNoBill() {
        BillUnderProcess activity = start(new Intent().putExtra("consumerID", "60001236"));

        click(activity, R.id.pwdInfoButton);
        // Only the target is checked for this button; the other two must also pass consumerID and
        // isNoBill true.
        assertEquals(PwdInfo.class.getName(), nextStarted().getComponent().getClassName());
        Class<?>[] screens = {RegisterForNotifications.class, ReportIssueContact.class};
        int[] buttons = {R.id.registerButton, R.id.reportIssueButton};
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            // nextStarted pops one intent per call, so it is read right after each click.
            Intent opened = nextStarted();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals("60001236", opened.getStringExtra("consumerID"));
            assertTrue(opened.getBooleanExtra("isNoBill", false));
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void comingBackWithSuccessOrRegisteredShowsItsMessage() {
        BillUnderProcess complained = start(new Intent().putExtra("isSuccess", true));
        assertEquals(View.VISIBLE, complained.findViewById(R.id.frame_layout_success).getVisibility());
        assertEquals(complained.getString(R.string.complain_success), text(complained, R.id.tvSuccessMsg));

        BillUnderProcess registered = start(new Intent().putExtra("isRegister", true));
        assertEquals(registered.getString(R.string.register_success), text(registered, R.id.tvSuccessMsg));
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithin2Seconds() {
        BillUnderProcess activity = start(new Intent().putExtra("isSuccess", true));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // The first press also hides the success message.
        assertEquals(View.GONE, activity.findViewById(R.id.frame_layout_success).getVisibility());
        // 2100 ms passes the 2-second window, so the next press counts as a first press again and
        // the screen stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());

        // Sent at once after that press, inside the window, so this one finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
