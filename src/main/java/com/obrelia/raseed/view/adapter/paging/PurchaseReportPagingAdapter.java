/*
 * Lists PurchaseModel records for ReportPurchaseActivity as purchase report cards showing supplier
 * name, total, remaining amount, creation date and time, and bill number. The paging base feeds
 * items through DIFF_CALLBACK, and onCreateViewHolder inflates card_purchase_report.
 * onBindViewHolder formats each field with the activity's Utilities instance and the static
 * Utilities formatters. A row tap opens the purchase view for that record.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ActivityUtil;
import com.obrelia.raseed.view.activity.ReportPurchaseActivity;

public class PurchaseReportPagingAdapter extends PagedListAdapter<PurchaseModel, PurchaseReportPagingAdapter.ViewHolder> {
    private Animation slideDownAnimation, slideUpAnimation;
    ReportPurchaseActivity reportPurchaseActivity;
    Utilities utilities;
    private static DiffUtil.ItemCallback<PurchaseModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<PurchaseModel>() {
        @Override
        public boolean areItemsTheSame(PurchaseModel oldItem, PurchaseModel newItem) {
            // every item counts as the same item; changes are found by areContentsTheSame
            return true;
        }

        @Override
        public boolean areContentsTheSame(PurchaseModel oldItem, PurchaseModel newItem) {
            // Whether a card is rebound after a new page list depends on PurchaseModel.equals.
            return oldItem.equals(newItem);
        }
    };


    public PurchaseReportPagingAdapter(ReportPurchaseActivity reportPurchaseActivity) {
        super(DIFF_CALLBACK);
        this.reportPurchaseActivity = reportPurchaseActivity;
        // Copied once at construction; the activity's utilities must be assigned before the
        // adapter is created, since every bind uses it.
        utilities = reportPurchaseActivity.utilities;
        //slideDownAnimation
        slideDownAnimation = AnimationUtils.loadAnimation(this.reportPurchaseActivity,
                R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        //slideUpAnimation
        slideUpAnimation = AnimationUtils.loadAnimation(this.reportPurchaseActivity,
                R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @Override
    public PurchaseReportPagingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_purchase_report, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final PurchaseReportPagingAdapter.ViewHolder holder, int position) {
        final PurchaseModel item = getItem(position);
        // getItem yields null for placeholder positions that have not loaded yet; those rows are
        // skipped.
        if (item != null) {
            // A purchase without a supplier shows "-" in the name field instead of dereferencing a
            // null supplier.
            if(item.getSupplier() != null) {
                utilities.setComponentValue(holder.nameTv, item.getSupplier().getName(), "-");
            } else {
                utilities.setComponentValue(holder.nameTv, "-", "-");
            }
            utilities.setComponentValue(holder.totalTv, Utilities.formatDouble(item.getTotal()), 0.0);
            utilities.setComponentValue(holder.restTv, Utilities.formatDouble(item.getRest()), 0.0);
            // Date and time both come from the same creation timestamp, split by formatDate and
            // formatTime.
            utilities.setComponentValue(holder.dateTv, Utilities.formatDate(item.getCreationDate()), "-");
            utilities.setComponentValue(holder.timeTv, Utilities.formatTime(item.getCreationDate()), "-");

            // Without a bill number the field is given an empty string rather than "-".
            if(item.getBillNumber() != null) {
                utilities.setComponentValue(holder.saleNumber, item.getBillNumber(), "-");
            } else {
                utilities.setComponentValue(holder.saleNumber, "", "");
            }

            // The listener captures this row's item, and each rebind replaces it, so a recycled
            // card opens the purchase it currently shows.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(item != null) {
                        ActivityUtil.openPurchaseViewActivity(reportPurchaseActivity, item);
                    }
                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }



    /**
     * Caches the purchase card's views, including the delete icon and the clickable row, once per
     * inflation. nameTv is looked up by the layout's customer id but holds the supplier name.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateTv, timeTv, nameTv, totalTv, restTv, saleNumber;
        ImageView deleteView;
        LinearLayout rowLayout;

        public ViewHolder(View v) {
            super(v);
            dateTv = v.findViewById(R.id.card_purchase_report_date);
            timeTv = v.findViewById(R.id.card_purchase_report_time);
            totalTv = v.findViewById(R.id.card_purchase_report_total);
            restTv = v.findViewById(R.id.card_purchase_report_rest);
            nameTv = v.findViewById(R.id.card_purchase_report_customer);
            saleNumber = v.findViewById(R.id.card_purchase_report_sale_number);
            deleteView = v.findViewById(R.id.card_purchase_report_delete);
            rowLayout = v.findViewById(R.id.card_purchase_report_row_layout);
        }
    }
}
