/*
 * Tests the faulty-meter complaint, which adds a photo to the usual form. Setup clears
 * FileProvider's cached roots, grants storage and camera, registers a fake camera activity for
 * image capture and starts the screen. takePhoto then plays that camera: it reads the content URI
 * the screen asked to have written, writes a 1200x900 JPEG there on success, and returns the
 * result code. The main test parses the multipart upload, checking the fields, a timestamped file
 * name and a photo scaled to 600x450. Other tests cover a missing reason or photo, cancelled
 * captures, a photo deleted before upload, and denied permissions.
 */
package com.gartenex.goawaterbilling.activity.sub;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.ServerTest;
import com.gartenex.goawaterbilling.activity.main.ConsumerDetails;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadow replaces MediaStore's getBitmap for this class, and native graphics mode gives real
 * JPEG encoding and decoding with real pixel sizes.
 */
@Config(shadows = MeterFaultyIssueTest.PhotoFromFile.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeterFaultyIssueTest extends ServerTest {

    /**
     * Loads the photo from its file and throws when there is none, as Android does; Robolectric's
     * own gives a blank 100x100 bitmap.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class PhotoFromFile {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream photo = new FileInputStream(uri.getPath())) {
                return BitmapFactory.decodeStream(photo);
            }
        }
    }

    private MeterFaultyIssue activity;

    @Before
    public void startWithACameraApp() throws ReflectiveOperationException {
        // FileProvider keeps the folders of its first use, while Robolectric gives each test its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        // The package and class only have to exist in the shadow package manager; resolving
        // ACTION_IMAGE_CAPTURE to them lets the screen find a camera app.
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents resolve only to filters that include CATEGORY_DEFAULT, so without it
        // the capture intent would match nothing.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(camera, capture);
        activity = Robolectric.buildActivity(MeterFaultyIssue.class, complaintExtras(false)).setup().get();
    }

    /** Plays the camera app: a 1200x900 JPEG written where the capture asks, then its answer. */
    private void takePhoto(int resultCode) throws IOException {
        click(activity, R.id.btClickMeterPhoto);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // EXTRA_OUTPUT is where the camera must write; a content URI under the app's own authority
        // shows the screen shares its file through FileProvider.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.gartenex.goawaterbilling", output.getAuthority());
        if (resultCode == Activity.RESULT_OK) {
            // Writing through the content resolver stores the JPEG in the file the provider URI
            // maps to.
            try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // A null data intent matches captures that use EXTRA_OUTPUT, where the photo is in the
        // file rather than in the result.
        shadowOf(activity).receiveResult(capture.intent, resultCode, null);
    }

    @Test
    public void aReasonAndAMeterPhotoAreUploadedAndLeadBackWithSuccess() throws Exception {
        takePhoto(Activity.RESULT_OK);
        assertEquals(activity.getString(R.string.photo_clicked_message), text(activity, R.id.tvPhotoCaptureStatus));
        click(activity, R.id.rb_damaged);
        click(activity, R.id.submit);
        // Waits until the latest dialog is no longer the progress dialog, that is, until the photo
        // work is done and the confirmation is up.
        idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // Queued after the wait and before confirming, so it is ready for the upload that
        // confirming sends.
        answerStatus("Success");
        confirm();

        RecordedRequest request = takeRequest("uploadMeterPhoto.php");
        // The boundary comes from the Content-Type header and is needed to split the body into its
        // parts.
        String boundary = MediaType.get(request.getHeader("Content-Type")).parameter("boundary");
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] photo = null;
        try (MultipartReader reader = new MultipartReader(request.getBody(), boundary)) {
            for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
                String disposition = part.headers().get("Content-Disposition");
                // The pic part holds the photo; every other part is a text field keyed by its
                // disposition name.
                if (disposition.contains("name=\"pic\"")) {
                    // Example: 'form-data; name="pic"; filename="a.jpg"' becomes "a.jpg".
                    fileName = disposition.replaceAll(".*filename=\"([^\"]*)\".*", "$1");
                    photo = part.body().readByteArray();
                } else {
                    // Example: 'form-data; name="consID"' becomes the key "consID".
                    fields.put(disposition.replaceAll(".*name=\"([^\"]*)\".*", "$1"), part.body().readUtf8());
                }
            }
        }
        assertEquals("60001234", fields.get("consID"));
        assertEquals("2", fields.get("typeID"));
        assertEquals(activity.getString(R.string.meter_faulty), fields.get("descName"));
        assertEquals(activity.getString(R.string.damaged), fields.get("subDescName"));
        assertEquals("Asha Naik", fields.get("cName"));
        assertEquals("9876543210", fields.get("cContactNo"));
        assertEquals("House 12, Porvorim", fields.get("cAddress"));
        // The expected name is three two-digit groups joined by hyphens, a space, three two-digit
        // groups joined by colons, and then _60001234.jpg.
        assertTrue(fileName, fileName.matches("\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d_60001234\\.jpg"));
        BitmapFactory.Options jpeg = imageBounds(photo);
        assertEquals("image/jpeg", jpeg.outMimeType);
        // The 1200x900 capture arrives as 600x450, scaled down while keeping its 4:3 shape.
        assertEquals(600, jpeg.outWidth);
        assertEquals(450, jpeg.outHeight);

        idleUntil(activity::isFinishing);
        Intent next = nextStarted();
        assertEquals(ConsumerDetails.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSuccess", false));
    }

    @Test
    public void submitWithAPartMissingWarnsOfIt() {
        // With neither a reason nor a photo, both warnings appear at once.
        click(activity, R.id.submit);
        assertEquals(activity.getString(R.string.option_select_message), text(activity, R.id.tvOptionNotSelected));
        assertEquals(activity.getString(R.string.photo_not_clicked_message), text(activity, R.id.tvPhotoCaptureStatus));

        click(activity, R.id.rb_invisible);
        click(activity, R.id.submit);
        // Choosing a reason clears the reason warning to an empty string, while the photo warning
        // stays.
        assertEquals("", text(activity, R.id.tvOptionNotSelected));
        assertEquals(activity.getString(R.string.photo_not_clicked_message), text(activity, R.id.tvPhotoCaptureStatus));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aCancelledCaptureChangesNothing() throws IOException {
        // A cancelled first capture leaves the status text empty rather than showing a warning.
        takePhoto(Activity.RESULT_CANCELED);
        assertEquals("", text(activity, R.id.tvPhotoCaptureStatus));

        click(activity, R.id.rb_damaged);
        click(activity, R.id.submit);
        assertEquals(activity.getString(R.string.photo_not_clicked_message), text(activity, R.id.tvPhotoCaptureStatus));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aCancelledRetakeAsksForANewPhoto() throws IOException {
        takePhoto(Activity.RESULT_OK);
        // A cancelled retake must drop the earlier photo, so submitting warns again and opens no
        // dialog.
        takePhoto(Activity.RESULT_CANCELED);
        assertEquals(activity.getString(R.string.photo_not_clicked_message), text(activity, R.id.tvPhotoCaptureStatus));

        click(activity, R.id.rb_damaged);
        click(activity, R.id.submit);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPhotoThatCanNoLongerBeReadMustBeTakenAgain() throws IOException {
        takePhoto(Activity.RESULT_OK);
        // image is the file the capture wrote; deleting it leaves nothing for the shadowed
        // getBitmap to open.
        assertTrue(activity.image.delete());
        click(activity, R.id.rb_damaged);
        click(activity, R.id.submit);
        // Waits for the progress dialog to close; it must remain the latest dialog, so no
        // confirmation follows it.
        idleUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());

        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertEquals(activity.getString(R.string.photo_not_clicked_message), text(activity, R.id.tvPhotoCaptureStatus));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void withoutPermissionsThePhotoButtonAsksForThem() {
        // Takes back the permissions granted in setup, so the photo button must ask for them
        // again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        click(activity, R.id.btClickMeterPhoto);
        assertEquals("Cannot process your request", ShadowToast.getTextOfLatestToast());

        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA},
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Both results are denials, given in the same order as the names.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        assertTrue(shows(activity, "Permission Denied"));
    }
}
