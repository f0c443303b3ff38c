/*
 * Drives the consumer details screen under Robolectric against the mock web server it inherits
 * from ServerTest. A shared helper starts the screen for consumer 60001234. It then advances the
 * main looper past a 2 s delay so the lookup is posted, and only after that enqueues the server's
 * answer, so the waiting state can be checked before any reply lands. Each test then idles until
 * the screen reacts and checks one outcome: the consumer fields, the no-bill panel, the error
 * panel, the success messages carried in by extras, or the screen that each button or Back opens.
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

import com.android.volley.RequestQueue;
import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.ServerTest;
import com.gartenex.goawaterbilling.Volley.MySingleton;
import com.gartenex.goawaterbilling.activity.sub.ReportIssueContact;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ConsumerDetailsTest extends ServerTest {

    /**
     * setup() takes the activity through create, start and resume, so the returned screen has its
     * views laid out and its startup work already run.
     */
    private static ConsumerDetails start(Intent intent) {
        return Robolectric.buildActivity(ConsumerDetails.class, intent).setup().get();
    }

    /**
     * Starts the screen for 60001234, lets its 2 s delay run out so that it posts, and gives the
     * server's answer only once the shimmer has been seen running while the screen waits.
     */
    private ConsumerDetails fetchFor60001234(MockResponse answer) throws InterruptedException {
        ConsumerDetails activity = start(new Intent().putExtra("consumerID", "60001234"));
        // Idling the main looper for 2 s runs whatever the screen scheduled within that time; the
        // request to the details script is expected only after this delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The ConsumerId field must equal the extra passed in, showing that the ID is forwarded
        // unchanged.
        assertEquals("60001234", takeForm("FetchCosnumerDetails.php").get("ConsumerId"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shimmer_view_container).getVisibility());
        // The answer is enqueued only after the shimmer check, so the screen is seen waiting
        // before any reply can arrive.
        server.enqueue(answer);
        return activity;
    }

    @Test
    public void showsTheConsumerTheServerAnswersFor() throws Exception {
        // Reaches the singleton's private request queue by reflection so the test can record the
        // URL of each finished request; renaming that field makes this throw NoSuchFieldException.
        Field queueField = MySingleton.class.getDeclaredField("mRequestQueue");
        queueField.setAccessible(true);
        RequestQueue queue = (RequestQueue) queueField.get(MySingleton.getInstance(RuntimeEnvironment.getApplication()));
        // A copy-on-write list lets the listener add entries while the test reads them, without
        // extra locking.
        List<String> urls = new CopyOnWriteArrayList<>();
        RequestQueue.RequestFinishedListener<Object> finished = request -> urls.add(request.getUrl());
        queue.addRequestFinishedListener(finished);
        // Example: zone Z07 and code 0451 arrive as separate fields and are expected to be shown
        // joined as "Z07 0451". The ID shown stays 60001234 from the intent, not the server's
        // Cons_Id of 1234.
        ConsumerDetails activity = fetchFor60001234(new MockResponse().setBody("{\"consumerData\":[{\"Cons_Id\":\"1234\","
                + "\"code_split2_zone\":\"Z07\",\"code_split3_cons_code\":\"0451\",\"Name\":\"Asha Naik\"}]}"));

        // Waits on the name text because it is filled from the reply; while it is empty the
        // response has not been handled.
        idleUntil(() -> !text(activity, R.id.tvConsName).isEmpty());
        assertEquals("60001234", text(activity, R.id.tvConsId));
        assertEquals("Z07 0451", text(activity, R.id.tvconsCode1));
        assertEquals("Asha Naik", text(activity, R.id.tvConsName));
        assertEquals(View.GONE, activity.findViewById(R.id.shimmer_view_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frame_layout).getVisibility());
        assertFalse(activity.isNoBill);
        // Detaching the listener keeps the shared singleton queue from holding this test's
        // listener afterwards.
        queue.removeRequestFinishedListener(finished);
        // The first finished request must use HTTPS; passing the URL as the message puts the
        // actual value in any failure report.
        assertTrue(urls.get(0), urls.get(0).startsWith("https://"));
    }

    @Test
    public void noDataShowsTheNoBillPanelAndBackThenOpensBillUnderProcess() throws InterruptedException {
        // A consumerData entry whose Request is "No Data" stands for a consumer with no bill yet.
        ConsumerDetails activity = fetchFor60001234(new MockResponse().setBody("{\"consumerData\":[{\"Request\":\"No Data\"}]}"));

        idleUntil(() -> activity.findViewById(R.id.frame_layout).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_bill_available), text(activity, R.id.tvFrameLayout));
        assertTrue(activity.isNoBill);

        // Back on a no-bill screen must open BillUnderProcess with the ID and isNoBill true, and
        // must finish this screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = nextStarted();
        assertEquals(BillUnderProcess.class.getName(), back.getComponent().getClassName());
        assertEquals("60001234", back.getStringExtra("consumerID"));
        assertTrue(back.getBooleanExtra("isNoBill", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNetworkErrorShowsTheErrorPanel() throws InterruptedException {
        // DISCONNECT_AFTER_REQUEST reads the request and then drops the connection without a
        // response, which the screen must report as a network error.
        ConsumerDetails activity = fetchFor60001234(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));

        idleUntil(() -> activity.findViewById(R.id.frame_layout).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.network_error), text(activity, R.id.tvFrameLayout));
    }

    @Test
    public void comingBackWithSuccessOrRegisteredShowsItsMessage() {
        // No server answer is queued here; the success panel must show from the isSuccess extra
        // alone.
        ConsumerDetails complained = start(new Intent().putExtra("consumerID", "60001234").putExtra("isSuccess", true));
        assertEquals(View.VISIBLE, complained.findViewById(R.id.frame_layout_success).getVisibility());
        assertEquals(complained.getString(R.string.complain_success), text(complained, R.id.tvSuccessMsg));

        ConsumerDetails registered = start(new Intent().putExtra("consumerID", "60001234").putExtra("isRegister", true));
        assertEquals(registered.getString(R.string.register_success), text(registered, R.id.tvSuccessMsg));
    }

    @Test
    public void theFourButtonsOpenTheirScreens() {
        ConsumerDetails activity = start(new Intent().putExtra("consumerID", "60001234"));
        // screens and buttons are parallel arrays: the button at index i must open the screen at
        // index i.
        Class<?>[] screens = {BillViewActivity.class, ReportIssueContact.class, PwdInfo.class, RegisterForNotifications.class};
        int[] buttons = {R.id.viewBillButton, R.id.reportIssueButton, R.id.pwdInfoButton, R.id.registerButton};
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            Intent opened = nextStarted();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // PwdInfo is the one target that is not expected to receive the consumer ID.
            if (screens[i] != PwdInfo.class) {
                assertEquals("60001234", opened.getStringExtra("consumerID"));
            }
        }
    }
}
