/*
 * Tests that BillViewActivity posts the consumer ID to FetchConsBillDetails.php and fills each
 * bill field from the billedData answer, including how the sign of Arrear_Credit splits it between
 * arrears and credits.
 */
package com.gartenex.goawaterbilling.activity.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillViewActivityTest extends ServerTest {

    /** Answers a bill with this Arrear_Credit, opens the bill of 60001234 and waits until it shows. */
    private BillViewActivity showBill(String arrearCredit) throws InterruptedException {
        // Queued before the activity is built, since setup already sends the request and the
        // server answers in queue order.
        answer("{\"billedData\":[{\"Cons_Id\":\"1234\",\"code_split2_zone\":\"Z07\",\"code_split3_cons_code\":\"0451\","
                + "\"Name\":\"Asha Naik\",\"Add1\":\"House 12\",\"Add2\":\"Main Road\",\"Add3\":\"Porvorim\","
                + "\"Bill_Num\":\"B-2026-0001\",\"Issue_Date\":\"2026-11-30\",\"From_Date\":\"2026-10-01\","
                + "\"Last_Payment_Dat\":\"2026-12-20\",\"Cycle_Period\":\"60\",\"Current_Reading\":\"1520\","
                + "\"Previous_Reading\":\"1480\",\"Units_Billed\":\"40\",\"Additional_Units\":\"2\","
                + "\"Water_Charges\":\"320.00\",\"Sewage_Charge\":\"64.00\",\"Meter_Rent1\":\"15.00\","
                + "\"inspectCharge\":\"10.00\",\"Sundry_Charges\":\"5.00\",\"Arrear_Credit\":\"" + arrearCredit + "\","
                + "\"Total_Bill_Amt\":\"519.00\"}]}");
        BillViewActivity activity = Robolectric.buildActivity(BillViewActivity.class,
                new Intent().putExtra("consumerID", "60001234")).setup().get();
        assertEquals("60001234", takeForm("FetchConsBillDetails.php").get("ConsumerId"));
        // Waits on the main looper for the answer; the bill amount turning non-empty marks the
        // fields as filled.
        idleUntil(() -> !text(activity, R.id.tvBillAmount).isEmpty());
        return activity;
    }

    @Test
    public void fillsEveryFieldOfTheBill() throws InterruptedException {
        BillViewActivity activity = showBill("120");

        // The ID shown is the one passed in the intent, not the shorter Cons_Id in the answer.
        assertEquals("60001234", text(activity, R.id.tvConsId));
        // The code joins zone and consumer code with a space, and the address joins its three
        // lines the same way.
        assertEquals("Z07 0451", text(activity, R.id.tvConsCode));
        assertEquals("Asha Naik", text(activity, R.id.tvConsName));
        assertEquals("House 12 Main Road Porvorim", text(activity, R.id.tvConsAddress));
        assertEquals("B-2026-0001", text(activity, R.id.tvBillNumber));
        // Dates arrive as year-month-day and are shown as day-month-year; the period runs from
        // From_Date to Issue_Date joined by TO.
        assertEquals("30-11-2026", text(activity, R.id.tvIssueDate));
        assertEquals("01-10-2026 TO 30-11-2026", text(activity, R.id.tvPeriod));
        assertEquals("60", text(activity, R.id.tvDays));
        assertEquals("20-12-2026", text(activity, R.id.tvDueDate));
        assertEquals("1520", text(activity, R.id.tvCurrentReading));
        assertEquals("1480", text(activity, R.id.tvPreviousReading));
        assertEquals("40", text(activity, R.id.tvUnitsBilled));
        assertEquals("2", text(activity, R.id.tvAddUnits));
        assertEquals("320.00", text(activity, R.id.tvWaterCharges));
        assertEquals("64.00", text(activity, R.id.tvSewageCharges));
        assertEquals("15.00", text(activity, R.id.tvMeterRent));
        assertEquals("10.00", text(activity, R.id.tvInspectionCharges));
        assertEquals("5.00", text(activity, R.id.tvSundryCharges));
        // A positive Arrear_Credit of 120 fills arrears and leaves credits at 0.
        assertEquals("120", text(activity, R.id.tvArrears));
        assertEquals("0", text(activity, R.id.tvCredits));
        assertEquals("519.00", text(activity, R.id.tvBillAmount));
    }

    @Test
    public void aNegativeArrearCreditIsShownAsACredit() throws InterruptedException {
        BillViewActivity activity = showBill("-150");

        // A negative value goes to credits with its minus sign kept, and arrears stay empty.
        assertEquals("", text(activity, R.id.tvArrears));
        assertEquals("-150", text(activity, R.id.tvCredits));
    }
}
