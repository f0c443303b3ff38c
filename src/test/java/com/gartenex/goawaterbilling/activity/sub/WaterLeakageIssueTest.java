/*
 * Checks the water-leakage complaint screen, built with complaintExtras(false). A chosen leak type
 * is posted to insertComplainDetails.php with the consumer, typeID 2, the leakage description and
 * the address, and a Success answer leads to ConsumerDetails with isSuccess set. Choosing Other
 * shows a free-text box and sends its text in place of a sub-description. Back and the toolbar
 * arrow both return to ReportIssue, and only back carries isNoBill.
 */
package com.gartenex.goawaterbilling.activity.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.ServerTest;
import com.gartenex.goawaterbilling.activity.main.ConsumerDetails;
import com.gartenex.goawaterbilling.activity.main.ReportIssue;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WaterLeakageIssueTest extends ServerTest {

    /**
     * As a field initialiser this runs for each new test instance JUnit creates, so no test sees
     * another's checked buttons or finishing state.
     */
    private final WaterLeakageIssue activity =
            Robolectric.buildActivity(WaterLeakageIssue.class, complaintExtras(false)).setup().get();

    /**
     * Shared tail of both submit tests: answerStatus comes before the click so the answer is set
     * before anything is posted, and the fields asserted here are common to every leak type.
     */
    private Map<String, String> complainAndTakeForm() throws InterruptedException {
        answerStatus("Success");
        click(activity, R.id.submit);
        confirm();
        Map<String, String> form = takeForm("insertComplainDetails.php");
        assertEquals("60001234", form.get("consID"));
        assertEquals("2", form.get("typeID"));
        assertEquals(activity.getString(R.string.water_leakage), form.get("descName"));
        assertEquals("House 12, Porvorim", form.get("cAddress"));
        // Waiting until isFinishing holds means the answer has been handled before callers read
        // the next started intent.
        idleUntil(activity::isFinishing);
        return form;
    }

    @Test
    public void aConfirmedComplaintIsPostedAndLeadsBackWithSuccess() throws InterruptedException {
        click(activity, R.id.rb_pipe_leakage);
        Map<String, String> form = complainAndTakeForm();

        assertEquals(activity.getString(R.string.pipe_leakage), form.get("subDescName"));
        Intent next = nextStarted();
        assertEquals(ConsumerDetails.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSuccess", false));
    }

    @Test
    public void otherAloneShowsTheTextBoxAndSendsItsText() throws InterruptedException {
        View other = activity.findViewById(R.id.et_other);
        assertEquals(View.GONE, other.getVisibility());
        click(activity, R.id.rb_other);
        assertEquals(View.VISIBLE, other.getVisibility());
        // Picking another type hides the box and unchecks Other, so the choices behave as one
        // group.
        click(activity, R.id.rb_meter_leakage);
        assertEquals(View.GONE, other.getVisibility());
        assertFalse(((RadioButton) activity.findViewById(R.id.rb_other)).isChecked());
        click(activity, R.id.rb_other);
        ((EditText) other).setText("Leak under the road");

        Map<String, String> form = complainAndTakeForm();
        assertEquals("Leak under the road", form.get("additional"));
        // With Other chosen, the posted form has no subDescName key at all, not merely an empty
        // value.
        assertFalse(form.containsKey("subDescName"));
    }

    @Test
    public void backAndTheToolbarArrowReturnToTheIssueMenu() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = nextStarted();
        assertEquals(ReportIssue.class.getName(), back.getComponent().getClassName());
        assertEquals("60001234", back.getStringExtra("consumerID"));
        assertTrue(back.hasExtra("isNoBill"));

        clickToolbarArrow(activity);
        Intent up = nextStarted();
        assertEquals(ReportIssue.class.getName(), up.getComponent().getClassName());
        // Back keeps isNoBill while the arrow drops it; only the presence of the extra is checked,
        // not its value.
        assertFalse(up.hasExtra("isNoBill"));
        assertTrue(activity.isFinishing());
    }
}
