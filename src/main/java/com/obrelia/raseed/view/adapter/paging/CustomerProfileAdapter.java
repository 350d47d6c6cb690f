/*
 * Shows a customer's account history on the profile screen as paged cards, each with a date, a
 * status, an amount and an icon. The entry's link to a sale bill drives each choice in
 * onBindViewHolder: the status text, the icon and the screen a tap opens. CustomerProfileActivity
 * is the context for resources and navigation, and it supplies the Utilities reference copied in
 * the constructor.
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
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ActivityUtil;
import com.obrelia.raseed.view.activity.CustomerProfileActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class CustomerProfileAdapter extends PagedListAdapter<CustomerAccountModel, CustomerProfileAdapter.ViewHolder> {

    /**
     * Any two items count as the same item, so only CustomerAccountModel.equals decides whether a
     * row is redrawn.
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
    CustomerProfileActivity customerProfileActivity;

    /**
     * The activity must be fully set up, since its utilities field is copied once and it is the
     * Context for the animations.
     */
    public CustomerProfileAdapter(CustomerProfileActivity customerProfileActivity) {
        super(DIFF_CALLBACK);

        this.customerProfileActivity = customerProfileActivity;
        this.utilities = customerProfileActivity.utilities;

        // setDuration overrides the resource durations: 800 ms down and 500 ms up.
        slideDownAnimation = AnimationUtils.loadAnimation(this.customerProfileActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);

        slideUpAnimation = AnimationUtils.loadAnimation(this.customerProfileActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @NonNull
    @Override
    public CustomerProfileAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        // Inflated without attaching, because RecyclerView adds the card to the parent itself.
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.card_customer_profile, parent, false);
        return new CustomerProfileAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows whose entry is not loaded yet (null) are left as they are.
        CustomerAccountModel item = getItem(position);

        if (item != null) {

            // Unboxed from getDebit and getCredit, so both must be non-null. For example, debit
            // 150 and credit 100 give 50, which is shown only when the entry has a sale bill.
            double total = item.getDebit() - item.getCredit();

            // Each setValue call returns the TextView, which is stored back in the holder.
            holder.date = Utilities.setValue(holder.date, Utilities.getDateWithNewFormatWithMonth(item.getCreationDate()));
            // Entries without a sale bill show a fixed label instead of a number, while the amount
            // field shows the credit in both cases.
            holder.status = Utilities.setValue(holder.status, (item.getSaleBill() == null) ? "عملية تحصيل" : total);
            holder.amount = Utilities.setValue(holder.amount, item.getCredit());


            // The icon is set in both branches so that a recycled row does not keep the other
            // kind's icon.
            if (item.getSaleBill() != null) {
                holder.processImage.setImageDrawable(customerProfileActivity.getResources().getDrawable(R.drawable.ic_bill2));
            } else {
                holder.processImage.setImageDrawable(customerProfileActivity.getResources().getDrawable(R.drawable.ic_wallet));
            }

            // Taps are throttled to the first one per second and handled on the main thread, where
            // the new activity is started.
            RxView.clicks(holder.customer_profile_row_layout).throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
                        if (item.getSaleBill() != null) {
                            ActivityUtil.openSaleBillViewActivity(customerProfileActivity, item.getSaleBill());
                        } else {
                            ActivityUtil.openCustomerAccountViewActivity(customerProfileActivity, item);
                        }

                    });

        }
    }


    /**
     * The ids are short generic names (date, status, amount, Wallet_img) that must exist in
     * card_customer_profile.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView status;
        TextView amount;
        ImageView processImage;
        LinearLayout customer_profile_row_layout;

        public ViewHolder(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.status);
            amount = itemView.findViewById(R.id.amount);
            processImage = itemView.findViewById(R.id.Wallet_img);

            customer_profile_row_layout = itemView.findViewById(R.id.customer_profile_row_layout);

        }
    }

}
