/*
 * Shared base for screen tests that talk to the server. Each test gets a fresh mock server on a
 * free port, and server.url makes MySingleton's URL rewrite send every request there with its path
 * kept, so takeRequest can check the endpoint. Tests queue answers with answer or answerStatus
 * before the request is sent, read what was sent with takeRequest or takeForm, and drive the main
 * looper with idleUntil, shows or confirm so Volley's callbacks run.
 */
package com.gartenex.goawaterbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs each test against a mock web server that the server.url setting points the app at, and
 * waits on the main looper for the answers Volley delivers there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected MockWebServer server;

    @Before
    public void startServer() throws IOException {
        server = new MockWebServer();
        server.start();
        // Set before any activity is built, and MySingleton reads it on every request rather than
        // once.
        System.setProperty("server.url", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() throws IOException {
        // Cleared so later tests in the same process are not sent to a port that is shut.
        System.clearProperty("server.url");
        server.shutdown();
    }

    protected void answer(String json) {
        // Answers are served in the order queued, one per request.
        server.enqueue(new MockResponse().setBody(json));
    }

    protected void answerStatus(String queryStatus) {
        // Wraps one status in the ComplainData array that complaint screens read, e.g. Success
        // gives {"ComplainData":[{"QueryStatus":"Success"}]}.
        answer("{\"ComplainData\":[{\"QueryStatus\":\"" + queryStatus + "\"}]}");
    }

    protected RecordedRequest takeRequest(String path) throws InterruptedException {
        // Returns null after 10 seconds with no request, which the next line turns into a failed
        // assertion.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        assertEquals("/ConsumerApp/admin/app/" + path, request.getPath());
        return request;
    }

    /** The form fields of the next request, which must go to the given endpoint. */
    protected Map<String, String> takeForm(String path) throws InterruptedException {
        Map<String, String> form = new HashMap<>();
        // An empty body splits to one empty string, which the check below skips, giving an empty
        // map.
        for (String pair : takeRequest(path).getBody().readUtf8().split("&")) {
            if (!pair.isEmpty()) {
                // The limit of 2 keeps any '=' inside the value.
                String[] kv = pair.split("=", 2);
                // Plus becomes a space before Uri.decode, which does not do that itself; doing it
                // first keeps an encoded %2B as a literal plus, so Water+Leakage%2B reads back as
                // Water Leakage+.
                form.put(Uri.decode(kv[0]), Uri.decode(kv[1].replace('+', ' ')));
            }
        }
        return form;
    }

    protected static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        // Volley delivers on the main looper, which Robolectric runs only when idled, so each pass
        // idles it and sleeps 10 ms to give the network thread time.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The type and size of an image's bytes, read without decoding its pixels. */
    protected static BitmapFactory.Options imageBounds(byte[] image) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With this set, decodeByteArray returns no bitmap but fills outWidth, outHeight and
        // outMimeType.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
        return bounds;
    }

    protected static Intent nextStarted() {
        // Each call removes the intent it returns, so successive calls walk the started activities
        // in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** True when a shown view in the activity's window (a Snackbar's among them) has this text. */
    protected static boolean shows(Activity activity, String text) {
        // Idles first so posted work, such as a Snackbar appearing, has run before the search.
        shadowOf(Looper.getMainLooper()).idle();
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // isShown also needs every ancestor visible; a hidden match returns false here, but
            // the parent loop goes on to its siblings.
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Clicks the arrow of the screen's toolbar. */
    protected static void clickToolbarArrow(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        fail("the toolbar has no arrow");
    }

    /** The extras ReportIssue hands each complaint screen. */
    protected static Intent complaintExtras(boolean isNoBill) {
        return new Intent().putExtra("consumerID", "60001234").putExtra("cName", "Asha Naik")
                .putExtra("cContactNo", "9876543210").putExtra("cAddress", "House 12, Porvorim")
                .putExtra("isNoBill", isNoBill);
    }

    /** Answers Yes to the confirmation dialog that is showing. */
    protected static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirmation was asked for", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
