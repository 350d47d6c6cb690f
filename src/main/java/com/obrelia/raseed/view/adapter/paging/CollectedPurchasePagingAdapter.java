/*
 * Lists paged collected-purchase report rows, showing each row's date, total, paid and remaining
 * amounts on a card. The constructor copies the report activity's shared Utilities instance; each
 * bind passes the values formatted through Utilities into it. Page loading and change detection
 * are handled by the PagedListAdapter base class using DIFF_CALLBACK.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.CollectedPurchaseModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ReportPurchaseActivity;

public class CollectedPurchasePagingAdapter extends PagedListAdapter<CollectedPurchaseModel, CollectedPurchasePagingAdapter.ViewHolder> {

    /**
     * Taken from the activity in the constructor, so the activity's utilities field must be set
     * before this adapter is built.
     */
    Utilities utilities;
    ReportPurchaseActivity reportPurchaseActivity;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    /**
     * Static callback shared by every instance and passed to the base class for diffing pages.
     */
    private static DiffUtil.ItemCallback<CollectedPurchaseModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<CollectedPurchaseModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull CollectedPurchaseModel oldItem, @NonNull CollectedPurchaseModel newItem) {
            // Returns true for every pair, so rows are matched by position and only
            // areContentsTheSame decides whether one is redrawn.
            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull CollectedPurchaseModel oldItem, @NonNull CollectedPurchaseModel newItem) {
            // Relies on CollectedPurchaseModel.equals to detect a changed row.
            return oldItem.equals(newItem);
        }
    };

    /**
     * Also loads the slide-down and slide-up animations with 800 ms and 500 ms durations.
     */
    public CollectedPurchasePagingAdapter(ReportPurchaseActivity reportPurchaseActivity) {
        super(DIFF_CALLBACK);
        this.reportPurchaseActivity = reportPurchaseActivity;
        utilities = reportPurchaseActivity.utilities;
        slideDownAnimation = AnimationUtils.loadAnimation(this.reportPurchaseActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        slideUpAnimation = AnimationUtils.loadAnimation(this.reportPurchaseActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The card is inflated unattached (false) because RecyclerView adds it to the parent
        // itself.
        View view = inflater.inflate(R.layout.card_collected_purchase_report, parent, false);
        return new ViewHolder(view);    }

    @Override
    public void onBindViewHolder(@NonNull CollectedPurchasePagingAdapter.ViewHolder holder, int position) {
        // A null item is a position whose page is not loaded yet, and it leaves the card as it is.
        CollectedPurchaseModel collectedPurchaseModel = getItem(position);

        if(collectedPurchaseModel != null) {
            // Each value is handed to the shared Utilities with a second argument: "-" for the
            // date and 0d for the amounts.
            utilities.setComponentValue(holder.dateTv,Utilities.formatDate(collectedPurchaseModel.getDate()),"-");
            utilities.setComponentValue(holder.totalTv,Utilities.formatDouble(collectedPurchaseModel.getTotal()),0d);
            utilities.setComponentValue(holder.paidTv,Utilities.formatDouble(collectedPurchaseModel.getPaid()),0d);
            utilities.setComponentValue(holder.restTv,Utilities.formatDouble( collectedPurchaseModel.getRest()),0d);
        }
    }

    /**
     * Holds the card's four text views, looked up once per holder using the
     * card_collected_sale_report_* ids in this layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView dateTv,totalTv,paidTv,restTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.dateTv = itemView.findViewById(R.id.card_collected_sale_report_date);
            this.totalTv = itemView.findViewById(R.id.card_collected_sale_report_total);
            this.paidTv = itemView.findViewById(R.id.card_collected_sale_report_paid);
            this.restTv = itemView.findViewById(R.id.card_collected_sale_report_rest);
        }
    }
}
