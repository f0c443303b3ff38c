/*
 * Collects a no-water complaint for one consumer and posts it to the complaint endpoint. onCreate
 * copies the consumer details from the intent extras and attaches one shared click listener to the
 * three radio buttons and the submit button. Choosing an option stores its resource label in
 * selectedOption. Submit shows a prompt if nothing is chosen, otherwise a confirmation dialog
 * whose yes button calls UpdateComplaintOnline. The server's reply decides whether ConsumerDetails
 * or BillUnderProcess opens next, and back navigation returns to ReportIssue.
 */
package com.gartenex.goawaterbilling.activity.sub;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.Volley.MySingleton;
import com.gartenex.goawaterbilling.activity.main.BillUnderProcess;
import com.gartenex.goawaterbilling.activity.main.ConsumerDetails;
import com.gartenex.goawaterbilling.activity.main.ReportIssue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoWaterIssue extends AppCompatActivity {

    RadioButton rbNoWater;
    RadioButton rbInconsistent;
    RadioButton rbOther;
    Button btSubmit;
    Button btClickPhoto;
    TextView tvPhotoCaptureStatus;
    TextView tvOptionNotSelected;
    EditText etOther;
    /**
     * Set only by the "other" case and read by isOtherChecked, which also clears it whenever it
     * hides the free-text box.
     */
    boolean isOtherVisible;
    /**
     * Takes the QueryStatus of the last ComplainData entry; if the array is empty it keeps its
     * earlier value, null on a first attempt, which is not "Success".
     */
    String queryStatus;
    /**
     * Filled from string resources at the end of onCreate; the chosen label becomes subDescName,
     * while OTHER switches the request to the typed text.
     */
    private String MORE_THAN_THREE="";
    private String INCONSISTENT_SUPPLY="";
    private String OTHER="";

    /**
     * Stays null until an option is tapped, which is what submit tests before opening the dialog.
     */
    String selectedOption=null;
    String consID=null;
    String cName;
    String cContactNo;
    String cAddress;
    /**
     * From the launching intent; true sends the user to BillUnderProcess after submitting instead
     * of ConsumerDetails.
     */
    boolean isNoBill=false;

    Handler mHandler;

    private ProgressDialog pDialog;

    String urlComplain = "https://www.water-billing.example/ConsumerApp/admin/app/insertComplainDetails.php";
    /**
     * Timeout in milliseconds for the single attempt, as the retry policy allows no retries.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_water_issue);

        Bundle extras=getIntent().getExtras();

        // Without extras the consumer fields remain null and isNoBill remains false.
        if(extras!=null){
            consID=extras.getString("consumerID");
            cContactNo=extras.getString("cContactNo");
            cName=extras.getString("cName");
            cAddress=extras.getString("cAddress");
            isNoBill=extras.getBoolean("isNoBill");
        }

        rbNoWater=findViewById(R.id.rb_no_water);
        rbInconsistent=findViewById(R.id.rb_inconsistent);
        rbOther=findViewById(R.id.rb_other);
        etOther=findViewById(R.id.et_other);
        btSubmit=findViewById(R.id.submit);
        tvOptionNotSelected=findViewById(R.id.tvOptionNotSelected);

        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_issue_no_water));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The arrow returns to ReportIssue with the consumer ID only, while onBackPressed also
        // passes isNoBill; this screen then closes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent reportIssueIntent;
                reportIssueIntent=new Intent(getApplicationContext(),ReportIssue.class);
                reportIssueIntent.putExtra("consumerID",consID);
                startActivityForResult(reportIssueIntent,100);

                finish();

            }
        });

        rbNoWater.setOnClickListener(bCLickListener);
        rbInconsistent.setOnClickListener(bCLickListener);
        rbOther.setOnClickListener(bCLickListener);
        btSubmit.setOnClickListener(bCLickListener);

        // The text box stays hidden until the other option is picked.
        etOther.setVisibility(View.GONE);


        // Loaded before the user can tap anything, because the listener copies these labels and
        // getParams compares with OTHER.
        MORE_THAN_THREE=getString(R.string.more_than_three);
        INCONSISTENT_SUPPLY=getString(R.string.inconsistent);
        OTHER=getString(R.string.other);


    }

    /**
     * Shared by all options and the submit button, branching on the view ID.
     */
    View.OnClickListener bCLickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId())
            {
                case R.id.rb_no_water:
                    // Each option case unchecks all three, checks the tapped one, and sets
                    // isOtherVisible before isOtherChecked reads it.
                    clearCheckedRadioButton();
                    rbNoWater.setChecked(true);
                    isOtherVisible=false;
                    isOtherChecked();
                    selectedOption=MORE_THAN_THREE;
                    break;

                case R.id.rb_inconsistent:
                    clearCheckedRadioButton();
                    rbInconsistent.setChecked(true);
                    isOtherVisible=false;
                    isOtherChecked();
                    selectedOption=INCONSISTENT_SUPPLY;
                    break;

                case R.id.rb_other:
                    clearCheckedRadioButton();
                    rbOther.setChecked(true);
                    // Setting the flag first lets isOtherChecked show the text box, as rbOther was
                    // just checked.
                    isOtherVisible=true;
                    isOtherChecked();
                    selectedOption=OTHER;
                    break;

                case R.id.submit:
                    // Nothing chosen means no dialog; optionSelected shows the prompt instead.
                    if(selectedOption==null)
                    {
                        optionSelected(selectedOption);
                    }
                    else {

                        Toast.makeText(NoWaterIssue.this, "The Selected Option Is " + selectedOption, Toast.LENGTH_SHORT).show();
                        AlertDialog.Builder builder;
                                /* Use this metod to			 check api level
							 */
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            builder = new AlertDialog.Builder(NoWaterIssue.this, android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(NoWaterIssue.this);

                        }

                        builder.setMessage("Are You Sure You Want To Process This Complaint?").setTitle("Confirmation");
                        // Yes sends the complaint; no has an empty handler, so the dialog just
                        // closes.
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {

                                UpdateComplaintOnline();
                            }

                        });
                        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                    break;
            }

        }
    };

    /**
     * Clears all three options so exactly one can be checked afterwards.
     */
    public void clearCheckedRadioButton()
    {
        rbNoWater.setChecked(false);
        rbInconsistent.setChecked(false);
        rbOther.setChecked(false);
    }



    /**
     * The box is visible only when rbOther is checked and the flag is set; any other state hides
     * it and resets the flag.
     */
    public void isOtherChecked()
    {
        if(rbOther.isChecked()&&isOtherVisible)
        {
            etOther.setVisibility(View.VISIBLE);
        }
        else
        {
            etOther.setVisibility(View.GONE);
            isOtherVisible=false;
        }
    }

    /**
     * Reached from submit only with a null option, so it sets the dark red prompt.
     */
    public void optionSelected(String selectedOption)
    {
        if(selectedOption==null){
            tvOptionNotSelected.setText(getString(R.string.option_select_message));
            tvOptionNotSelected.setTextColor(Color.parseColor("#8c0000"));
        }
        else
        {
            tvOptionNotSelected.setText("");
        }
    }

    /**
     * Shows a progress dialog the user cannot cancel, then queues a POST on the shared request
     * queue; the success and error callbacks dismiss the dialog and decide what happens next.
     */
    public void UpdateComplaintOnline(){

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait, Registering Complaint Details...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, urlComplain,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // Later entries overwrite earlier ones: entries "Success" then
                            // "Failed" leave queryStatus as "Failed".
                            JSONArray complainData = jobj.getJSONArray("ComplainData");
                            for (int i = 0; i < complainData.length(); i++) {
                                JSONObject complain = complainData.getJSONObject(i);
                                queryStatus=complain.getString("QueryStatus");
                            }
                            Intent intent;

                            // The target screen is picked before the status check, so it opens
                            // even on failure, just without isSuccess and after an error toast.
                            if(!isNoBill){
                                intent = new Intent(getApplicationContext(), ConsumerDetails.class);
                                intent.putExtra("consumerID", consID);
                            }
                            else
                            {
                                intent=new Intent(getApplicationContext(), BillUnderProcess.class);
                            }



                            if("Success".equals(queryStatus)){
                                intent.putExtra("isSuccess",true);
                            }
                            else{
                                Toast.makeText(NoWaterIssue.this, "Oops!!! An Internal Server Error Occurred. Please Again After Sometime", Toast.LENGTH_LONG).show();
                            }
                            startActivity(intent);
                            // Result 100 is recorded before finishing so a caller waiting for a
                            // result gets it.
                            setResult(100);
                            finish();

                        } catch (JSONException e) {
                            // A malformed reply keeps this screen open with a toast so the user
                            // can retry.
                            pDialog.dismiss();
                            Toast.makeText(NoWaterIssue.this, "Sync Failed,JSON Error", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request also keeps the screen open after closing the progress
                        // dialog.
                        pDialog.dismiss();
                        Toast.makeText(NoWaterIssue.this, "Sync Failed,Volley Error", Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("consID",consID);
                // typeID is sent as the string "2", the same value the bill-delivery screen sends.
                params.put("typeID", String.valueOf(2));
                params.put("descName",getString(R.string.no_water));
                // Sends subDescName for a listed option, or additional with the typed text for
                // "other", not both.
                if(!selectedOption.equals(OTHER)){
                    params.put("subDescName",selectedOption);

                }
                else{
                    params.put("additional",etOther.getText().toString());
                }
                params.put("cName",cName);
                params.put("cContactNo",cContactNo);
                params.put("cAddress",cAddress);

                return params;
            }
        };

        // Zero retries make the backoff multiplier irrelevant; disabling the cache sends every
        // POST to the server.
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(request);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back press is sent to onBackPressed and consumed;
        // Build.VERSION.SDK is parsed as an integer for the version check.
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
        Log.d("CDA","onBackPressed Called");

        Intent reportIssueIntent;
        reportIssueIntent=new Intent(getApplicationContext(),ReportIssue.class);
        reportIssueIntent.putExtra("consumerID",consID);
        reportIssueIntent.putExtra("isNoBill",isNoBill);
        startActivityForResult(reportIssueIntent,100);

        finish();
    }
}
