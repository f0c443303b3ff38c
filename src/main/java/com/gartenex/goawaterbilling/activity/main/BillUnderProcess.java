/*
 * Shows a screen with three buttons: password info, register for notifications, and report an
 * issue. onCreate reads the consumer ID and flags from the intent extras. onResume shows a success
 * banner when isSuccess or isRegister is set, and onPause hides it again. The register and report
 * buttons forward the consumer ID with isNoBill set to true, then finish this screen. Leaving by
 * back needs two presses within two seconds.
 */
package com.gartenex.goawaterbilling.activity.main;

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

import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.activity.sub.ReportIssueContact;

public class BillUnderProcess extends AppCompatActivity {

    Button pwdInfo,registerForNoti,reportIssue;
    private FrameLayout mFrameLayoutSuccess;
    TextView tvSuccessMsg;
    /**
     * The first back press sets doubleBackToExitPressedOnce, and a delayed task clears it 2000 ms
     * later. The other flags come only from the extras.
     */
    boolean isSuccess = false,isBackPress = false,isRegister=false, doubleBackToExitPressedOnce = false;
    String consID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_under_process);

        // With no extras, consID stays null and every flag stays false. No banner is shown, and
        // the next screens receive a null consumer ID.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            consID = extras.getString("consumerID");
            isSuccess = extras.getBoolean("isSuccess");
            isBackPress = extras.getBoolean("isBackPress");
            isRegister = extras.getBoolean("isRegister");
        }

        reportIssue = findViewById(R.id.reportIssueButton);
        pwdInfo = findViewById(R.id.pwdInfoButton);
        registerForNoti = findViewById(R.id.registerButton);

        mFrameLayoutSuccess = findViewById(R.id.frame_layout_success);
        tvSuccessMsg = findViewById(R.id.tvSuccessMsg);

        reportIssue.setOnClickListener(buttonCLickListener);
        pwdInfo.setOnClickListener(buttonCLickListener);
        registerForNoti.setOnClickListener(buttonCLickListener);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        // The banner starts hidden, and onResume decides whether to show it.
        mFrameLayoutSuccess.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isSuccess){
            mFrameLayoutSuccess.setVisibility(View.VISIBLE);
            tvSuccessMsg.setText(getString(R.string.complain_success));
        }
        // If both flags are set, the register message wins because it is written second.
        if(isRegister){
            mFrameLayoutSuccess.setVisibility(View.VISIBLE);
            tvSuccessMsg.setText(getString(R.string.register_success));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing here clears the flags, so the banner comes back on every resume while they stay
        // true.
        mFrameLayoutSuccess.setVisibility(View.GONE);
    }

    View.OnClickListener buttonCLickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch(view.getId())
            {
                case R.id.pwdInfoButton:
                    // This screen is not finished here, so back from the password screen returns
                    // to it.
                    startActivity(new Intent(getApplicationContext(), PwdInfo.class));
                    break;
                case R.id.registerButton:
                    Intent k = new Intent(getApplicationContext(), RegisterForNotifications.class);
                    k.putExtra("consumerID",consID);
                    k.putExtra("isNoBill",true);
                    startActivity(k);
                    // Finishing removes this screen, so back from the next screen does not return
                    // here.
                    finish();
                    break;
                case R.id.reportIssueButton:
                    Intent i = new Intent(getApplicationContext(), ReportIssueContact.class);
                    i.putExtra("consumerID",consID);
                    i.putExtra("isNoBill",true);
                    startActivity(i);
                    finish();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event (repeat count 0) goes to onBackPressed, and returning true
        // consumes it. Other keys and repeated back events go to the default handling.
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

            // Example: a press at 0 s sets the flag and shows the toast. A second press at 1.5 s
            // reaches super and leaves. A press at 2.5 s, after the reset, only sets the flag
            // again.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            mFrameLayoutSuccess.setVisibility(View.GONE);
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The Handler posts the reset to the thread that called onBackPressed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
    }
}
