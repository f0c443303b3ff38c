/*
 * Collects a consumer's ID, name, phone and email, checks phone and email locally, and POSTs the
 * four values as form parameters through the Volley queue from MySingleton. Two extras set in
 * onCreate decide every exit: consID and isNoBill. The toolbar arrow, the back key and the parsed
 * server response all open BillUnderProcess when isNoBill is true, or ConsumerDetails with
 * consumerID otherwise, and then finish this screen. A progress dialog covers the time between
 * submit and the reply or error callback.
 */
package com.gartenex.goawaterbilling.activity.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.Volley.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterForNotifications extends AppCompatActivity {
    EditText etConsId,etName,etPhone,etEmail;
   Button submitButton;
    private AwesomeValidation awesomeValidation;
    /**
     * consID is only used to prefill the field and for navigation; getParams reads the edit text,
     * so an edited ID is sent while navigation still carries the launch value.
     */
    String consID = null,cName,cAddress,cContactNo;
    /**
     * Defaults to false when the launching intent has no extras, which sends every exit to
     * ConsumerDetails.
     */
    private boolean isNoBill = false;
    /**
     * With the zero retries set in registerDetails, a request gets a single 5000 ms attempt before
     * the error listener runs.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 5000;
    String urlRegister =  "https://www.consumer-portal.example/ConsumerApp/admin/app/registrationDetails.php";
    Button btClickPhoto;
    TextView tvPhotoCaptureStatus;
    TextView tvOptionNotSelected;

    String queryStatus;
    private ProgressDialog pDialog;
    private String MORE_THAN_THREE = "";
    private String INCONSISTENT_SUPPLY = "";
    private String OTHER = "";
    String selectedOption = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_for_notifications);
        Bundle incomingData = getIntent().getExtras();
        // getExtras returns null when the intent has no extras; then consID stays null and the ID
        // field is left empty.
        if(incomingData != null) {
            consID = incomingData.getString("consumerID");
            isNoBill = incomingData.getBoolean("isNoBill");
        }
        etConsId= findViewById(R.id.et_cons_id);
        if(consID != null)
            etConsId.setText(consID);
        etName= findViewById(R.id.et_Name);
        etPhone= findViewById(R.id.et_phone);
        etEmail= findViewById(R.id.et_email);
        submitButton=findViewById(R.id.submit);
        awesomeValidation=new AwesomeValidation(ValidationStyle.BASIC);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_register));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if(isNoBill){
                    intent= new Intent(getApplicationContext(),BillUnderProcess.class);
                }
                else {
                    intent = new Intent(getApplicationContext(), ConsumerDetails.class);
                    intent.putExtra("consumerID", consID);
                }
               // The request code 100 is passed, but this activity finishes right away.
               startActivityForResult(intent, 100);
                finish();
            }
        });
        // Rules are bound to view IDs; validate() rechecks the current text of both fields on each
        // submit, and the email must match Android's EMAIL_ADDRESS pattern.
        awesomeValidation.addValidation(RegisterForNotifications.this, R.id.et_email, Patterns.EMAIL_ADDRESS, R.string.email_error);
        // Exactly ten digits with a first digit of 2 to 9: "9876543210" passes, "1234567890" fails
        // on the first digit and "987654321" fails on length.
        awesomeValidation.addValidation(RegisterForNotifications.this, R.id.et_phone, "^[2-9]{1}[0-9]{9}$", R.string.phone_error);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and consumer ID have no rule, so they can be sent empty.
                if (awesomeValidation.validate()){
                registerDetails();
                }else
                    Toast.makeText(getApplicationContext(),"Enter correct details",Toast.LENGTH_LONG).show();
            }
        });

    }
    public void registerDetails() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait, Registering Details...");
        // Not cancelable, so the user waits until one of the two listeners dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlRegister, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();

                try {
                    // Expects an object holding a "ComplainData" array; a non-JSON body or a
                    // missing key throws JSONException, and the user stays on the form.
                    JSONObject jsonObj = new JSONObject(response);
                    // Getting JSON Array node
                    JSONArray complain = jsonObj.getJSONArray("ComplainData");
                    // Each pass overwrites queryStatus, so only the last element counts; an empty
                    // array leaves the earlier value, which is null on a first submit.
                    for (int j = 0; j < complain.length(); j++) {
                        JSONObject c = complain.getJSONObject(j);
                        queryStatus= c.getString("QueryStatus");
                    }
                            Intent intent;
                            if(isNoBill)
                                intent = new Intent(getApplicationContext(),BillUnderProcess.class);
                            else {
                                intent = new Intent(getApplicationContext(), ConsumerDetails.class);
                                intent.putExtra("consumerID", consID);
                            }
                           // The comparison is exact and case-sensitive, and it tolerates a null
                           // queryStatus. On any other value a toast is shown, but navigation
                           // still happens, only without the isRegister extra.
                           if("Success".equals(queryStatus)){
                               intent.putExtra("isRegister",true);
                           }else {
                               Toast.makeText(RegisterForNotifications.this,"Oops!!! An Internal Server Error Occurred. Please Try Again After Sometime",Toast.LENGTH_LONG).show();
                           }
                            startActivity(intent);
                            // Sets result code 100 for a caller that started this screen for a
                            // result.
                            setResult(100);
                            finish();

                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(RegisterForNotifications.this,"Sync Failed,JSON Error",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and the timeout land here; the form stays filled so the user
                // can submit again.
                pDialog.dismiss();
                Toast.makeText(RegisterForNotifications.this,"Sync Failed,Volley Error",Toast.LENGTH_SHORT).show();
                error.printStackTrace();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String consID = etConsId.getText().toString().trim();
                String cName = etName.getText().toString().trim();
                String cPhone = etPhone.getText().toString().trim();
                String cEmail = etEmail.getText().toString().trim();

                params.put("consID",consID);
                params.put("cName",cName);
                params.put("cPhone",cPhone);
                params.put("cEmail",cEmail);



                return params;
            }

        };
        //disabling retry
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Without caching, each submit reaches the server.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(RegisterForNotifications.this).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key, with repeat count 0, goes to onBackPressed;
        // held-key repeats and other keys fall through to the default handling.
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
        if(isNoBill)
            intent = new Intent(getApplicationContext(),BillUnderProcess.class);
        else {
            intent = new Intent(getApplicationContext(), ConsumerDetails.class);
            intent.putExtra("consumerID", consID);
        }
        startActivityForResult(intent, 100);
        finish();
    }
}
