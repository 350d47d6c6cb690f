package com.obrelia.raseed.view.adapter.Recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.SafeAccountModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ActivityUtil;
import com.obrelia.raseed.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists safe account entries. Tapping any row opens the same safe account report.
 */
public class SafeAccountAdapter extends RecyclerView.Adapter<SafeAccountAdapter.ViewHolder> {

    List<SafeAccountModel> SafeAccountModels = new ArrayList<SafeAccountModel>();
    MainActivity mActivity;

    public SafeAccountAdapter(MainActivity mActivity) {
        this.mActivity = mActivity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_safe_account_main, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (SafeAccountModels != null) {
            final SafeAccountModel SafeAccountModel = SafeAccountModels.get(position);
            // Missing debit shows "-" and missing credit shows "0". Present values get a sign
            // suffix: a debit of 150.0 reads "150.0 +" and a credit of 20.0 reads "20.0 -".
            String debit = "-", credit = "0", mainCartDate = "-", mainCartTime = "-";
            if (SafeAccountModel.getDebit() != null) {
                debit = SafeAccountModel.getDebit().toString() + " +";
            }
            if (SafeAccountModel.getCredit() != null) {
                credit = SafeAccountModel.getCredit().toString() + " -";
            }
            // Date and time both come from the creation date, and each is "-" when it is absent.
            if (SafeAccountModel.getCreationDate() != null) {
                mainCartDate = Utilities.formatDate(SafeAccountModel.getCreationDate());
            }
            if (SafeAccountModel.getCreationDate() != null) {
                mainCartTime = Utilities.formatTime(SafeAccountModel.getCreationDate());
            }
            holder.dateTv.setText(mainCartDate);
            holder.timeTv.setText(mainCartTime);
            holder.debitTv.setText(debit);
            holder.creditTv.setText(credit);
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtil.openSafeAccountReportActivity(mActivity);
                }
            });
        }
    }

    /**
     * Replaces the list with the given one itself. A null list shows zero rows.
     */
    public void addNewItem(List<SafeAccountModel> SafeAccountModels) {
        this.SafeAccountModels = SafeAccountModels;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, starting one if the list was set to null, and redraws every row.
     */
    public void addNewItem(SafeAccountModel SafeAccountModel) {
        if (this.SafeAccountModels == null)
            this.SafeAccountModels = new ArrayList<SafeAccountModel>();
        this.SafeAccountModels.add(SafeAccountModel);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (SafeAccountModels == null)
            return 0;
        return SafeAccountModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateTv, timeTv, debitTv, creditTv;
        LinearLayout rowLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            dateTv = (TextView) itemView.findViewById(R.id.main_cart_date);
            timeTv = (TextView) itemView.findViewById(R.id.main_cart_time);
            debitTv = (TextView) itemView.findViewById(R.id.main_cart_debit);
            creditTv = (TextView) itemView.findViewById(R.id.main_cart_credit);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.card_end_balance_main_row_layout);

        }
    }

}
