/*
 * Checks the issue menu. For each of its four buttons a fresh menu is started with the shared
 * complaint extras. The issue screen it opens must receive the consumer ID, name, contact number,
 * address and isNoBill flag, and the menu itself must finish.
 */
package com.gartenex.goawaterbilling.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.ServerTest;
import com.gartenex.goawaterbilling.activity.sub.BillDeliveryIssue;
import com.gartenex.goawaterbilling.activity.sub.MeterFaultyIssue;
import com.gartenex.goawaterbilling.activity.sub.NoWaterIssue;
import com.gartenex.goawaterbilling.activity.sub.WaterLeakageIssue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportIssueTest extends ServerTest {

    @Test
    public void eachIssueOpensItsScreenWithTheContact() {
        Class<?>[] screens = {WaterLeakageIssue.class, BillDeliveryIssue.class, NoWaterIssue.class, MeterFaultyIssue.class};
        int[] buttons = {R.id.issueLeakageButton, R.id.issueDeliveryButton, R.id.issueWaterButton, R.id.issueMeterButton};
        for (int i = 0; i < buttons.length; i++) {
            // A new menu is built for each button, since every click finishes the menu it was made
            // on.
            ReportIssue menu = Robolectric.buildActivity(ReportIssue.class, complaintExtras(true)).setup().get();
            click(menu, buttons[i]);
            Intent opened = nextStarted();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals("60001234", opened.getStringExtra("consumerID"));
            assertEquals("Asha Naik", opened.getStringExtra("cName"));
            assertEquals("9876543210", opened.getStringExtra("cContactNo"));
            assertEquals("House 12, Porvorim", opened.getStringExtra("cAddress"));
            // complaintExtras(true) sets isNoBill, so the flag must reach every issue screen
            // unchanged.
            assertTrue(opened.getBooleanExtra("isNoBill", false));
            assertTrue(menu.isFinishing());
        }
    }
}
