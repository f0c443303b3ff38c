/*
 * Loads one consumer's bill from a server and fills a read-only bill screen. onCreate binds the
 * text views, reads the consumer ID from the extras, and calls fetchConsumerBillDetails. That
 * method posts the ID as a form field through the shared Volley queue. The response listener
 * parses the billedData array and writes each field into the views, changing dates from yyyy-MM-dd
 * to dd-MM-yyyy. A network error only shows a toast. Back and the toolbar arrow both finish the
 * activity.
 */
package com.gartenex.goawaterbilling.activity.main;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.Volley.MySingleton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillViewActivity extends AppCompatActivity {
    TextView tvConsid,tvConsCode,tvConsName,tvConsAddress,tvBillNumber;
    TextView tvIssueDate,tvPeriod,tvDays,tvDueDate,tvWaterCharges,tvSewageCharges,tvMeterRent,tvInspectCharges;
    TextView tvSundryCharges,tvArrears,tvCredits,tvBillamount,tvCurrrentRead,tvPreviousRead,tvUnitsBilled,tvAdditionalUnits,tvConnectionType;

    String consID=null;
    /**
     * These fields hold the most recently formatted dates and are overwritten for each array
     * entry.
     */
    String FromDate,IssueDate,DueDate;
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * One attempt waits up to 5000 ms. Because retries are set to 0, there is no second attempt.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_view);

        tvConsid = findViewById(R.id.tvConsId);
        tvConsCode = findViewById(R.id.tvConsCode);
        tvConsName = findViewById(R.id.tvConsName);
        tvConsAddress = findViewById(R.id.tvConsAddress);
        tvBillNumber = findViewById(R.id.tvBillNumber);
        tvPeriod = findViewById(R.id.tvPeriod);
        tvIssueDate = findViewById(R.id.tvIssueDate);
        tvDays = findViewById(R.id.tvDays);
        tvDueDate = findViewById(R.id.tvDueDate);
        tvCurrrentRead = findViewById(R.id.tvCurrentReading);
        tvPreviousRead = findViewById(R.id.tvPreviousReading);
        tvUnitsBilled = findViewById(R.id.tvUnitsBilled);
        tvAdditionalUnits = findViewById(R.id.tvAddUnits);
        tvWaterCharges = findViewById(R.id.tvWaterCharges);
        tvSewageCharges = findViewById(R.id.tvSewageCharges);
        tvMeterRent = findViewById(R.id.tvMeterRent);
        tvInspectCharges = findViewById(R.id.tvInspectionCharges);
        tvSundryCharges = findViewById(R.id.tvSundryCharges);
        tvArrears = findViewById(R.id.tvArrears);
        tvCredits = findViewById(R.id.tvCredits);
        tvBillamount = findViewById(R.id.tvBillAmount);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            consID = extras.getString("consumerID");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_bill_view));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillViewActivity.this.finish();
            }
        });

        // The fetch runs on each onCreate, so recreating the activity, for example on rotation,
        // fetches again.
        fetchConsumerBillDetails(consID);

    }

    /**
     * consID is final because the anonymous getParams override captures it. Nothing is returned;
     * the results arrive later in the listeners, which write straight into the views.
     */
    public void fetchConsumerBillDetails(final String consID) {

        String POST_URL = "https://www.billing-server.example/ConsumerApp/admin/app/FetchConsBillDetails.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, POST_URL,
                new Response.Listener<String>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObjectCloud = new JSONObject(response);
                            JSONArray jsonArray = jsonObjectCloud.getJSONArray("billedData");

                            // Each entry writes to the same views, so with several entries the
                            // last one is what shows. An empty array changes nothing, and the
                            // views keep their layout text.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // the displayed consumer ID is the stored one offset by 60000000
                                int cId = jsonObject.getInt("Cons_Id")+60000000;
                                tvConsid.setText(Integer.toString(cId));
                                // The zone and the consumer code are joined with a single space,
                                // as the address parts are below.
                                String code = jsonObject.getString("code_split2_zone")+ " "+ jsonObject.getString("code_split3_cons_code");
                                tvConsCode.setText(code);
                                tvConsName.setText(jsonObject.getString("Name"));
                                String address = jsonObject.getString("Add1")+" "+jsonObject.getString("Add2")+" "+ jsonObject.getString("Add3");
                                tvConsAddress.setText(address);
                                tvBillNumber.setText(jsonObject.getString("Bill_Num"));
                                // The dates are parsed in order, and the first failure leaves all
                                // three blank.
                                try {
                                    // This catch also covers JSONException from a missing date
                                    // key, so a bad or missing date blanks only the dates and does
                                    // not stop the rest of the bill.
                                    Date Idate = formatter1.parse(jsonObject.getString("Issue_Date"));
                                    Date Fdate = formatter1.parse(jsonObject.getString("From_Date"));
                                    Date Ddate = formatter1.parse(jsonObject.getString("Last_Payment_Dat"));
                                    IssueDate = formatter2.format(Idate);
                                    FromDate = formatter2.format(Fdate);
                                    DueDate = formatter2.format(Ddate);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    IssueDate = FromDate = DueDate = "";
                                }
                                // The period runs from From_Date to Issue_Date. If parsing failed,
                                // it shows just " TO ".
                                tvPeriod.setText(FromDate + " TO " +IssueDate);
                                tvIssueDate.setText(IssueDate);
                                tvDays.setText(jsonObject.getString("Cycle_Period"));
                                tvDueDate.setText(DueDate);
                                tvCurrrentRead.setText(jsonObject.getString("Current_Reading"));
                                tvPreviousRead.setText(jsonObject.getString("Previous_Reading"));
                                tvUnitsBilled.setText(jsonObject.getString("Units_Billed"));
                                tvAdditionalUnits.setText(jsonObject.getString("Additional_Units"));
                                tvWaterCharges.setText(jsonObject.getString("Water_Charges"));
                                tvSewageCharges.setText(jsonObject.getString("Sewage_Charge"));
                                tvMeterRent.setText(jsonObject.getString("Meter_Rent1"));
                                tvInspectCharges.setText(jsonObject.getString("inspectCharge"));
                                tvSundryCharges.setText(jsonObject.getString("Sundry_Charges"));

                                // getInt accepts a number or a numeric string. A value of 0 or
                                // more is shown as arrears with credits "0". A negative value is
                                // shown under credits, sign included. Example: 150 gives arrears
                                // "150" and credits "0"; -40 gives blank arrears and credits
                                // "-40". A non-numeric value throws before the total is set.
                                if(jsonObject.getInt("Arrear_Credit") >= 0) {
                                    tvArrears.setText(jsonObject.getString("Arrear_Credit"));
                                    tvCredits.setText("0");
                                } else {
                                    tvArrears.setText("");
                                    tvCredits.setText(jsonObject.getString("Arrear_Credit"));
                                }

                                // The total is copied from the server as it is, not summed from
                                // the charges above.
                                tvBillamount.setText(jsonObject.getString("Total_Bill_Amt"));

                            }

                        } catch (JSONException e) {
                            // A parse failure is only logged, with no toast, so the user sees a
                            // partly filled bill or the layout's defaults.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a network error the views are left untouched, and only the toast tells the
                // user.
                Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> MyData = new HashMap<>();
                // The ID is sent as the form field ConsumerId in a URL-encoded POST body.
                MyData.put("ConsumerId", consID);
                return MyData;
            }
        };

        // The timeout is 5000 ms with zero retries, so the backoff multiplier never comes into
        // play.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Turning caching off means each opening of the screen gets a fresh response.
        stringRequest.setShouldCache(false);

        MySingleton.getInstance(BillViewActivity.this).addToRequestQueue(stringRequest);
    }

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
        // Back closes this screen at once, without the double-press check.
        BillViewActivity.this.finish();
    }

}
