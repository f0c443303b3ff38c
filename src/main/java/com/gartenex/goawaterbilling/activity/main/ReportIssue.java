/*
 * A menu screen that sends the user on to one of four issue-reporting screens. It takes consumer
 * ID, name, address, contact number and isNoBill from the launching intent. It passes all five on
 * unchanged to whichever issue activity is chosen, then finishes. Back navigation, from the
 * toolbar arrow or the back key, returns to BillUnderProcess when isNoBill is true, or to
 * ConsumerDetails with consumerID otherwise.
 */
package com.gartenex.goawaterbilling.activity.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.activity.sub.BillDeliveryIssue;
import com.gartenex.goawaterbilling.activity.sub.MeterFaultyIssue;
import com.gartenex.goawaterbilling.activity.sub.NoWaterIssue;
import com.gartenex.goawaterbilling.activity.sub.WaterLeakageIssue;

public class ReportIssue extends AppCompatActivity {

    /**
     * All four strings stay null if the intent has no extras or lacks a key, and those nulls are
     * forwarded as they are.
     */
    String consID = null,cName,cAddress,cContactNo;
    boolean isNoBill = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_issue);
        Bundle incomingData = getIntent().getExtras();
        if(incomingData != null){
            consID = incomingData.getString("consumerID");
            cContactNo = incomingData.getString("cContactNo");
            cName = incomingData.getString("cName");
            cAddress = incomingData.getString("cAddress");
            // getBoolean returns false for a missing key, so the ConsumerDetails path is the
            // default.
            isNoBill = incomingData.getBoolean("isNoBill");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_report_issue));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

       Button issueLeakageButton = findViewById(R.id.issueLeakageButton);
       Button issueDeliveryButton = findViewById(R.id.issueDeliveryButton);
       Button issueWaterButton = findViewById(R.id.issueWaterButton);
       Button issueMeterButton = findViewById(R.id.issueMeterButton);

        // One shared listener serves all four buttons and picks the target by view ID.
        issueLeakageButton.setOnClickListener(buttonCLickListener);
        issueDeliveryButton.setOnClickListener(buttonCLickListener);
        issueWaterButton.setOnClickListener(buttonCLickListener);
        issueMeterButton.setOnClickListener(buttonCLickListener);
        // This path starts BillUnderProcess without extras, while onBackPressed adds isNoBill to
        // it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if(isNoBill)
                    intent = new Intent(getApplicationContext(),BillUnderProcess.class);
                else {
                    intent = new Intent(getApplicationContext(), ConsumerDetails.class);
                    intent.putExtra("consumerID", consID);
                }
               startActivityForResult(intent, 100);
                finish();
            }
        });

    }
    /**
     * Created as a field initializer before onCreate runs, but it reads the consumer fields only
     * on click, so it sees the values loaded from the extras.
     */
    View.OnClickListener buttonCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Switching on R.id values needs them to be compile-time constants.
            switch (view.getId()) {
                case R.id.issueLeakageButton:
                    // Every case builds the same five extras; only the target class differs.
                    // Adding a category needs a button lookup, a setOnClickListener call and a new
                    // case.
                    Intent i1 = new Intent(getApplicationContext(),WaterLeakageIssue.class);
                    i1.putExtra("consumerID", consID);
                    i1.putExtra("cName", cName);
                    i1.putExtra("cAddress", cAddress);
                    i1.putExtra("cContactNo", cContactNo);
                    i1.putExtra("isNoBill", isNoBill);
                    startActivity(i1);
                    // Finishing takes this menu off the back stack, so it is not shown again under
                    // the issue screen.
                    finish();
                    break;
                case R.id.issueDeliveryButton:
                    Intent i2 = new Intent(getApplicationContext(),BillDeliveryIssue.class);
                    i2.putExtra("consumerID", consID);
                    i2.putExtra("cName", cName);
                    i2.putExtra("cAddress", cAddress);
                    i2.putExtra("cContactNo", cContactNo);
                    i2.putExtra("isNoBill", isNoBill);
                    startActivity(i2);
                    finish();
                    break;
                case R.id.issueWaterButton:
                    Intent i3 = new Intent(getApplicationContext(),NoWaterIssue.class);
                    i3.putExtra("consumerID", consID);
                    i3.putExtra("cName", cName);
                    i3.putExtra("cAddress", cAddress);
                    i3.putExtra("cContactNo", cContactNo);
                    i3.putExtra("isNoBill", isNoBill);
                    startActivity(i3);
                    finish();
                    break;
                case R.id.issueMeterButton:
                    Intent i4 = new Intent(getApplicationContext(),MeterFaultyIssue.class);
                    i4.putExtra("consumerID", consID);
                    i4.putExtra("cName", cName);
                    i4.putExtra("cAddress", cAddress);
                    i4.putExtra("cContactNo", cContactNo);
                    i4.putExtra("isNoBill", isNoBill);
                    startActivity(i4);
                    finish();
                    // Views with any other ID match no case, and the click does nothing.
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as the key handler on the registration screen: only the first back press is
        // redirected.
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        Intent intent;
        // Only this path puts isNoBill on the BillUnderProcess intent, and the value here is
        // always true.
        if(isNoBill){
            intent = new Intent(getApplicationContext(),BillUnderProcess.class);
            intent.putExtra("isNoBill",isNoBill);
        }else {
            intent = new Intent(getApplicationContext(), ConsumerDetails.class);
            intent.putExtra("consumerID", consID);
        }
        startActivityForResult(intent, 100);
        finish();
    }
}
