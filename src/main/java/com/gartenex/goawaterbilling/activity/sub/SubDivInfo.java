/*
 * Shows contact details for the assistant engineer of one sub-division and the executive engineer
 * of its division. The sub-division arrives as a subDiv string extra and is compared against five
 * string resources. The matching branch sets the toolbar title and fills every text view from
 * resources. Sub-division lines come from that branch's own resources, while division lines come
 * from one of two shared groups: xvii for sd_porvorim, sd_mapusa and sd_pernem, and xxiv for
 * sd_valpoi and sd_bicholim.
 */
package com.gartenex.goawaterbilling.activity.sub;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.gartenex.goawaterbilling.R;

public class SubDivInfo extends AppCompatActivity {

    /**
     * Starts empty and is read with an empty default, so the equals calls below never run on null.
     */
    String subDiv = "";
    boolean isNoBill = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_div_info);

        Bundle activityBundle = getIntent().getExtras();
        if (activityBundle != null) {
            subDiv = activityBundle.getString("subDiv", "");
            isNoBill = activityBundle.getBoolean("isNoBill");
        }

        TextView tvAE = findViewById(R.id.tvAE);
        TextView tvSubDiv = findViewById(R.id.tvSubDiv);
        TextView tvAdd1AE = findViewById(R.id.tvAdd1AE);
        TextView tvAdd2AE = findViewById(R.id.tvAdd2AE);
        TextView tvPhoneAE = findViewById(R.id.tvPhoneAE);

        TextView tvEE = findViewById(R.id.tvEE);
        TextView tvDiv = findViewById(R.id.tvDiv);
        TextView tvAdd1EE = findViewById(R.id.tvAdd1EE);
        TextView tvAdd2EE = findViewById(R.id.tvAdd2EE);
        TextView tvAdd3EE = findViewById(R.id.tvAdd3EE);
        TextView tvPhoneEE = findViewById(R.id.tvPhoneEE);

        // The generic title set here survives only when no branch matches; each branch replaces it
        // with the sub-division's name.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(getString(R.string.title_activity_pwd_info));
        // The arrow only finishes this activity, returning to whichever screen started it, and
        // sends no extras back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Matching uses the exact text of the resolved resource, so the caller must pass the same
        // string that getString gives for sd_porvorim in the current locale.
        if (subDiv.equals(getString(R.string.sd_porvorim))){
            toolbar.setTitle(getString(R.string.sd_porvorim));
            tvAE.setText(getString(R.string.assistant_engg));
            tvSubDiv.setText(getString(R.string.sd_por));
            tvAdd1AE.setText(getString(R.string.por_add1));
            tvAdd2AE.setText(getString(R.string.por_add2));
            tvPhoneAE.setText(getString(R.string.por_phone_AE));

            tvEE.setText(getString(R.string.executive_engg));
            tvDiv.setText(getString(R.string.div_xvii_EE));
            tvAdd1EE.setText(getString(R.string.xvii_add1_EE));
            tvAdd2EE.setText(getString(R.string.xvii_add2_EE));
            tvAdd3EE.setText(getString(R.string.xvii_add3_EE));
            tvPhoneEE.setText(getString(R.string.xvii_phone_EE));
        }
        else if (subDiv.equals(getString(R.string.sd_mapusa))){
            toolbar.setTitle(getString(R.string.sd_mapusa));
            tvAE.setText(getString(R.string.assistant_engg));
            tvSubDiv.setText(getString(R.string.sd_map));
            tvAdd1AE.setText(getString(R.string.map_add1));
            tvAdd2AE.setText(getString(R.string.map_add2));
            tvPhoneAE.setText(getString(R.string.map_phone_AE));

            tvEE.setText(getString(R.string.executive_engg));
            tvDiv.setText(getString(R.string.div_xvii_EE));
            tvAdd1EE.setText(getString(R.string.xvii_add1_EE));
            tvAdd2EE.setText(getString(R.string.xvii_add2_EE));
            tvAdd3EE.setText(getString(R.string.xvii_add3_EE));
            tvPhoneEE.setText(getString(R.string.xvii_phone_EE));
        }
        else if (subDiv.equals(getString(R.string.sd_valpoi))){
            toolbar.setTitle(getString(R.string.sd_valpoi));
            tvAE.setText(getString(R.string.assistant_engg));
            tvSubDiv.setText(getString(R.string.sd_val));
            tvAdd1AE.setText(getString(R.string.val_add1));
            tvAdd2AE.setText(getString(R.string.val_add2));
            tvPhoneAE.setText(getString(R.string.val_phone_AE));

            tvEE.setText(getString(R.string.executive_engg));
            tvDiv.setText(getString(R.string.div_xxiv_EE));
            tvAdd1EE.setText(getString(R.string.xxiv_add1_EE));
            tvAdd2EE.setText(getString(R.string.xxiv_add2_EE));
            tvAdd3EE.setText(getString(R.string.xxiv_add3_EE));
            tvPhoneEE.setText(getString(R.string.xxiv_phone_EE));
        }
        else if (subDiv.equals(getString(R.string.sd_pernem))) {
            toolbar.setTitle(getString(R.string.sd_pernem));
            tvAE.setText(getString(R.string.assistant_engg));
            tvSubDiv.setText(getString(R.string.sd_per));
            tvAdd1AE.setText(getString(R.string.per_add1));
            tvAdd2AE.setText(getString(R.string.per_add2));
            tvPhoneAE.setText(getString(R.string.per_phone_AE));

            tvEE.setText(getString(R.string.executive_engg));
            tvDiv.setText(getString(R.string.div_xvii_EE));
            tvAdd1EE.setText(getString(R.string.xvii_add1_EE));
            tvAdd2EE.setText(getString(R.string.xvii_add2_EE));
            tvAdd3EE.setText(getString(R.string.xvii_add3_EE));
            tvPhoneEE.setText(getString(R.string.xvii_phone_EE));
        }
        else if (subDiv.equals(getString(R.string.sd_bicholim))){
            toolbar.setTitle(getString(R.string.sd_bicholim));
            tvAE.setText(getString(R.string.assistant_engg));
            tvSubDiv.setText(getString(R.string.sd_bic));
            tvAdd1AE.setText(getString(R.string.bic_add1));
            tvAdd2AE.setText(getString(R.string.bic_add2));
            tvPhoneAE.setText(getString(R.string.bic_phone_AE));

            tvEE.setText(getString(R.string.executive_engg));
            tvDiv.setText(getString(R.string.div_xxiv_EE));
            tvAdd1EE.setText(getString(R.string.xxiv_add1_EE));
            tvAdd2EE.setText(getString(R.string.xxiv_add2_EE));
            tvAdd3EE.setText(getString(R.string.xxiv_add3_EE));
            tvPhoneEE.setText(getString(R.string.xxiv_phone_EE));
        }
        else{
            toolbar.setTitle(getString(R.string.title_activity_pwd_info));
        }
    }
}
