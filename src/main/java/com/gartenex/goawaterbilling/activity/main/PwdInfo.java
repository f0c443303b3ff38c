/*
 * Lists five subdivisions as buttons, each opening SubDivInfo with that subdivision's name. The
 * isNoBill flag read from the launching intent is passed through unchanged to SubDivInfo. The
 * toolbar arrow, the back key and onBackPressed all simply finish this screen.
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
import com.gartenex.goawaterbilling.activity.sub.SubDivInfo;

public class PwdInfo extends AppCompatActivity {

    /**
     * Defaults to false when the intent carries no extras or no such key.
     */
    boolean isNoBill = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_info);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isNoBill = extras.getBoolean("isNoBill");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_pwd_info));
        // The arrow icon plus the listener below make the toolbar act as an up button that closes
        // this screen.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        Button sdPor = findViewById(R.id.sdPorButton);
        Button sdMap = findViewById(R.id.sdMapButton);
        Button sdVal = findViewById(R.id.sdValButton);
        Button sdPer = findViewById(R.id.sdPerButton);
        Button sdBic = findViewById(R.id.sdBicButton);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PwdInfo.this.finish();
            }
        });
        sdPor.setOnClickListener(buttonCLickListener);
        sdMap.setOnClickListener(buttonCLickListener);
        sdVal.setOnClickListener(buttonCLickListener);
        sdPer.setOnClickListener(buttonCLickListener);
        sdBic.setOnClickListener(buttonCLickListener);
    }

    /**
     * Shared listener for all five buttons; the view ID picks the name put in the "subDiv" extra,
     * e.g. the Mapusa button sends "Mapusa". An ID matching no case starts nothing.
     */
    View.OnClickListener buttonCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent subDivInfo = null;
            switch (v.getId()) {
                case R.id.sdPorButton:
                    subDivInfo = new Intent(getApplicationContext(), SubDivInfo.class);
                    subDivInfo.putExtra("subDiv", "Porvorim");
                    subDivInfo.putExtra("isNoBill", isNoBill);
                    startActivity(subDivInfo);
                    break;
                case R.id.sdMapButton:
                    subDivInfo = new Intent(getApplicationContext(), SubDivInfo.class);
                    subDivInfo.putExtra("subDiv", "Mapusa");
                    subDivInfo.putExtra("isNoBill", isNoBill);
                    startActivity(subDivInfo);
                    break;
                case R.id.sdValButton:
                    subDivInfo = new Intent(getApplicationContext(), SubDivInfo.class);
                    subDivInfo.putExtra("subDiv", "Valpoi");
                    subDivInfo.putExtra("isNoBill", isNoBill);
                    startActivity(subDivInfo);
                    break;
                case R.id.sdPerButton:
                    subDivInfo = new Intent(getApplicationContext(), SubDivInfo.class);
                    subDivInfo.putExtra("subDiv", "Pernem");
                    subDivInfo.putExtra("isNoBill", isNoBill);
                    startActivity(subDivInfo);
                    break;
                case R.id.sdBicButton:
                    subDivInfo = new Intent(getApplicationContext(), SubDivInfo.class);
                    subDivInfo.putExtra("subDiv", "Bicholim");
                    subDivInfo.putExtra("isNoBill", isNoBill);
                    startActivity(subDivInfo);
                    break;
            }
        }
    };

    /**
     * The first back press (repeat count 0) goes to onBackPressed and is consumed; repeats and
     * other keys get the default handling.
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

    /**
     * Finishes without calling the default implementation, returning to the screen below on the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        finish();
    }
}
