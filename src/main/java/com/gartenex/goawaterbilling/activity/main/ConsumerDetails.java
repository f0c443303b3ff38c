/*
 * Shows one consumer's ID, code and name, fetched from a remote POST endpoint, and offers buttons
 * to view the bill, report an issue, see department info or register for notifications. Intent
 * extras carry the consumer ID and three flags, which decide whether a success banner appears on
 * resume and whether the fetch runs at all. onCreate schedules the fetch two seconds later while
 * the shimmer placeholder animates. The Volley callbacks then fill the text views or reveal the
 * message panel, and remove the shimmer. isNoBill is set when the server reports no data; it is
 * passed to later screens and changes where Back leads.
 */
package com.gartenex.goawaterbilling.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.Volley.MySingleton;
import com.gartenex.goawaterbilling.activity.sub.ReportIssueContact;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerDetails extends AppCompatActivity {

    /**
     * Consumer ID from the launching intent, sent as the request parameter and forwarded to the
     * next screens; stays null when the intent has no extras.
     */
    String consID = null;
    /**
     * Set when the error listener shows the network-error panel.
     */
    boolean isError = false;
    boolean isSuccess = false;

    TextView tvConsId, tvConsCode, tvConsName, tvFrameLayout;

    /**
     * isRegister, like isSuccess, asks for a one-time success banner on the next resume;
     * isBackPress, when true, skips the fetch and the shimmer.
     */
    boolean isRegister = false;
    boolean isBackPress = false;

    /**
     * Message panel shared by the no-bill and network-error cases; tvFrameLayout holds its text.
     */
    private FrameLayout mFrameLayout;
    /**
     * Banner that shows the complaint or registration success message.
     */
    private FrameLayout mFrameLayoutSuccess;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Socket timeout per request attempt, in milliseconds, used by the retry policy in
     * fetchConsumerDetails.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 5000;

    /**
     * Becomes true only when the server answers with a "No Data" entry; read by the report,
     * register and back-press paths.
     */
    boolean isNoBill = false;

    TextView tvSuccessMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            consID = extras.getString("consumerID");
            isSuccess = extras.getBoolean("isSuccess");
            isRegister = extras.getBoolean("isRegister");
            isBackPress = extras.getBoolean("isBackPress");
        }
        setContentView(R.layout.activity_consumer_details);
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.app_name));

        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        mFrameLayout = findViewById(R.id.frame_layout);
        mFrameLayoutSuccess = findViewById(R.id.frame_layout_success);

        Button btnViewBill = findViewById(R.id.viewBillButton);
        Button btnReportIssue = findViewById(R.id.reportIssueButton);
        Button btnPwdInfo = findViewById(R.id.pwdInfoButton);
        Button btnRegForNotif = findViewById(R.id.registerButton);

        tvConsId = findViewById(R.id.tvConsId);
        tvConsCode = findViewById(R.id.tvconsCode1);
        tvConsName = findViewById(R.id.tvConsName);

        tvFrameLayout = findViewById(R.id.tvFrameLayout);
        tvSuccessMsg = findViewById(R.id.tvSuccessMsg);

        // Both panels start hidden, so only the shimmer shows until the request completes.
        mFrameLayout.setVisibility(View.GONE);
        mFrameLayoutSuccess.setVisibility(FrameLayout.GONE);

        // The 2000 ms delay lets the shimmer placeholder show first; with isBackPress set no
        // request is made and the fields are never filled.
        if (!isBackPress) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchConsumerDetails(consID);
                }
            }, 2000);
        }

        btnViewBill.setOnClickListener(buttonCLickListener);
        btnReportIssue.setOnClickListener(buttonCLickListener);
        btnPwdInfo.setOnClickListener(buttonCLickListener);
        btnRegForNotif.setOnClickListener(buttonCLickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the banner on pause means a success message is not visible again when the screen
        // returns.
        mShimmerViewContainer.stopShimmerAnimation();
        mFrameLayoutSuccess.setVisibility(FrameLayout.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each flag is cleared after use, so the banner shows on the first resume only; if both
        // are set, the registration text replaces the complaint text because it is set second.
        if (isSuccess) {
            mFrameLayoutSuccess.setVisibility(View.VISIBLE);
            tvSuccessMsg.setText(getString(R.string.complain_success));
            isSuccess = false;
        }
        if (isRegister) {
            mFrameLayoutSuccess.setVisibility(View.VISIBLE);
            tvSuccessMsg.setText(getString(R.string.register_success));
            isRegister = false;
        }

        // The shimmer is restarted on each resume unless the fetch was skipped, in which case the
        // placeholder is hidden instead.
        if (!isBackPress)
            mShimmerViewContainer.startShimmerAnimation();
        else {
            mShimmerViewContainer.setVisibility(View.GONE);
            mFrameLayoutSuccess.setVisibility(FrameLayout.GONE);
        }

    }

    /**
     * One listener serves all four buttons, switching on the view ID. Report-issue and register
     * finish this activity after starting the next one; view-bill and department info leave it on
     * the back stack.
     */
    View.OnClickListener buttonCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.viewBillButton:
                    Intent viewBillIntent = new Intent(getApplicationContext(), BillViewActivity.class);
                    viewBillIntent.putExtra("consumerID", consID);
                    startActivity(viewBillIntent);
                    break;
                case R.id.reportIssueButton:
                    Intent reportIssueIntent = new Intent(getApplicationContext(), ReportIssueContact.class);
                    reportIssueIntent.putExtra("consumerID", consID);
                    reportIssueIntent.putExtra("isNoBill", isNoBill);
                    startActivity(reportIssueIntent);
                    ConsumerDetails.this.finish();
                    break;
                case R.id.pwdInfoButton:
                    Intent pwdInfoIntent = new Intent(getApplicationContext(), PwdInfo.class);
                    startActivity(pwdInfoIntent);
                    break;
                case R.id.registerButton:
                    Toast.makeText(getApplicationContext(), "Register your mobile and email id for latest bill updates and more", Toast.LENGTH_LONG).show();
                    Intent registerForNotificationIntent = new Intent(getApplicationContext(), RegisterForNotifications.class);
                    registerForNotificationIntent.putExtra("consumerID", consID);
                    registerForNotificationIntent.putExtra("isNoBill", isNoBill);
                    startActivity(registerForNotificationIntent);
                    ConsumerDetails.this.finish();
                    break;
            }
        }
    };


    /**
     * The first back press (repeat count 0) is routed to onBackPressed and consumed; held-key
     * repeats and other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((Integer.parseInt(Build.VERSION.SDK) > 5)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The default call finishes this activity; when no bill exists, BillUnderProcess is then
        // started with the ID and flag, so Back lands there.
        super.onBackPressed();
        if (isNoBill) {
            Intent backToBillUnderProcess = new Intent(getApplicationContext(), BillUnderProcess.class);
            backToBillUnderProcess.putExtra("consumerID", consID);
            backToBillUnderProcess.putExtra("isNoBill", isNoBill);
            startActivity(backToBillUnderProcess);
            ConsumerDetails.this.finish();
        }
    }

    /**
     * Posts the consumer ID through the shared request queue; the listeners below run when the
     * answer or an error arrives and update the views.
     */
    public void fetchConsumerDetails(final String consID) {
        StringRequest fetchConsDetails = new StringRequest(Request.Method.POST,
                "https://api.waterbill.example/ConsumerApp/admin/app/FetchCosnumerDetails.php",
                new Response.Listener<String>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("consumerData");

                            // Entries are handled in turn, so with several records the last one's
                            // values remain in the text views.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject job = jsonArray.getJSONObject(i);
                                // An entry with more than one key is treated as a consumer record;
                                // a one-key entry is read as a status object.
                                if (job.length() > 1) {
                                    // Displayed consumer ID is the stored ID offset by 60000000
                                    int consID = 60000000 + job.getInt("Cons_Id");
                                    tvConsId.setText(Integer.toString(consID));
                                    // Zone and consumer code are joined by one space, e.g. zone 12
                                    // and code 345 give "12 345".
                                    String consCode = job.getString("code_split2_zone") + " " + job.getString("code_split3_cons_code");
                                    tvConsCode.setText(consCode);
                                    tvConsName.setText(job.getString("Name"));

                                } else if (job.getString("Request").equals("No Data")) {
                                    isNoBill = true;
                                    Toast.makeText(getApplicationContext(), "NO Bill AVAILABLE", Toast.LENGTH_LONG).show();
                                    mFrameLayout.setVisibility(View.VISIBLE);
                                    tvFrameLayout.setText(getString(R.string.no_bill_available));
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing field is shown to the user as a network
                            // error.
                            e.printStackTrace();
                            mFrameLayout.setVisibility(View.VISIBLE);
                            tvFrameLayout.setText(getString(R.string.network_error));
                        }
                        // Runs after both the parsed and the failed-parse paths, so the
                        // placeholder is removed once any response arrives.
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        mFrameLayoutSuccess.setVisibility(FrameLayout.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        // Only a missing network response, a timeout or a server error shows the
                        // panel; other errors just remove the shimmer and leave the fields
                        // unfilled.
                        if (error.networkResponse == null || error instanceof TimeoutError || error instanceof ServerError) {
                            isError = true;
                            mFrameLayout.setVisibility(View.VISIBLE);
                            tvFrameLayout.setText(getString(R.string.network_error));
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("ConsumerId", consID);
                return param;
            }
        };

        // 5000 ms timeout with 0 retries: one attempt, then the error listener runs.
        fetchConsDetails.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Caching is off so each visit fetches fresh data.
        fetchConsDetails.setShouldCache(false);

        MySingleton.getInstance(ConsumerDetails.this).addToRequestQueue(fetchConsDetails);

    }

}
