/*
 * Lists a supplier's account entries as paged cards on the supplier payment screen, with balances,
 * date, time and a delete control. PaySupplierActivity is both the Context for the animations and
 * the receiver of delete requests and navigation. onBindViewHolder passes raw amounts, without
 * formatDouble, straight to Utilities.setValue. Entries tied to a purchase open that purchase and
 * cannot be deleted here; the rest open their supplier account view and can be deleted.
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
import com.obrelia.raseed.model.Entities.SupplierAccountModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ActivityUtil;
import com.obrelia.raseed.view.activity.PaySupplierActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class PaySupplierTransactionAdapter extends PagedListAdapter<SupplierAccountModel, PaySupplierTransactionAdapter.ViewHolder> {

    /**
     * Any two items count as the same item, so whether a row changed rests only on
     * SupplierAccountModel.equals.
     */
    private static DiffUtil.ItemCallback<SupplierAccountModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<SupplierAccountModel>() {
        @Override
        public boolean areItemsTheSame(SupplierAccountModel oldItem, SupplierAccountModel newItem) {
            return true;
        }

        @Override
        public boolean areContentsTheSame(SupplierAccountModel oldItem, SupplierAccountModel newItem) {
            return oldItem.equals(newItem);
        }
    };
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;
    PaySupplierActivity paySupplierActivity;

    /**
     * Unlike the customer adapters, this one keeps no Utilities reference, and all value setting
     * goes through Utilities' static methods.
     */
    public PaySupplierTransactionAdapter(PaySupplierActivity paySupplierActivity) {
        super(DIFF_CALLBACK);

        this.paySupplierActivity = paySupplierActivity;

        // The resource durations are replaced: 800 ms for slide-down and 500 ms for slide-up.
        slideDownAnimation = AnimationUtils.loadAnimation(paySupplierActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);

        slideUpAnimation = AnimationUtils.loadAnimation(this.paySupplierActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @NonNull
    @Override
    public PaySupplierTransactionAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        // attachToRoot is false because RecyclerView attaches the card; the parent only supplies
        // layout params.
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.card_pay_supplier_transaction, parent, false);
        return new PaySupplierTransactionAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry, from a page not yet loaded, leaves the row as it was.
        SupplierAccountModel supplierAccountModel = getItem(position);

        if (supplierAccountModel != null) {

            // Amounts are handed over unformatted, so how they look rests on setValue itself; both
            // date and time come from getDate.
            holder.endBalanceTv = Utilities.setValue(holder.endBalanceTv, supplierAccountModel.getEndBalance());
            holder.debitTv = Utilities.setValue(holder.debitTv, supplierAccountModel.getDebit());
            holder.creditTv = Utilities.setValue(holder.creditTv, supplierAccountModel.getCredit());
            holder.dateTv = Utilities.setValue(holder.dateTv, supplierAccountModel.getDate());
            holder.timeTv = Utilities.setTimeValue(holder.timeTv, supplierAccountModel.getDate());

            // Entries tied to a purchase get no delete icon, matching the click handler below that
            // skips them; the others get it back on a recycled row.
            if (supplierAccountModel.getPurchase() != null) {
                holder.deleteTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.deleteTv.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_delete, 0, 0, 0);
            }

            // A new listener on each bind keeps a recycled row from deleting the entry it showed
            // before.
            holder.deleteTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The purchase is checked again at tap time, so tapping the blank control on a
                    // purchase entry does nothing.
                    if (supplierAccountModel.getPurchase() == null) {
                        paySupplierActivity.deleteSupplierAccount(supplierAccountModel);
                    }
                }

            });

            // Only the first tap within one second is handled, on the main thread, so a double tap
            // opens a single screen.
            RxView.clicks(holder.card_pay_supplier_transaction_row_layout).throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {

                        // A linked purchase opens in its own view; any other entry opens the
                        // supplier account view.
                        if (supplierAccountModel.getPurchase() != null) {
                            ActivityUtil.openPurchaseViewActivity(paySupplierActivity, supplierAccountModel.getPurchase());
                        } else {
                            ActivityUtil.openSupplierAccountViewActivity(paySupplierActivity, supplierAccountModel);
                        }

                    });
        }
    }

    /**
     * Finds each child view once by id in card_pay_supplier_transaction, so that binding only sets
     * values and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView endBalanceTv;
        TextView debitTv;
        TextView creditTv;
        TextView dateTv;
        TextView timeTv;
        TextView deleteTv;
        LinearLayout card_pay_supplier_transaction_row_layout;

        public ViewHolder(View itemView) {
            super(itemView);

            endBalanceTv = itemView.findViewById(R.id.card_pay_supplier_transaction_endBalance);
            debitTv = itemView.findViewById(R.id.card_pay_supplier_transaction_debit);
            creditTv = itemView.findViewById(R.id.card_pay_supplier_transaction_credit);
            dateTv = itemView.findViewById(R.id.card_pay_supplier_transaction_date);
            timeTv = itemView.findViewById(R.id.card_pay_supplier_transaction_time);
            deleteTv = itemView.findViewById(R.id.card_pay_supplier_transaction_delete);
            card_pay_supplier_transaction_row_layout = itemView.findViewById(R.id.card_pay_supplier_transaction_row_layout);
        }
    }

}
