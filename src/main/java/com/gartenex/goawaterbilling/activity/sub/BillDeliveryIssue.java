/*
 * Collects a bill-delivery complaint for one consumer and posts it to the complaint endpoint.
 * onCreate reads the consumer details from the launching intent and wires one shared click
 * listener to the four radio buttons and the submit button. Tapping an option stores its resource
 * string in selectedOption. Submit either shows a prompt when nothing is chosen or asks for
 * confirmation, and confirming runs UpdateComplaintOnline, whose response decides the next screen.
 * The back key and the toolbar arrow both go to ReportIssue and close this screen.
 */
package com.gartenex.goawaterbilling.activity.sub;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

public class BillDeliveryIssue extends AppCompatActivity {

    RadioButton rbNotBilled;
    RadioButton rbNoCopy;
    RadioButton rbNewConnection;
    RadioButton rbOther;
    Button btSubmit;
    EditText etOther;
    TextView tvOptionNotSelected;
    /**
     * True only while the "other" option is the active choice; isOtherChecked reads it together
     * with rbOther's state to show or hide the free-text box, and resets it when hiding.
     */
    boolean isOtherVisible;
    /**
     * Holds the QueryStatus of the last entry in the server's ComplainData array; it stays null if
     * the array is empty, and a null status is treated as a failure.
     */
    String queryStatus;
    /**
     * These four labels are loaded from string resources in onCreate; the chosen one is sent as
     * the complaint sub-description, and OTHER also marks the case where the typed text is sent
     * instead.
     */
    private String NOT_BILLED_SIXTY="";
    private String NOT_RECEIVED="";
    private String NEW_CONNECTION="";
    private String OTHER="";
    /**
     * Read from the launching intent; when true, BillUnderProcess opens after submitting instead
     * of ConsumerDetails, and the value is passed back to ReportIssue on the back key.
     */
    boolean isNoBill=false;

    /**
     * Null until a radio button is tapped; submit checks it to choose between the prompt and the
     * confirmation dialog.
     */
    String selectedOption=null;
    String consID=null;
    String cName;
    String cContactNo;
    String cAddress;

    private ProgressDialog pDialog;

    String urlComplain = "https://www.water-billing.example/ConsumerApp/admin/app/insertComplainDetails.php";
    /**
     * Request timeout in milliseconds; used with zero retries, so one attempt of up to 5 seconds
     * is made.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_delivery_issue);

        rbNotBilled=findViewById(R.id.rb_notBilled);
        rbNoCopy=findViewById(R.id.rb_noCopy);
        rbNewConnection=findViewById(R.id.rb_newConnection);
        rbOther=findViewById(R.id.rb_other);
        btSubmit=findViewById(R.id.submit);
        etOther=findViewById(R.id.et_other);
        tvOptionNotSelected=findViewById(R.id.tvOptionNotSelected);

        // Extras may be absent, in which case the consumer fields stay null and isNoBill stays
        // false.
        Bundle extras=getIntent().getExtras();
        if(extras!=null)
        {
            consID=extras.getString("consumerID");
            cContactNo=extras.getString("cContactNo");
            cName=extras.getString("cName");
            cAddress=extras.getString("cAddress");
            isNoBill=extras.getBoolean("isNoBill");
        }

        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_issue_bill_delivery));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The toolbar arrow opens ReportIssue with only the consumer ID, unlike onBackPressed
        // which also passes isNoBill, then closes this screen.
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

        // The labels must be loaded before any click, because the listener copies them into
        // selectedOption and getParams compares against OTHER.
        NOT_BILLED_SIXTY=getString(R.string.not_billed_sixty);
        NOT_RECEIVED=getString(R.string.not_received);
        NEW_CONNECTION=getString(R.string.new_connection);
        OTHER=getString(R.string.other);

        rbNotBilled.setOnClickListener(bCLickListener);
        rbNoCopy.setOnClickListener(bCLickListener);
        rbNewConnection.setOnClickListener(bCLickListener);
        rbOther.setOnClickListener(bCLickListener);
        btSubmit.setOnClickListener(bCLickListener);

        // The free-text box starts hidden and appears only once the other option is chosen.
        etOther.setVisibility(View.GONE);

    }


    /**
     * One listener serves every option and the submit button, dispatching on the clicked view's
     * ID.
     */
    View.OnClickListener bCLickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId())
            {
                case R.id.rb_notBilled:

                    // Each option case clears all four buttons, checks the tapped one so only one
                    // stays checked, and sets isOtherVisible before isOtherChecked reads it.
                    clearCheckedRadioButton();
                    rbNotBilled.setChecked(true);
                    isOtherVisible=false;
                    isOtherChecked();
                    selectedOption=NOT_BILLED_SIXTY;
                    break;

                case R.id.rb_noCopy:

                    clearCheckedRadioButton();
                    rbNoCopy.setChecked(true);
                    isOtherVisible=false;
                    isOtherChecked();
                    selectedOption=NOT_RECEIVED;
                    break;

                case R.id.rb_newConnection:
                    clearCheckedRadioButton();
                    rbNewConnection.setChecked(true);
                    isOtherVisible=false;
                    isOtherChecked();
                    selectedOption=NEW_CONNECTION;
                    break;

                case R.id.rb_other:
                    clearCheckedRadioButton();
                    rbOther.setChecked(true);
                    // The flag is set before isOtherChecked so the text box becomes visible, since
                    // rbOther was checked just above.
                    isOtherVisible=true;
                    isOtherChecked();
                    selectedOption=OTHER;
                    break;

                case R.id.submit:
                    // With nothing chosen no dialog opens; optionSelected only shows the red
                    // prompt text.
                    if(selectedOption==null)
                    {
                        optionSelected(selectedOption);
                    }
                    else {

                        Toast.makeText(BillDeliveryIssue.this, "The Selected Option Is " + selectedOption, Toast.LENGTH_SHORT).show();

                        AlertDialog.Builder builder;
                                /* Use this metod to			 check api level
							 */
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            builder = new AlertDialog.Builder(BillDeliveryIssue.this, android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(BillDeliveryIssue.this);

                        }

                        builder.setMessage("Are You Sure You Want To Process This Complaint?").setTitle("Confirmation");
                        // Only the positive button sends the complaint; the negative button's
                        // empty handler just lets the dialog close.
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
     * Unchecks every option so the caller can check exactly one.
     */
    public void clearCheckedRadioButton()
    {
        rbNotBilled.setChecked(false);
        rbNoCopy.setChecked(false);
        rbNewConnection.setChecked(false);
        rbOther.setChecked(false);
    }

    /**
     * Shows the free-text box only when rbOther is checked and the flag is set; otherwise it hides
     * the box and clears the flag, so the two stay in step.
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
     * Submit calls this only when no option is set, so the first branch runs and shows the prompt
     * in dark red.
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
     * Posts the complaint while a progress dialog, which the user cannot cancel, stays up until a
     * response or error arrives. The request goes through the app's shared queue, and the
     * callbacks open the next screen from here.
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
                            // Each entry overwrites queryStatus, so only the last one counts: for
                            // entries "Failed" then "Success" the result is "Success".
                            JSONArray complainData = jobj.getJSONArray("ComplainData");
                            for (int i = 0; i < complainData.length(); i++) {
                                JSONObject complain = complainData.getJSONObject(i);
                                queryStatus=complain.getString("QueryStatus");
                            }

                            // The next screen is chosen before the status check, so a failed
                            // status still navigates, only without the isSuccess extra and with an
                            // error toast.
                            Intent intent;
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
                                Toast.makeText(BillDeliveryIssue.this, "Oops!!! An Internal Server Error Occured. Please Again After Sometime", Toast.LENGTH_LONG).show();
                            }
                            startActivity(intent);
                            // Result code 100 is set before finish, so a caller that started this
                            // screen for a result receives it.
                            setResult(100);
                            finish();

                        } catch (JSONException e) {
                            // A parse failure keeps the user on this screen with a toast, so the
                            // complaint can be submitted again.
                            pDialog.dismiss();
                            Toast.makeText(BillDeliveryIssue.this, "Sync Failed,JSON Error", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors also leave the screen open once the progress
                        // dialog is dismissed.
                        pDialog.dismiss();
                        Toast.makeText(BillDeliveryIssue.this, "Sync Failed,Volley Error", Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("consID",consID);
                // typeID is sent as the string "2".
                params.put("typeID", String.valueOf(2));
                params.put("descName",getString(R.string.bill_not_delivered));
                // Either subDescName with the chosen label or additional with the typed text is
                // sent, never both.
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

        // With zero retries the backoff multiplier has no effect; caching is off so every POST
        // reaches the server.
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(request);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key press, with repeat count 0, is routed to onBackPressed and
        // consumed by returning true; Build.VERSION.SDK is parsed as a number for the
        // greater-than-5 check.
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
