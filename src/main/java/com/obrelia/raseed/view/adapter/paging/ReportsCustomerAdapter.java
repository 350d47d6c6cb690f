/*
 * Shows a customer summary per CustomerModel in ReportsActivity: name, total debit, total credit
 * and their difference. onBindViewHolder fills a card_report_customer card and wires a row tap to
 * the activity's openCollectActivity with that customer. Each ViewHolder reads the hideCustomer
 * flag given to the constructor when it is created and hides the name column in every card.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ReportsActivity;

public class ReportsCustomerAdapter extends PagedListAdapter<CustomerModel, ReportsCustomerAdapter.ViewHolder> {
    private Animation slideDownAnimation, slideUpAnimation;
    ReportsActivity reportsActivity;
    private static DiffUtil.ItemCallback<CustomerModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<CustomerModel>() {
        @Override
        public boolean areItemsTheSame(CustomerModel oldItem, CustomerModel newItem) {
            // every item counts as the same item; changes are found by areContentsTheSame
            return true;
        }

        @Override
        public boolean areContentsTheSame(CustomerModel oldItem, CustomerModel newItem) {
            // Rows are rebound when CustomerModel.equals reports a difference.
            return oldItem.equals(newItem);
        }
    };
    /**
     * Must be set before any ViewHolder is built. The constructor assigns it, and holders are only
     * created later by onCreateViewHolder.
     */
    private boolean hideCustomer = false;


    public ReportsCustomerAdapter(ReportsActivity reportsActivity, boolean hideCustomer) {
        super(DIFF_CALLBACK);
        this.reportsActivity = reportsActivity;
        //slideDownAnimation
        slideDownAnimation = AnimationUtils.loadAnimation(reportsActivity,
                R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        //slideUpAnimation
        slideUpAnimation = AnimationUtils.loadAnimation(this.reportsActivity,
                R.anim.slide_up);
        slideUpAnimation.setDuration(500);
        this.hideCustomer = hideCustomer;
    }

    @Override
    public ReportsCustomerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_report_customer, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ReportsCustomerAdapter.ViewHolder holder, int position) {
        // getItem gives null for placeholder positions that have not loaded; those rows are not
        // filled.
        final CustomerModel item = getItem(position);

        if (item != null) {
            Utilities.setValue(holder.nameTv, item.getName(), "-");
            Utilities.setValue(holder.debitTv, item.getTotalDebit(), 0.0);
            Utilities.setValue(holder.creditTv, item.getTotalCredit(), 0.0);
            // rest stays null unless both totals are present. Debit 500 and credit 200 give 300,
            // while a missing credit leaves null, which is passed with 0.0 as the default
            // argument.
            Double rest = null;
            if(item.getTotalDebit() != null && item.getTotalCredit() != null ) {
                rest = item.getTotalDebit() - item.getTotalCredit();
            }
            Utilities.setValue(holder.restTv, rest, 0.0);

            // Replaces any listener left on a recycled card, so the tap refers to the customer now
            // shown.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reportsActivity.openCollectActivity(item);
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv, debitTv, creditTv, restTv;
        LinearLayout rowLayout;

        public ViewHolder(View v) {
            super(v);
            debitTv = v.findViewById(R.id.card_report_customer_debit);
            creditTv = v.findViewById(R.id.card_report_customer_credit);
            nameTv = v.findViewById(R.id.card_report_customer_customer);
            restTv = v.findViewById(R.id.card_report_customer_rest);
            rowLayout = v.findViewById(R.id.card_customer_account_row_layout);
            // Hidden once at creation, and binding does not touch visibility, so the flag holds
            // for every card this adapter creates.
            if(hideCustomer) {
                nameTv.setVisibility(View.GONE);
            }
        }
    }
}
