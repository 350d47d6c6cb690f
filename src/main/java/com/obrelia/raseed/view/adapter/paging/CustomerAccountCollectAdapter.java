/*
 * Shows a customer's account entries as paged cards on the collection screen and sends row taps
 * back to the CollectActivity passed in. That activity supplies the Utilities reference and
 * receives both delete requests and navigation. onCreateViewHolder inflates a card, ViewHolder
 * caches its child views once, and onBindViewHolder fills them from the entry at each position,
 * with amounts passed through Utilities.formatDouble. An entry linked to a sale bill opens that
 * bill and cannot be deleted from here; any other entry opens its own account view and can be
 * deleted.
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

import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ActivityUtil;
import com.obrelia.raseed.view.activity.CollectActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class CustomerAccountCollectAdapter extends PagedListAdapter<CustomerAccountModel, CustomerAccountCollectAdapter.ViewHolder> {

    /**
     * Shared by all instances. areItemsTheSame answers true for any pair, so the paging differ
     * tells rows apart only through areContentsTheSame, which relies on
     * CustomerAccountModel.equals.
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
    CollectActivity collectActivity;


    /**
     * The activity's utilities field is copied once here, so it must already be set when the
     * adapter is built; the activity is also the Context used to load the animations.
     */
    public CustomerAccountCollectAdapter(CollectActivity collectActivity) {
        super(DIFF_CALLBACK);

        this.collectActivity = collectActivity;
        this.utilities = collectActivity.utilities;

        // setDuration replaces whatever duration the anim resource declares: 800 ms for slide-down
        // and 500 ms for slide-up.
        slideDownAnimation = AnimationUtils.loadAnimation(this.collectActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);

        slideUpAnimation = AnimationUtils.loadAnimation(this.collectActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @NonNull
    @Override
    public CustomerAccountCollectAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        // attachToRoot is false because RecyclerView adds the card itself; the parent is still
        // passed so the card's layout params resolve against it.
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.card_customer_account_collect, parent, false);
        return new CustomerAccountCollectAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItem can return null for a position whose page is not loaded yet, and then nothing in
        // the row is changed.
        CustomerAccountModel customerAccountModel = getItem(position);

        if (customerAccountModel != null) {

            // Each Utilities.setValue call returns a TextView that is stored back into the holder;
            // the creation date is passed unformatted to both setValue and setTimeValue for the
            // date and time fields.
            holder.endBalanceTv = Utilities.setValue(holder.endBalanceTv, Utilities.formatDouble(customerAccountModel.getEndBalance()));
            holder.debitTv = Utilities.setValue(holder.debitTv, Utilities.formatDouble(customerAccountModel.getDebit()));
            holder.creditTv = Utilities.setValue(holder.creditTv, Utilities.formatDouble(customerAccountModel.getCredit()));
            holder.dateTv = Utilities.setValue(holder.dateTv, customerAccountModel.getCreationDate());
            holder.timeTv = Utilities.setTimeValue(holder.timeTv, customerAccountModel.getCreationDate());

            // Entries tied to a bill get no delete icon, which matches the click handler below
            // that ignores them; the others get it back on a recycled row.
            if (customerAccountModel.getSaleBill() != null) {
                holder.deleteTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.deleteTv.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_delete, 0, 0, 0);
            }

            // A new listener replaces the old one on every bind, so a recycled row only ever
            // deletes the entry it currently shows; the actual delete is left to
            // CollectActivity.deleteCustomerAccount.
            holder.deleteTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (customerAccountModel.getSaleBill() == null) {
                        collectActivity.deleteCustomerAccount(customerAccountModel);
                    }
                }

            });

            // Only the first tap on the card within one second is acted on, so a double tap does
            // not open two screens; results are observed on the main thread because they start
            // activities.
            RxView.clicks(holder.card_collect_transaction_row_layout).throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {

                        // The sale bill decides the destination: with one, the bill's view opens;
                        // without one, the account entry's own view opens.
                        if (customerAccountModel.getSaleBill() != null) {
                            ActivityUtil.openSaleBillViewActivity(collectActivity, customerAccountModel.getSaleBill());
                        } else {
                            ActivityUtil.openCustomerAccountViewActivity(collectActivity, customerAccountModel);
                        }

                    });
        }
    }

    /**
     * Looks up each child view once by id when the card is inflated, so binding never searches the
     * view tree again; the ids must exist in card_customer_account_collect.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView endBalanceTv;
        TextView debitTv;
        TextView creditTv;
        TextView dateTv;
        TextView timeTv;
        TextView deleteTv;
        LinearLayout card_collect_transaction_row_layout;

        public ViewHolder(View itemView) {
            super(itemView);

            endBalanceTv = itemView.findViewById(R.id.card_customer_account_collect_endBalance);
            debitTv = itemView.findViewById(R.id.card_customer_account_collect_debit);
            creditTv = itemView.findViewById(R.id.card_customer_account_collect_credit);
            dateTv = itemView.findViewById(R.id.card_customer_account_collect_date);
            timeTv = itemView.findViewById(R.id.card_customer_account_collect_time);
            deleteTv = itemView.findViewById(R.id.card_customer_account_collect_delete);
            card_collect_transaction_row_layout = itemView.findViewById(R.id.card_collect_transaction_row_layout);

        }
    }

}
