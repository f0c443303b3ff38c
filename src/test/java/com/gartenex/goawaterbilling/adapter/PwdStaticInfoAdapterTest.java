/*
 * Checks that PwdStaticInfoAdapter binds each PwdStaticInfo to its own RecyclerView row, field by
 * field, including the numeric pin code shown as text.
 */
package com.gartenex.goawaterbilling.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartenex.goawaterbilling.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PwdStaticInfoAdapterTest {

    /**
     * Returns the row's text as a String so assertEquals compares characters rather than
     * CharSequence types.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachItemShowsItsFieldsInItsOwnRow() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The constructor arguments map to views in this order: AE, EE, AE phone, EE phone, pin,
        // sub-division, division and department, as the assertions below show.
        list.setAdapter(new PwdStaticInfoAdapter(context, Arrays.asList(
                new PwdStaticInfo("AE Porvorim", "EE XVII", "111", "222", 403521, "Porvorim", "Division XVII", "Works Department"),
                new PwdStaticInfo("AE Valpoi", "EE XXIV", "333", "444", 403506, "Valpoi", "Division XXIV", "Works Department"))));
        // A RecyclerView creates no view holders until it is measured and laid out; without this
        // pass findViewHolderForAdapterPosition would return null for both positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("AE Porvorim", text(first, R.id.tvAE));
        assertEquals("111", text(first, R.id.tvPhoneAE));
        assertEquals("EE XVII", text(first, R.id.tvEE));
        assertEquals("222", text(first, R.id.tvPhoneEE));
        // The int 403521 must appear as the text 403521, so the adapter has to turn it into a
        // string before showing it.
        assertEquals("403521", text(first, R.id.tvPinCode));
        assertEquals("Porvorim", text(first, R.id.tvSubDiv));
        assertEquals("Division XVII", text(first, R.id.tvDiv));
        assertEquals("Works Department", text(first, R.id.tvPwd));
        // The second row checks a few of its own values, enough to show it is not bound to the
        // first item.
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("AE Valpoi", text(second, R.id.tvAE));
        assertEquals("403506", text(second, R.id.tvPinCode));
        assertEquals("Division XXIV", text(second, R.id.tvDiv));
    }
}
