/*
 * Lays out one card per supplier account movement on the report screen, showing debit, credit,
 * opening balance, end balance, date and time, and opens that movement's detail screen when the
 * card is tapped. The PagedListAdapter base takes rows from a PagedList and compares pages with
 * DIFF_CALLBACK. onCreateViewHolder inflates the card, and ViewHolder looks up its views a single
 * time. onBindViewHolder then fills those views through the Utilities instance borrowed from the
 * activity. That instance is copied in the constructor, so the activity must have its utilities
 * set before it builds the adapter, or every bind fails on a null reference.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.SupplierAccountModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ActivityUtil;
import com.obrelia.raseed.view.activity.ReportSupplierAccountActivity;

public class SupplierAccountReportPagingAdapter extends PagedListAdapter<SupplierAccountModel, SupplierAccountReportPagingAdapter.ViewHolder> {


    ReportSupplierAccountActivity reportSupplierAccountActivity;
    Utilities utilities;
    private Animation slideUpAnimation, slideDownAnimation;

    /**
     * areItemsTheSame answers true for every pair, so whether a row is redrawn after a page update
     * depends on areContentsTheSame and the model's equals.
     */
    private static DiffUtil.ItemCallback<SupplierAccountModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<SupplierAccountModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull SupplierAccountModel oldItem, @NonNull SupplierAccountModel newItem) {
            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull SupplierAccountModel oldItem, @NonNull SupplierAccountModel newItem) {
            //if you have changes in the items and that you need to show those changes into the UI
            return oldItem.equals(newItem);
        }
    };

    /**
     * Takes the activity as the context for loading the animations and as the host for launching
     * the detail screen on a tap.
     */
    public SupplierAccountReportPagingAdapter(ReportSupplierAccountActivity reportSupplierAccountActivity) {
        super(DIFF_CALLBACK);
        this.reportSupplierAccountActivity = reportSupplierAccountActivity;
        this.utilities = reportSupplierAccountActivity.utilities;

        slideDownAnimation = AnimationUtils.loadAnimation(reportSupplierAccountActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        slideUpAnimation = AnimationUtils.loadAnimation(reportSupplierAccountActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_supplier_account_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SupplierAccountReportPagingAdapter.ViewHolder holder, int position) {

        // getItem returns null for a placeholder that has not loaded yet. Such a row keeps
        // whatever the recycled holder showed before.
        final SupplierAccountModel item = getItem(position);
        if (item != null) {

            // The four amounts pass 0.0 as the third argument to setComponentValue, while the date
            // and time pass "-".
            utilities.setComponentValue(holder.debitTv, Utilities.formatDouble(item.getDebit()), 0.0);
            utilities.setComponentValue(holder.creditTv, Utilities.formatDouble(item.getCredit()), 0.0);
            utilities.setComponentValue(holder.endBalanceTv, Utilities.formatDouble(item.getEndBalance()), 0.0);
            utilities.setComponentValue(holder.openBalanceTv, Utilities.formatDouble(item.getOpenBalance()), 0.0);
            // The date and the time both come from the single getDate value, split apart by
            // formatDate and formatTime.
            utilities.setComponentValue(holder.dateTv, Utilities.formatDate(item.getDate()), "-");
            utilities.setComponentValue(holder.timeTv, Utilities.formatTime(item.getDate()), "-");
            // A new listener is set on every bind and replaces the one from the holder's previous
            // use, so a recycled card opens the movement it currently shows.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (item != null) {
                        ActivityUtil.openSupplierAccountViewActivity(reportSupplierAccountActivity, item);
                    }
                }
            });
        }
    }


    /**
     * Holds the card's views, found once when the card is inflated, so binding does not search the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView dateTv, timeTv;
        TextView debitTv, creditTv, endBalanceTv, openBalanceTv;
        LinearLayout rowLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            dateTv = itemView.findViewById(R.id.card_supplierAccount_report_date);
            timeTv = itemView.findViewById(R.id.card_supplierAccount_report_time);
            debitTv = itemView.findViewById(R.id.card_supplierAccount_report_debit);
            creditTv = itemView.findViewById(R.id.card_supplierAccount_report_credit);
            endBalanceTv = itemView.findViewById(R.id.card_supplierAccount_report_endBalance);
            openBalanceTv = itemView.findViewById(R.id.card_supplierAccount_report_openBalance);
            rowLayout = itemView.findViewById(R.id.card_supplierAccount_report_row_layout);


        }
    }


}
