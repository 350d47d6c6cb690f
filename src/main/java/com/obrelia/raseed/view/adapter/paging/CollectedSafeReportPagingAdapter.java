/*
 * Lists paged safe-account report rows, showing each row's date, debit, credit and a balance
 * computed from them on a card. The constructor copies the activity's shared Utilities instance,
 * and binding sends the formatted values through it. Amounts that are not zero are also coloured.
 * Paging and change detection come from the PagedListAdapter base class using DIFF_CALLBACK.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.CollectedSafeAccountModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ReportSafeAccountActivity;

public class CollectedSafeReportPagingAdapter extends PagedListAdapter<CollectedSafeAccountModel, CollectedSafeReportPagingAdapter.ViewHolder> {

    /**
     * Copied from the activity in the constructor, so the activity must already have its utilities
     * field set.
     */
    Utilities utilities;
    /**
     * Also used as the context for resolving the colours used during binding.
     */
    ReportSafeAccountActivity reportSafeAccountActivity;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    /**
     * Static callback shared by every instance and passed to the base class for diffing.
     */
    private static DiffUtil.ItemCallback<CollectedSafeAccountModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<CollectedSafeAccountModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull CollectedSafeAccountModel oldItem, @NonNull CollectedSafeAccountModel newItem) {
            // Returns true for every pair, so rows are matched by position and only
            // areContentsTheSame decides redraws.
            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull CollectedSafeAccountModel oldItem, @NonNull CollectedSafeAccountModel newItem) {
            // Relies on CollectedSafeAccountModel.equals to spot a changed row.
            return oldItem.equals(newItem);
        }
    };

    /**
     * Also loads the slide animations with durations of 800 ms for down and 500 ms for up.
     */
    public CollectedSafeReportPagingAdapter(ReportSafeAccountActivity safeAccount) {
        super(DIFF_CALLBACK);

        this.reportSafeAccountActivity = safeAccount;
        utilities = safeAccount.utilities;

        slideDownAnimation = AnimationUtils.loadAnimation(this.reportSafeAccountActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        slideUpAnimation = AnimationUtils.loadAnimation(this.reportSafeAccountActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.card_collected_safe_report, parent, false);
        // The card is inflated with attachToRoot false because RecyclerView attaches it itself.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null item is a position whose page is not loaded yet, and it is skipped.
        CollectedSafeAccountModel collectedSafeAccountModel = getItem(position);

        if (collectedSafeAccountModel != null) {

            // The date goes through Utilities with "-" as the second argument, and the amounts use
            // 0d.
            utilities.setComponentValue(holder.dateTv, Utilities.formatDate(collectedSafeAccountModel.getDate()), "-");
            utilities.setComponentValue(holder.debitTv, Utilities.formatDouble(collectedSafeAccountModel.getDebit()), 0d);
            utilities.setComponentValue(holder.creditTv, Utilities.formatDouble(collectedSafeAccountModel.getCredit()), 0d);

            // The balance is computed for this row alone as debit minus credit; for example, a
            // debit of 150 and a credit of 40 give 110, and a credit larger than the debit gives a
            // negative value.
            double endBalance = collectedSafeAccountModel.getDebit() - collectedSafeAccountModel.getCredit();
            utilities.setComponentValue(holder.endBalanceTv, Utilities.formatDouble(endBalance), 0d);

            // The colour changes only for a non-zero amount: a debit is coloured light green and a
            // credit light red.
            if (collectedSafeAccountModel.getDebit() != 0) holder.debitTv.setTextColor(ContextCompat.getColor(reportSafeAccountActivity, R.color.light_green));
            if (collectedSafeAccountModel.getCredit() != 0) holder.creditTv.setTextColor(ContextCompat.getColor(reportSafeAccountActivity,R.color.light_red));
        }
    }

    /**
     * Looks up the four card views once per holder so that binding only sets their values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView dateTv, debitTv, creditTv, endBalanceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.dateTv = itemView.findViewById(R.id.card_report_date);
            this.debitTv = itemView.findViewById(R.id.card_report_debit);
            this.creditTv = itemView.findViewById(R.id.card_report_credit);
            this.endBalanceTv = itemView.findViewById(R.id.card_report_endBalance);
        }
    }
}
