/*
 * Lists paged collected sale-bill report rows, showing each row's date, total, paid and remaining
 * amounts on a card. The constructor takes the shared Utilities instance from the report activity,
 * and each bind passes the values formatted through Utilities into it. Page loading and diffing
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
import com.obrelia.raseed.model.Entities.CollectedSaleBillModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ReportSaleBillActivity;

public class CollectedSaleBillPagingAdapter extends PagedListAdapter<CollectedSaleBillModel, CollectedSaleBillPagingAdapter.ViewHolder> {

    /**
     * Copied from the activity in the constructor, so the activity's utilities field must be set
     * before this adapter is created.
     */
    Utilities utilities;
    ReportSaleBillActivity reportSaleBillActivity;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    /**
     * Static callback shared by every instance and passed to the base class for diffing pages.
     */
    private static DiffUtil.ItemCallback<CollectedSaleBillModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<CollectedSaleBillModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull CollectedSaleBillModel oldItem, @NonNull CollectedSaleBillModel newItem) {
            // Returns true for every pair, so DiffUtil matches rows by position and relies on
            // areContentsTheSame alone.
            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull CollectedSaleBillModel oldItem, @NonNull CollectedSaleBillModel newItem) {
            // Uses CollectedSaleBillModel.equals to decide whether a row must be redrawn.
            return oldItem.equals(newItem);
        }
    };

    /**
     * Also loads the slide-down and slide-up animations with 800 ms and 500 ms durations.
     */
    public CollectedSaleBillPagingAdapter(ReportSaleBillActivity reportSaleBillActivity) {
        super(DIFF_CALLBACK);

        this.reportSaleBillActivity = reportSaleBillActivity;
        utilities = reportSaleBillActivity.utilities;

        slideDownAnimation = AnimationUtils.loadAnimation(this.reportSaleBillActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        slideUpAnimation = AnimationUtils.loadAnimation(this.reportSaleBillActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view is inflated unattached because RecyclerView attaches it to the parent itself.
        View view = inflater.inflate(R.layout.card_collected_sale_bill_report, parent, false);
        return new ViewHolder(view);    }

    @Override
    public void onBindViewHolder(@NonNull CollectedSaleBillPagingAdapter.ViewHolder holder, int position) {
        // The item is null for a position whose page has not loaded, and the card is then left as
        // it is.
        CollectedSaleBillModel collectedSaleBillModel = getItem(position);

        if(collectedSaleBillModel != null) {
            // Every field goes through the shared Utilities with a second argument of "-" for the
            // date and 0d for each amount.
            utilities.setComponentValue(holder.dateTv,Utilities.formatDate(collectedSaleBillModel.getDate()),"-");
            utilities.setComponentValue(holder.totalTv,Utilities.formatDouble(collectedSaleBillModel.getTotal()),0d);
            utilities.setComponentValue(holder.paidTv,Utilities.formatDouble(collectedSaleBillModel.getPaid()),0d);
            utilities.setComponentValue(holder.restTv,Utilities.formatDouble( collectedSaleBillModel.getRest()),0d);
        }
    }

    /**
     * Caches the four text views of the card layout, found once when the holder is created.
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
