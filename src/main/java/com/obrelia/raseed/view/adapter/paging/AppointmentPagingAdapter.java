/*
 * Shows appointment tasks from a paged list as cards, where each task is backed by either a sale
 * bill or a purchase. The constructor takes the owning activity, which is used for colours and for
 * opening other screens. When a card is bound, it picks whichever record the task holds and fills
 * in the name, the remaining amount and the next payment date. It also wires two buttons that open
 * the record itself or its collect or pay screen. Paging and diffing come from the
 * PagedListAdapter base class, driven by the shared DIFF_CALLBACK.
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
import com.obrelia.raseed.model.Entities.TaskModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ActivityUtil;
import com.obrelia.raseed.view.activity.AppointmentActivity;

import java.util.Date;

public class AppointmentPagingAdapter extends PagedListAdapter<TaskModel, AppointmentPagingAdapter.ViewHolder> {

    /**
     * Owning activity; it is the context for loading animations and colours and the screen that
     * click handlers launch from.
     */
    AppointmentActivity appointmentsActivity;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    /**
     * Static callback shared by every instance; PagedListAdapter uses it to diff old and new
     * pages.
     */
    private static DiffUtil.ItemCallback<TaskModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<TaskModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull TaskModel oldItem, @NonNull TaskModel newItem) {
            // Returns true for every pair, so DiffUtil treats items at matching positions as the
            // same row and decides updates only through areContentsTheSame.
            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull TaskModel oldItem, @NonNull TaskModel newItem) {
            // A row is redrawn only when TaskModel.equals reports a change.
            return oldItem.equals(newItem);
        }
    };

    /**
     * The slide animations are loaded here with durations of 800 ms for down and 500 ms for up.
     */
    public AppointmentPagingAdapter(AppointmentActivity appointmentsActivity) {
        super(DIFF_CALLBACK);
        this.appointmentsActivity = appointmentsActivity;
        slideDownAnimation = AnimationUtils.loadAnimation(appointmentsActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        slideUpAnimation = AnimationUtils.loadAnimation(this.appointmentsActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @NonNull
    @Override
    public AppointmentPagingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the card itself; attaching it here
        // as well would add it to the parent twice.
        View view = inflater.inflate(R.layout.card_appointment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppointmentPagingAdapter.ViewHolder holder, final int position) {
        // getItem can return null for a position whose page has not loaded yet when placeholders
        // are on, so binding is skipped in that case.
        final TaskModel taskModel = getItem(position);
        if (taskModel != null) {
            // These start as null, so a task with neither a sale bill nor a purchase reaches the
            // setters below with null name, amount and date.
            String name = null;
            Double rest = null;
            Date nextPaidDate = null;

            // The sale bill is checked first and wins if both are set: it supplies the customer
            // name, the button label and primary-coloured balance text.
            if(taskModel.getSaleBill() != null) {
                nextPaidDate = taskModel.getSaleBill().getNextPaidDate();
                name = taskModel.getSaleBill().getCustomer().getName();
                rest = taskModel.getSaleBill().getRest();

                holder.openCollectButton.setText("تحصيل");
                Utilities.setTextColor(appointmentsActivity,holder.endBalanceTv, R.color.colorPrimary);
                Utilities.setTextColor(appointmentsActivity,holder.endBalance_tv2, R.color.colorPrimary);

            } else if (taskModel.getPurchase() != null) {
                // For a purchase, the supplier name is used and both balance views are coloured
                // red.
                nextPaidDate = taskModel.getPurchase().getNextPaidDate();
                name = taskModel.getPurchase().getSupplier().getName();
                rest = taskModel.getPurchase().getRest();

                holder.openCollectButton.setText("تسديد");
                Utilities.setTextColor(appointmentsActivity,holder.endBalanceTv, R.color.red);
                Utilities.setTextColor(appointmentsActivity,holder.endBalance_tv2, R.color.red);
            }

            // Each holder field is replaced by whatever view Utilities.setValue returns, so later
            // binds of this holder use that returned view.
            holder.dateTv = Utilities.setValue(holder.dateTv, Utilities.formatDate(nextPaidDate));
            holder.nameTv = Utilities.setValue(holder.nameTv, name);
            holder.endBalanceTv = Utilities.setValue(holder.endBalanceTv, rest);

            // Listeners are set again on every bind so that a recycled card never keeps a previous
            // task's handler; taskModel is final so the closure uses the task bound at this
            // position.
            holder.openSaleBillButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(taskModel.getSaleBill() != null) {
                        ActivityUtil.openSaleBillViewActivity(appointmentsActivity, taskModel.getSaleBill());
                    }else if (taskModel.getPurchase() != null) {
                        ActivityUtil.openPurchaseViewActivity(appointmentsActivity, taskModel.getPurchase());
                    }
                }
            });
            // The same sale-bill-first order as in binding picks the collect screen for a sale
            // bill or the pay screen for a purchase.
            holder.openCollectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(taskModel.getSaleBill() != null) {
                        ActivityUtil.openCollectActivity(appointmentsActivity, taskModel.getSaleBill());
                    }else if (taskModel.getPurchase() != null) {
                        ActivityUtil.openPayActivity(appointmentsActivity, taskModel.getPurchase());
                    }
                }
            });
        }
    }

    /**
     * Looks up the card's views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv,endBalanceTv, dateTv,openSaleBillButton,endBalance_tv2,openCollectButton;

        public ViewHolder(View itemView) {
            super(itemView);
            this.nameTv = itemView.findViewById(R.id.name_tv);
            this.endBalanceTv = itemView.findViewById(R.id.endBalance_tv);
            this.endBalance_tv2 =itemView.findViewById(R.id.endBalance_tv2);
            this.dateTv =itemView.findViewById(R.id.date_tv);
            this.openSaleBillButton =itemView.findViewById(R.id.openSaleBillButton);
            this.openCollectButton = itemView.findViewById(R.id.openCollectButton);
        }
    }

}
