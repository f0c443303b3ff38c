/*
 * Entry screen that asks for storage and camera permissions and takes a consumer ID. onCreate
 * requests both permissions together if either is missing; the result callback reports the outcome
 * and, when storage was refused but a rationale may be shown, offers a dialog to ask again. The
 * login button opens ConsumerDetails with the typed ID, but only for IDs that begin with 6.
 */
package com.gartenex.goawaterbilling.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartenex.goawaterbilling.R;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class LoginActivity extends AppCompatActivity {

    /**
     * Tags the permission request so onRequestPermissionsResult can tell its result from others.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Button mButton = findViewById(R.id.loginButton);
        final EditText mEditText = findViewById(R.id.et_cons_id);

        // Checked on every creation; a request is made whenever either permission is still
        // missing.
        if(!checkPermission()){
            requestPermission();
        }
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is passed as typed; an empty ID or one not starting with 6 does nothing
                // and shows no message. Example: 60001234 opens the details screen, 50001234 is
                // ignored.
                String consId = mEditText.getText().toString();
                if(consId.startsWith("6")){
                    Intent intent = new Intent(getApplicationContext(), ConsumerDetails.class);
                    intent.putExtra("consumerID", consId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Make sure it's our original storage and camera permission request
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {

                // Results follow the order of the requested array: index 0 is storage, index 1
                // camera.
                boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean CameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (StoragePermission && CameraPermission) {
                    Snackbar.make(findViewById(android.R.id.content), "Permission Granted", Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(findViewById(android.R.id.content), "Permission Denied", Snackbar.LENGTH_SHORT).show();

                    // The rationale check and runtime request exist only from API 23; on older
                    // versions a denial just shows the snackbar.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                            // OK re-requests both permissions with the same code, so the answer
                            // returns to this method; Cancel closes the dialog without asking
                            // again.
                            showMessageOKCancel(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA},
                                                PERMISSION_REQUEST_CODE);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when both permissions are granted; one missing is enough to trigger a request.
     */
    private boolean checkPermission() {
        int StoragePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);

        int CameraPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                CAMERA);

        return StoragePermissionResult == PackageManager.PERMISSION_GRANTED && CameraPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA},
                PERMISSION_REQUEST_CODE);

    }

    /**
     * Dialog whose positive button runs the given listener; the negative button only dismisses it.
     */
    private void showMessageOKCancel(DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(LoginActivity.this)
                .setMessage("You need to allow access to both the permissions")
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
