/*
 * Feeds a list of PwdStaticInfo records into a RecyclerView, one layout_pwd_info row per record.
 * onCreateViewHolder inflates a row, and its holder looks up the eight text views once.
 * onBindViewHolder then copies the record at the bound position into those views, so a recycled
 * row is fully overwritten each time it is bound. The list is kept by reference, and its size is
 * read on every getItemCount call.
 */
package com.gartenex.goawaterbilling.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenex.goawaterbilling.R;

import java.util.List;

public class PwdStaticInfoAdapter extends RecyclerView.Adapter<PwdStaticInfoAdapter.PwdInfoViewHolder> {

    private Context mCtx;
    private List<PwdStaticInfo> pwdInfoList;

    public PwdStaticInfoAdapter(Context mCtx, List<PwdStaticInfo> pwdInfoList) {
        this.mCtx = mCtx;
        this.pwdInfoList = pwdInfoList;
    }

    @Override
    @NonNull
    public PwdInfoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // The row is inflated without a parent, so layout attributes on its root are not resolved
        // against the RecyclerView; the matching lint warning is suppressed.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layout_pwd_info, null);
        return new PwdInfoViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PwdInfoViewHolder pwdInfoViewHolder, int i) {
        PwdStaticInfo pwdStaticInfo = pwdInfoList.get(i);
        pwdInfoViewHolder.tvAE.setText(pwdStaticInfo.getAssistantEng());
        pwdInfoViewHolder.tvPhoneAE.setText(pwdStaticInfo.getPhoneAE());
        pwdInfoViewHolder.tvEE.setText(pwdStaticInfo.getExecutiveEng());
        pwdInfoViewHolder.tvPhoneEE.setText(pwdStaticInfo.getPhoneEE());
        // The int pin code is turned into text first, because setText with an int argument would
        // be treated as a string resource ID.
        pwdInfoViewHolder.tvPinCode.setText(Integer.toString(pwdStaticInfo.getPinCode()));
        pwdInfoViewHolder.tvSubDiv.setText(pwdStaticInfo.getSubDiv());
        pwdInfoViewHolder.tvDiv.setText(pwdStaticInfo.getDiv());
        pwdInfoViewHolder.tvPwd.setText(pwdStaticInfo.getPwd());
    }

    @Override
    public int getItemCount() {
        // This throws if the list given to the constructor was null.
        return pwdInfoList.size();
    }

    class PwdInfoViewHolder extends RecyclerView.ViewHolder {

        TextView tvAE, tvPhoneAE, tvEE, tvPhoneEE, tvPinCode, tvSubDiv, tvDiv, tvPwd;

        private PwdInfoViewHolder(View itemView) {
            super(itemView);
            tvAE = itemView.findViewById(R.id.tvAE);
            tvPhoneAE = itemView.findViewById(R.id.tvPhoneAE);
            tvEE = itemView.findViewById(R.id.tvEE);
            tvPhoneEE = itemView.findViewById(R.id.tvPhoneEE);
            tvPinCode = itemView.findViewById(R.id.tvPinCode);
            tvSubDiv = itemView.findViewById(R.id.tvSubDiv);
            tvDiv = itemView.findViewById(R.id.tvDiv);
            tvPwd = itemView.findViewById(R.id.tvPwd);
        }
    }
}
