/*
 * Lists paged customer-account report rows, showing each row's date, debit and credit as text on a
 * card. The adapter can be built from either a ReportsActivity or a ReportSaleBillActivity, and
 * only the matching field is set. Binding writes the values directly into the views and
 * substitutes "-" for any missing value. Paging and diffing come from the PagedListAdapter base
 * class using DIFF_CALLBACK.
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
import com.obrelia.raseed.model.Entities.CollectedCustomerAccountModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ReportSaleBillActivity;
import com.obrelia.raseed.view.activity.ReportsActivity;

public class CollectedReportsPagingAdapter extends PagedListAdapter<CollectedCustomerAccountModel,CollectedReportsPagingAdapter.ViewHolder> {

    /**
     * Set only by the ReportsActivity constructor; it stays null when the other constructor is
     * used.
     */
    ReportsActivity reportsActivity;
    /**
     * Set only by the ReportSaleBillActivity constructor; it stays null when the ReportsActivity
     * constructor is used.
     */
    ReportSaleBillActivity reportSaleBillActivity;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    /**
     * Static callback shared by both constructors and passed to the base class for diffing.
     */
    private static DiffUtil.ItemCallback<CollectedCustomerAccountModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<CollectedCustomerAccountModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull CollectedCustomerAccountModel oldItem, @NonNull CollectedCustomerAccountModel newItem) {
            // Returns true for every pair, so DiffUtil matches rows by position and only content
            // equality triggers a redraw.
            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull CollectedCustomerAccountModel oldItem, @NonNull CollectedCustomerAccountModel newItem) {
            // Uses CollectedCustomerAccountModel.equals to decide whether a row's content changed.
            return oldItem.equals(newItem);
        }
    };

    /**
     * Loads both slide animations from the given activity with durations of 800 ms and 500 ms.
     */
    public CollectedReportsPagingAdapter(ReportsActivity reportsActivity){
        super(DIFF_CALLBACK);
        this.reportsActivity = reportsActivity;
        slideDownAnimation = AnimationUtils.loadAnimation(reportsActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        slideUpAnimation = AnimationUtils.loadAnimation(this.reportsActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }
    /**
     * Mirrors the other constructor but stores the activity in reportSaleBillActivity instead.
     */
    public CollectedReportsPagingAdapter(ReportSaleBillActivity reportSaleBillActivity){
        super(DIFF_CALLBACK);
        this.reportSaleBillActivity = reportSaleBillActivity;
        slideDownAnimation = AnimationUtils.loadAnimation(reportSaleBillActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        slideUpAnimation = AnimationUtils.loadAnimation(reportSaleBillActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View view = inflater.inflate(R.layout.card_collected_customer_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item can be null while its page is still loading, and then binding leaves the card
        // unchanged.
        CollectedCustomerAccountModel collectedCustomerAccountModel = getItem(position);

        if(collectedCustomerAccountModel != null) {
            // A null debit or credit is shown as "-"; otherwise String.valueOf gives its plain
            // text form, so 250.0 is displayed as "250.0".
            String debit = collectedCustomerAccountModel.getDebit() != null ? String.valueOf(collectedCustomerAccountModel.getDebit()) : "-";
            String credit =collectedCustomerAccountModel.getCredit() != null ? String.valueOf(collectedCustomerAccountModel.getCredit()) : "-";
            // The date is formatted only when present, so formatDate never receives null here.
            String date = collectedCustomerAccountModel.getDate() != null ?  Utilities.formatDate(collectedCustomerAccountModel.getDate()) : "-" ;

            holder.debitTv.setText(debit);
            holder.creditTv.setText(credit);
            holder.dateTv.setText(date);
        }

    }

    /**
     * Caches the date, debit and credit views of the card layout for reuse across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView dateTv,debitTv,creditTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.dateTv = itemView.findViewById(R.id.card_report_date);
            this.debitTv= itemView.findViewById(R.id.card_report_debit);
            this.creditTv= itemView.findViewById(R.id.card_report_credit);
        }
    }
}
