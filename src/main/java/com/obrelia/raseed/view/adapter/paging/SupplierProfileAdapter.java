/*
 * Lists a supplier's account movements on the supplier profile screen. Each movement is either a
 * purchase, which has a purchase object, or a settlement, which has none. onBindViewHolder uses
 * that split to pick the status text, the icon and the screen a tap opens. Paging, diffing and
 * holder creation follow the same pattern as the report adapter, with the Utilities and activity
 * references taken from the SupplierProfileActivity passed to the constructor.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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
import com.obrelia.raseed.view.activity.SupplierProfileActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class SupplierProfileAdapter extends PagedListAdapter<SupplierAccountModel, SupplierProfileAdapter.ViewHolder> {


    SupplierProfileActivity supplierProfileActivity;
    Utilities utilities;
    private Animation slideUpAnimation, slideDownAnimation;

    /**
     * Every pair is reported as the same item, so rebinding after an update depends only on the
     * model's equals in areContentsTheSame.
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

    public SupplierProfileAdapter(SupplierProfileActivity supplierProfileActivity) {
        super(DIFF_CALLBACK);
        this.supplierProfileActivity = supplierProfileActivity;
        this.utilities = supplierProfileActivity.utilities;

        slideDownAnimation = AnimationUtils.loadAnimation(supplierProfileActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        slideUpAnimation = AnimationUtils.loadAnimation(supplierProfileActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_supplier_profile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SupplierProfileAdapter.ViewHolder holder, int position) {

        final SupplierAccountModel item = getItem(position);
        if (item != null) {

            // For example, credit 500 and debit 200 give 300. This figure appears only as the
            // status of a purchase row.
            double amount = item.getCredit() - item.getDebit();
            // Utilities.setValue returns a TextView that is stored back into the holder field, so
            // later binds of this holder use the returned view.
            holder.date = Utilities.setValue(holder.date, Utilities.getDateWithNewFormatWithMonth(item.getDate()));
            // A settlement row shows a fixed text label instead of the difference.
            holder.status = Utilities.setValue(holder.status, item.getPurchase() == null ? "عملية تسديد" : amount);
            // The amount column shows the debit alone, not the credit-minus-debit figure used for
            // the status.
            holder.amount = Utilities.setValue(holder.amount, item.getDebit());

            // The bill icon marks purchase rows and the wallet icon marks settlements.
            if (item.getPurchase() != null)
                holder.processImage.setImageDrawable(supplierProfileActivity.getResources().getDrawable(R.drawable.ic_bill2));
            else
                holder.processImage.setImageDrawable(supplierProfileActivity.getResources().getDrawable(R.drawable.ic_wallet));

            // throttleFirst passes the first tap and drops any others within one second, so a
            // double tap opens one screen. observeOn keeps the screen launch on the main thread.
            RxView.clicks(holder.supplier_profile_row_layout)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unit -> {
                        // A purchase row opens the purchase itself. A settlement opens the account
                        // view with the whole movement.
                        if (item.getPurchase() != null)
                            ActivityUtil.openPurchaseViewActivity(supplierProfileActivity, item.getPurchase());
                        else
                            ActivityUtil.openSupplierAccountViewActivity(supplierProfileActivity, item);
                    });
        }


    }


    /**
     * Finds the row's views once, when the card is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView date, status, amount;
        ImageView processImage;
        LinearLayout supplier_profile_row_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.status);
            amount = itemView.findViewById(R.id.amount);
            processImage = itemView.findViewById(R.id.Wallet_img);
            supplier_profile_row_layout = itemView.findViewById(R.id.supplier_profile_row_layout);
        }
    }


}
