/*
 * Lists a customer's account entries on the account report screen as paged cards showing debit,
 * credit, opening and closing balance, date, time and a note. ReportCustomerAccountActivity
 * supplies the Utilities instance that writes each value into its view, and it is also the context
 * for colours and navigation. When an entry has no usable note, onBindViewHolder builds one from
 * which of debit and credit are non-zero. Tapping a row opens the linked sale bill for sale or
 * returned entries and the entry's own view otherwise.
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
import androidx.core.content.ContextCompat;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ActivityUtil;
import com.obrelia.raseed.view.activity.ReportCustomerAccountActivity;

public class CustomerAccountReportPagingAdapter extends PagedListAdapter<CustomerAccountModel, CustomerAccountReportPagingAdapter.ViewHolder> {

    /**
     * areItemsTheSame answers true for every pair, so changes between pages are found only through
     * CustomerAccountModel.equals in areContentsTheSame.
     */
    private static DiffUtil.ItemCallback<CustomerAccountModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<CustomerAccountModel>() {
        @Override
        public boolean areItemsTheSame(CustomerAccountModel oldItem, CustomerAccountModel newItem) {
            return true;
        }

        @Override
        public boolean areContentsTheSame(CustomerAccountModel oldItem, CustomerAccountModel newItem) {
            return oldItem.equals(newItem);
        }
    };
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;
    Utilities utilities;
    ReportCustomerAccountActivity reportCustomerAccountActivity;

    /**
     * Binding calls instance methods on the copied utilities reference, so the activity must have
     * set its utilities field before this adapter is created.
     */
    public CustomerAccountReportPagingAdapter(ReportCustomerAccountActivity reportCustomerAccountActivity) {
        super(DIFF_CALLBACK);
        this.reportCustomerAccountActivity = reportCustomerAccountActivity;
        this.utilities = reportCustomerAccountActivity.utilities;
        // The durations given here, 800 ms and 500 ms, override the ones in the anim resources.
        slideDownAnimation = AnimationUtils.loadAnimation(this.reportCustomerAccountActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);

        slideUpAnimation = AnimationUtils.loadAnimation(this.reportCustomerAccountActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @NonNull
    @Override
    public CustomerAccountReportPagingAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        // The parent is passed for layout params only; RecyclerView attaches the card itself,
        // hence false.
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.card_customer_account_report, parent, false);
        return new CustomerAccountReportPagingAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null item, which is possible for a page not loaded yet, leaves the row untouched.
        CustomerAccountModel item = getItem(position);

        if (item != null) {
            // Amounts are formatted by formatDouble before they reach setComponentValue; the
            // numeric fields pass 0.0 and the date and time fields pass "-" as the last argument.
            utilities.setComponentValue(holder.debitTv, Utilities.formatDouble(item.getDebit()), 0.0);
            utilities.setComponentValue(holder.creditTv, Utilities.formatDouble(item.getCredit()), 0.0);
            utilities.setComponentValue(holder.endBalanceTv, Utilities.formatDouble(item.getEndBalance()), 0.0);
            utilities.setComponentValue(holder.openBalanceTv,  Utilities.formatDouble(item.getOpenBalance()), 0.0);

            // Date and time both come from the single creation date, split by formatDate and
            // formatTime.
            utilities.setComponentValue(holder.dateTv, Utilities.formatDate(item.getCreationDate()), "-");
            utilities.setComponentValue(holder.timeTv, Utilities.formatTime(item.getCreationDate()), "-");

            // A note made only of whitespace counts as missing, and a label is then chosen from
            // the amounts: debit and credit both non-zero give the first label, debit alone the
            // second and credit alone the third. For example, debit 200 with credit 0 gives the
            // second label. With both zero or null the note stays null or blank and is passed on
            // with "" as the last argument.
            String notes = item.getNote();

            if (notes == null || (notes != null && notes.trim().isEmpty())) {

                if (item.getDebit() != null && item.getDebit() != 0) {

                    if (item.getCredit() != null && item.getCredit() != 0) {
                        notes = "بيع و تحصيل";
                    } else {
                        notes = "بيع";
                    }

                } else if (item.getCredit() != null && item.getCredit() != 0) {
                    notes = "تحصيل";
                }
            }

            utilities.setComponentValue(holder.notesTv, notes, "");

            // A plain listener replaces the previous one on each bind, so a recycled row opens the
            // entry it currently shows.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (item != null) {

                        // A sale bill alone is not enough: the bill opens only if the entry also
                        // has a non-zero debit or is marked returned. For example, an entry linked
                        // to a bill with debit 0 and credit 50 that is not returned opens the
                        // account entry view instead.
                        if((item.getSaleBill() != null) &&
                                ((item.getDebit() != null && item.getDebit() != 0) || (item.isReturned()))
                        ) {

                            ActivityUtil.openSaleBillViewActivity(reportCustomerAccountActivity, item.getSaleBill());

                        } else {
                            ActivityUtil.openCustomerAccountViewActivity(reportCustomerAccountActivity, item);
                        }
                    }

                }

            });

            // Returned entries show their debit and credit in light red, the others in the row's
            // usual text colour.
            if (item.isReturned()) {
                holder.creditTv.setTextColor(ContextCompat.getColor(reportCustomerAccountActivity, R.color.light_red));
                holder.debitTv.setTextColor(ContextCompat.getColor(reportCustomerAccountActivity, R.color.light_red));
            } else {
                // Resetting to colortext is needed because a recycled holder would otherwise keep
                // the red set for an earlier returned entry.
                holder.creditTv.setTextColor(ContextCompat.getColor(reportCustomerAccountActivity, R.color.colortext));
                holder.debitTv.setTextColor(ContextCompat.getColor(reportCustomerAccountActivity, R.color.colortext));
            }
        }
    }


    /**
     * Holds the card's child views, found once by id in card_customer_account_report, so that
     * binding only writes values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateTv;
        TextView timeTv;
        TextView debitTv;
        TextView creditTv;
        TextView endBalanceTv;
        TextView openBalanceTv;
        TextView notesTv;

        LinearLayout rowLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            dateTv = itemView.findViewById(R.id.card_customerAccount_report_date);
            timeTv = itemView.findViewById(R.id.card_customerAccount_report_time);
            debitTv = itemView.findViewById(R.id.card_customerAccount_report_debit);
            creditTv = itemView.findViewById(R.id.card_customerAccount_report_credit);
            endBalanceTv = itemView.findViewById(R.id.card_customerAccount_report_endBalance);
            openBalanceTv = itemView.findViewById(R.id.card_customerAccount_report_openBalance);
            notesTv = itemView.findViewById(R.id.card_customerAccount_report_notes);

            rowLayout = itemView.findViewById(R.id.card_customerAccount_report_row_layout);

        }
    }

}
