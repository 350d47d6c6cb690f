/*
 * Lists safe account entries, one card per entry showing the creation date, creation time, debit
 * and credit, and opens the safe account report from the activity when any card is tapped. The
 * list is replaced wholesale by addNewItem(List) or grown one entry at a time by
 * addNewItem(SafeAccountModel), and each change redraws every row.
 */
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

public class SafeAccountAdapter extends RecyclerView.Adapter<SafeAccountAdapter.ViewHolder> {

    /**
     * Starts empty; it may be replaced by the caller's list or by null, which getItemCount treats
     * as no rows.
     */
    List<SafeAccountModel> safeAccountModels = new ArrayList<SafeAccountModel>();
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
        if (safeAccountModels != null) {
            final SafeAccountModel safeAccountModel = safeAccountModels.get(position);
            // Placeholders for missing values: no debit shows "-", no credit shows "0", and no
            // creation date shows "-" for both date and time.
            String debit = "-", credit = "0", mainCartDate = "-", mainCartTime = "-";
            if (safeAccountModel.getDebit() != null) {
                // Debit gets a trailing " +" and credit a trailing " -", so a debit of 150.0 shows
                // as "150.0 +".
                debit = safeAccountModel.getDebit().toString() + " +";
            }
            if (safeAccountModel.getCredit() != null) {
                credit = safeAccountModel.getCredit().toString() + " -";
            }
            if (safeAccountModel.getCreationDate() != null) {
                mainCartDate = Utilities.formatDate(safeAccountModel.getCreationDate());
            }
            if (safeAccountModel.getCreationDate() != null) {
                mainCartTime = Utilities.formatTime(safeAccountModel.getCreationDate());
            }
            holder.dateTv.setText(mainCartDate);
            holder.timeTv.setText(mainCartTime);
            holder.debitTv.setText(debit);
            holder.creditTv.setText(credit);
            // The click does not depend on the row: every card opens the same report screen for
            // mActivity.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtil.openSafeAccountReportActivity(mActivity);
                }
            });
        }
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later single-item appends go into that
     * same list.
     */
    public void addNewItem(List<SafeAccountModel> safeAccountModels) {
        this.safeAccountModels = safeAccountModels;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, starting one if the list was set to null, and redraws every row.
     */
    public void addNewItem(SafeAccountModel safeAccountModel) {
        if (this.safeAccountModels == null)
            this.safeAccountModels = new ArrayList<SafeAccountModel>();
        this.safeAccountModels.add(safeAccountModel);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (safeAccountModels == null)
            return 0;
        return safeAccountModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateTv, timeTv, debitTv, creditTv;
        LinearLayout rowLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.main_cart_date);
            timeTv = itemView.findViewById(R.id.main_cart_time);
            debitTv = itemView.findViewById(R.id.main_cart_debit);
            creditTv = itemView.findViewById(R.id.main_cart_credit);
            rowLayout = itemView.findViewById(R.id.card_end_balance_main_row_layout);

        }
    }

}
