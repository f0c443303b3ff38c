/*
 * Checks the launcher screen's permission handling and its consumer-ID gate. startAndAnswer builds
 * the screen, and answerPermissionRequest then intercepts the storage and camera request the
 * screen starts and feeds back the chosen grant results through Robolectric's result path. The
 * tests read the toast or dialog that follows, and check that only an ID beginning with 6 opens
 * the consumer details screen.
 */
package com.gartenex.goawaterbilling.activity.main;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends ServerTest {

    /**
     * Order matters: the request is compared with assertArrayEquals, and results are given back in
     * the same storage-then-camera order.
     */
    private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, CAMERA};

    private LoginActivity activity;

    /** Starts the launcher activity and answers the permission request it makes. */
    private void startAndAnswer(int storage, int camera) {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        answerPermissionRequest(storage, camera);
    }

    private void answerPermissionRequest(int storage, int camera) {
        // Robolectric models a permission request as an activity started for result with the
        // ACTION_REQUEST_PERMISSIONS action, which lets the test read it and answer it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertArrayEquals(PERMISSIONS, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Names and results sit at matching positions, so storage is index 0 and camera is index
        // 1.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{storage, camera}));
    }

    @Test
    public void anIdStartingWith6OpensItsDetailsAndAnyOtherDoesNothing() {
        startAndAnswer(PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertTrue(shows(activity, "Permission Granted"));
        // The permission request also counts as a started activity, so it is consumed here; the
        // next nextStarted call then sees the screen opened by the login button.
        nextStarted(); // the permission request itself
        EditText consId = activity.findViewById(R.id.et_cons_id);

        consId.setText("60001234");
        click(activity, R.id.loginButton);
        Intent started = nextStarted();
        assertEquals(ConsumerDetails.class.getName(), started.getComponent().getClassName());
        assertEquals("60001234", started.getStringExtra("consumerID"));

        // "12345" does not begin with 6, so pressing login must start nothing.
        consId.setText("12345");
        click(activity, R.id.loginButton);
        assertNull(nextStarted());
    }

    @Test
    public void aDenialIsShownAndTheRationaleAsksAgain() {
        // With the rationale flag set for storage, the denial is expected to bring up an
        // explanation dialog whose positive button asks again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        startAndAnswer(PERMISSION_GRANTED, PERMISSION_DENIED);
        assertTrue(shows(activity, "Permission Denied"));

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the effects of the dialog click, so the fresh permission request exists
        // before it is answered.
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissionRequest(PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertTrue(shows(activity, "Permission Granted"));
    }
}
