/*
 * Checks that each sub-division button on the PwdInfo screen opens SubDivInfo, and that the opened
 * intent alone carries enough to fill in the title, the assistant engineer's office and the
 * executive engineer's office. A second test starts SubDivInfo with no extras and expects the
 * general title.
 */
package com.gartenex.goawaterbilling.activity.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.ServerTest;
import com.gartenex.goawaterbilling.activity.sub.SubDivInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PwdInfoTest extends ServerTest {

    @Test
    public void eachSubDivisionButtonShowsItsEngineersContacts() {
        // Built once and reused for every row, since clicking a button here opens the next screen
        // without finishing this one.
        PwdInfo pwdInfo = Robolectric.buildActivity(PwdInfo.class).setup().get();
        // button, sub-division title, its assistant engineer's office, its division's executive engineer's office
        int[][] subDivisions = {
                {R.id.sdPorButton, R.string.sd_porvorim, R.string.sd_por, R.string.por_add1, R.string.por_phone_AE, R.string.div_xvii_EE, R.string.xvii_phone_EE},
                {R.id.sdMapButton, R.string.sd_mapusa, R.string.sd_map, R.string.map_add1, R.string.map_phone_AE, R.string.div_xvii_EE, R.string.xvii_phone_EE},
                {R.id.sdValButton, R.string.sd_valpoi, R.string.sd_val, R.string.val_add1, R.string.val_phone_AE, R.string.div_xxiv_EE, R.string.xxiv_phone_EE},
                {R.id.sdPerButton, R.string.sd_pernem, R.string.sd_per, R.string.per_add1, R.string.per_phone_AE, R.string.div_xvii_EE, R.string.xvii_phone_EE},
                {R.id.sdBicButton, R.string.sd_bicholim, R.string.sd_bic, R.string.bic_add1, R.string.bic_phone_AE, R.string.div_xxiv_EE, R.string.xxiv_phone_EE},
        };
        // Each row holds the button, toolbar title, sub-division name, assistant engineer address
        // and phone, division name, and executive engineer phone. The last two columns show
        // Porvorim, Mapusa and Pernem sharing one division, and Valpoi and Bicholim sharing
        // another.
        for (int[] subDivision : subDivisions) {
            click(pwdInfo, subDivision[0]);
            Intent opened = nextStarted();
            assertEquals(SubDivInfo.class.getName(), opened.getComponent().getClassName());

            // SubDivInfo is built from the exact intent the button fired, so every detail it shows
            // must have travelled as an extra in that intent.
            SubDivInfo info = Robolectric.buildActivity(SubDivInfo.class, opened).setup().get();
            Toolbar toolbar = info.findViewById(R.id.toolbar);
            assertEquals(info.getString(subDivision[1]), toolbar.getTitle().toString());
            // The AE and EE labels are the same for every row; only the values shown with them
            // vary.
            assertEquals(info.getString(R.string.assistant_engg), text(info, R.id.tvAE));
            assertEquals(info.getString(subDivision[2]), text(info, R.id.tvSubDiv));
            assertEquals(info.getString(subDivision[3]), text(info, R.id.tvAdd1AE));
            assertEquals(info.getString(subDivision[4]), text(info, R.id.tvPhoneAE));
            assertEquals(info.getString(R.string.executive_engg), text(info, R.id.tvEE));
            assertEquals(info.getString(subDivision[5]), text(info, R.id.tvDiv));
            assertEquals(info.getString(subDivision[6]), text(info, R.id.tvPhoneEE));
        }
    }

    @Test
    public void theSubDivisionScreenWithoutOneShowsTheGeneralTitle() {
        // Started with no intent extras, so there is no sub-division to name and the screen must
        // fall back to the PwdInfo title.
        SubDivInfo info = Robolectric.buildActivity(SubDivInfo.class).setup().get();
        Toolbar toolbar = info.findViewById(R.id.toolbar);
        assertEquals(info.getString(R.string.title_activity_pwd_info), toolbar.getTitle().toString());
    }
}
