/*
 * Displays account entries in ReminderActivity, one card per CustomerAccountModel, with a date, a
 * status, the credited amount and an icon. Entries tied to a sale bill show the bill icon and the
 * remaining debit minus credit as their status. Other entries show the wallet icon and a fixed
 * text label. Paging, diffing and view lookup follow the PagedListAdapter flow through
 * DIFF_CALLBACK, onCreateViewHolder, onBindViewHolder and ViewHolder.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ReminderActivity;

public class ReminderAdapter extends PagedListAdapter<CustomerAccountModel, ReminderAdapter.ViewHolder> {
    private Animation slideDownAnimation, slideUpAnimation;
    ReminderActivity reminderActivity;
    Utilities utilities;
    private static DiffUtil.ItemCallback<CustomerAccountModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<CustomerAccountModel>() {
        @Override
        public boolean areItemsTheSame(CustomerAccountModel oldItem, CustomerAccountModel newItem) {
            // every item counts as the same item; changes are found by areContentsTheSame
            return true;
        }

        @Override
        public boolean areContentsTheSame(CustomerAccountModel oldItem, CustomerAccountModel newItem) {
            // Rebinding is driven by CustomerAccountModel.equals.
            return oldItem.equals(newItem);
        }
    };


    public ReminderAdapter(ReminderActivity reminderActivity) {
        super(DIFF_CALLBACK);
        this.reminderActivity = reminderActivity;
        // Copied once, so later reassignment of the activity's field is not seen here.
        utilities = reminderActivity.utilities;
        //slideDownAnimation
        slideDownAnimation = AnimationUtils.loadAnimation(this.reminderActivity,
                R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        //slideUpAnimation
        slideUpAnimation = AnimationUtils.loadAnimation(this.reminderActivity,
                R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @Override
    public ReminderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_reminder, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ReminderAdapter.ViewHolder holder, int position) {
        final CustomerAccountModel item = getItem(position);
        // Placeholder positions return null from getItem and are skipped.
        if (item != null) {
            // Remaining balance, e.g. debit 100 and credit 40 give 60, shown as the status only
            // for sale-bill entries.
            double rest = item.getDebit() - item.getCredit();
            holder.date = Utilities.setValue(holder.date, Utilities.getDateWithNewFormatWithMonth(item.getCreationDate()));
            holder.status = Utilities.setValue(holder.status, item.getSaleBill() == null ? "عملية تحصيل" : rest);
            // The amount column shows the credit side of the entry.
            holder.amount = Utilities.setValue(holder.amount, item.getCredit());

            // Same test as the status line, so icon and status agree: the bill icon goes with a
            // balance and the wallet icon with the fixed label.
            if(item.getSaleBill() != null) {
                holder.processImage.setImageDrawable(reminderActivity.getResources().getDrawable(R.drawable.ic_bill2));
            } else {
                holder.processImage.setImageDrawable(reminderActivity.getResources().getDrawable(R.drawable.ic_wallet));
            }
        }
    }

    /**
     * Looks up the reminder card's views once per inflation; the icon is the view with id
     * Wallet_img.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView date, status, amount;
        ImageView processImage;

        public ViewHolder(View v) {
            super(v);
            date = v.findViewById(R.id.date);
            status = v.findViewById(R.id.status);
            amount = v.findViewById(R.id.amount);
            processImage = v.findViewById(R.id.Wallet_img);
        }
    }
}
