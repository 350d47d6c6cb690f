/*
 * Binds paged customer account entries to compact store-list cards showing a date, a status and an
 * amount. Each card also has an icon that shows whether the entry is tied to a sale bill. The
 * constructor copies the utilities field from StoreListActivity, but binding uses only static
 * Utilities helpers.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.StoreListActivity;

public class StoreListAdapter extends PagedListAdapter<CustomerAccountModel, StoreListAdapter.ViewHolder> {
    Utilities utilities;
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;
    StoreListActivity storeListActivity;

    /**
     * Every pair of entries counts as the same item, so page differences are judged only by
     * areContentsTheSame through the model's equals.
     */
    private static DiffUtil.ItemCallback<CustomerAccountModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<CustomerAccountModel>() {
        @Override
        public boolean areItemsTheSame(CustomerAccountModel oldModel, CustomerAccountModel newModel) {

            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull CustomerAccountModel oldModel, @NonNull CustomerAccountModel newModel) {
            return oldModel.equals(newModel);
        }
    };

    public StoreListAdapter(StoreListActivity storeListActivity) {
        super(DIFF_CALLBACK);
        this.storeListActivity = storeListActivity;
        this.utilities= this.storeListActivity.utilities;
        this.slideDownAnimation = AnimationUtils.loadAnimation(this.storeListActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        this.slideUpAnimation = AnimationUtils.loadAnimation(this.storeListActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.card_store_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final CustomerAccountModel item = getItem(position);
        if (item != null) {
            // The balance is this entry's debit minus its credit, e.g. debit 200 and credit 50
            // gives 150.0.
            double balance = item.getDebit() - item.getCredit();
            // The holder field is overwritten with whatever setValue returns, so later binds use
            // that returned view.
            holder.date = Utilities.setValue(holder.date,Utilities.getDateWithNewFormatWithMonth(item.getCreationDate()));
            // Without a sale bill the status shows a fixed label; with one it shows the balance
            // boxed as a Double, e.g. 150.0 in the example above.
            holder.status =Utilities.setValue(holder.status,(item.getSaleBill() == null) ? "عملية تحصيل" : Double.valueOf(balance));
            // The amount column shows the credit alone, whether or not a sale bill is linked.
            holder.amount = Utilities.setValue(holder.amount,item.getCredit());
            // Both branches set a drawable, so a recycled card always gets the icon for its
            // current entry: the bill icon when a sale bill is linked, the wallet icon otherwise.
            if (item.getSaleBill() != null)
                holder.processImage.setImageDrawable(storeListActivity.getResources().getDrawable(R.drawable.ic_bill2));
            else
                holder.processImage.setImageDrawable(storeListActivity.getResources().getDrawable(R.drawable.ic_wallet));
        }
    }

    /**
     * The text fields are not final because onBindViewHolder reassigns date, status and amount on
     * every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView date, status, amount;
        ImageView processImage;


        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.status);
            amount = itemView.findViewById(R.id.amount);
            processImage = itemView.findViewById(R.id.Wallet_img);
        }
    }
}
