/*
 * Collects a consumer's contact details before an issue report and passes them on. onCreate reads
 * the consumer ID and the no-bill flag from the launching intent, prefills the ID field and
 * registers a ten-digit phone check. The submit button forwards all four fields plus the flag to
 * ReportIssue, but only when that check passes. Back navigation, from either the toolbar arrow or
 * the device key, uses the same flag to pick the previous screen: BillUnderProcess when it is set,
 * otherwise ConsumerDetails with the consumer ID.
 */
package com.gartenex.goawaterbilling.activity.sub;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.activity.main.BillUnderProcess;
import com.gartenex.goawaterbilling.activity.main.ConsumerDetails;
import com.gartenex.goawaterbilling.activity.main.ReportIssue;

public class ReportIssueContact extends AppCompatActivity {

    /**
     * Stays null until the intent carries a consumerID extra; it is handed back to ConsumerDetails
     * on back navigation.
     */
    String consID = null;
    /**
     * Picks the screen that back navigation returns to, and is forwarded to ReportIssue on submit.
     */
    boolean isNoBill = false;
    EditText etConsId, etName, etPhone, etAddress;
    Button submitButton;
    private AwesomeValidation awesomeValidation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_issue_contact);

        // With no extras at all, both fields keep their defaults, so back navigation leads to
        // ConsumerDetails with a null ID.
        Bundle activityBundle = getIntent().getExtras();
        if (activityBundle != null) {
            consID = activityBundle.getString("consumerID");
            isNoBill = activityBundle.getBoolean("isNoBill");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_report_issue_contact));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goBack;
                if (isNoBill) {
                    goBack = new Intent(getApplicationContext(), BillUnderProcess.class);
                }
                else {
                    goBack = new Intent(getApplicationContext(), ConsumerDetails.class);
                    goBack.putExtra("consumerID", consID);
                }
                // Request code 100 is passed, then finish() removes this screen so that going back
                // from the opened screen does not land here again.
                startActivityForResult(goBack, 100);
                finish();
            }
        });

        etConsId = findViewById(R.id.et_cons_id);
        etName = findViewById(R.id.et_Name);
        etPhone = findViewById(R.id.et_phone);
        etAddress = findViewById(R.id.et_email);
        submitButton = findViewById(R.id.submit);

        if (consID != null) {
            etConsId.setText(consID);
        }

        // Only the phone field is validated. It must be exactly ten digits with a first digit from
        // 2 to 9: 9876543210 passes, while 1234567890 (first digit 1) and 98765 (too short) fail.
        awesomeValidation.addValidation(this, R.id.et_phone, "^[2-9]{1}[0-9]{9}$", R.string.phone_error);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (awesomeValidation.validate()) {
                    Intent goToReportIssue = new Intent(getApplicationContext(), ReportIssue.class);
                    goToReportIssue.putExtra("isNoBill", isNoBill);
                    // The ID sent is whatever the field holds at submit time, which can differ
                    // from the prefilled consID if the user edited it.
                    goToReportIssue.putExtra("consumerID", etConsId.getText().toString());
                    goToReportIssue.putExtra("cName", etName.getText().toString());
                    goToReportIssue.putExtra("cContactNo", etPhone.getText().toString());
                    goToReportIssue.putExtra("cAddress", etAddress.getText().toString());
                    startActivity(goToReportIssue);
                    finish();

                }
                else {
                    // The validation style also marks the failing field, and this toast adds a
                    // general message.
                    Toast.makeText(getApplicationContext(), "Enter correct details", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Build.VERSION.SDK is a string, so it is parsed before the comparison; when the parsed
        // value is 5 or less, the key goes straight to the default handling.
        if(Integer.parseInt(Build.VERSION.SDK) > 5)
        {
            // Only a first, non-repeated back press is routed to onBackPressed and consumed;
            // repeats from a held key fall through to super.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                Log.d("CDA", "onKeyDown Called");
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        Intent goBack;
        if (isNoBill) {
            goBack = new Intent(getApplicationContext(), BillUnderProcess.class);
            // In this branch isNoBill is always true, so BillUnderProcess receives true for that
            // extra.
            goBack.putExtra("isNoBill", isNoBill);
        }
        else {
            goBack = new Intent(getApplicationContext(), ConsumerDetails.class);
            goBack.putExtra("consumerID", consID);
        }
        startActivityForResult(goBack, 100);
        finish();
    }
}
