/*
 * Binds paged ProductModel items from StoreListActivity into store-list cards showing the name,
 * the price from getPriceIn, the remaining quantity and the stock value. The PagedListAdapter base
 * compares incoming pages with DIFF_CALLBACK, asks onCreateViewHolder for new cards and calls
 * onBindViewHolder to fill them. ViewHolder caches each card's views. The quantity turns red when
 * stock is out or at its limit, and tapping a card opens the product through ActivityUtil.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ActivityUtil;
import com.obrelia.raseed.view.activity.StoreListActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ProductPagingAdapter extends PagedListAdapter<ProductModel, ProductPagingAdapter.ViewHolder> {
    private Animation slideDownAnimation, slideUpAnimation;
    StoreListActivity storeListActivity;
    Utilities utilities;
    /**
     * Shared by every adapter instance; PagedListAdapter uses it to decide which rows changed when
     * a new page list is submitted.
     */
    private static DiffUtil.ItemCallback<ProductModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<ProductModel>() {
        @Override
        public boolean areItemsTheSame(ProductModel oldItem, ProductModel newItem) {
            // every item counts as the same item; changes are found by areContentsTheSame
            return true;
        }
        @Override
        public boolean areContentsTheSame(ProductModel oldItem, ProductModel newItem) {
            // Relies on ProductModel.equals, so a row is rebound only when that method reports a
            // difference.
            return oldItem.equals(newItem);
        }
    };

    public ProductPagingAdapter(StoreListActivity storeListActivity) {
        super(DIFF_CALLBACK);
        this.storeListActivity = storeListActivity;
        // The activity's utilities reference is copied once here, so it must already be set when
        // the adapter is built.
        utilities = storeListActivity.utilities;
        //slideDownAnimation
        slideDownAnimation = AnimationUtils.loadAnimation(this.storeListActivity ,
                R.anim.slide_down);
        // Durations are in milliseconds: 800 for sliding down, 500 for sliding up below.
        slideDownAnimation.setDuration(800);
        //slideUpAnimation
        slideUpAnimation = AnimationUtils.loadAnimation(this.storeListActivity,
                R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @Override
    public ProductPagingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to the list itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_store_list, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ProductPagingAdapter.ViewHolder holder, int position) {
        // With placeholders enabled, getItem returns null for positions whose page has not loaded
        // yet, so binding is skipped for them.
        final ProductModel product = getItem(position);

        if (product != null) {
            Double price = product.getPriceIn();
            Double quantity = product.getEndQuantity();
            // Null amounts become 0.0 so the comparisons and the multiplication below never unbox
            // null.
            quantity = quantity == null ? 0.0 : quantity;
            price = price == null ? 0.0 : price;
            holder.name = Utilities.setValue(holder.name, product.getName(), "-");
            holder.price = Utilities.setValue(holder.price, price, 0.0);
            holder.quantity = Utilities.setValue(holder.quantity, quantity, 0.0);
            int color = storeListActivity.getResources().getColor(R.color.black);
            // Red marks low stock. Quantity 0 is red whatever the limit, and quantity 3 with limit
            // 5 is red. Quantity 10 with limit 5 stays black, as does any positive quantity when
            // there is no limit.
            if(quantity <= 0) {
                color = storeListActivity.getResources().getColor(R.color.red);
            } else if( product.getLimitQuantity() != null && quantity <= product.getLimitQuantity()) {
                color = storeListActivity.getResources().getColor(R.color.red);
            }
            holder.quantity.setTextColor(color);
            // Stock value is quantity times price, e.g. 4 × 2.5 = 10.0, passed through
            // formatDouble before display.
            holder.total = Utilities.setValue(holder.total, Utilities.formatDouble(quantity * price));
            // throttleFirst lets the first tap through and drops further taps for one second, so a
            // quick double tap opens the product once.
            RxView.clicks(holder.mainLayout)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unit -> ActivityUtil.openProduct(storeListActivity , product));
        }
    }

    /**
     * Looks up the card's views once per inflated card, so rebinding a recycled card reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, price, quantity, total;
        ImageView edit, delete;
        LinearLayout mainLayout;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            price = v.findViewById(R.id.price);
            quantity = v.findViewById(R.id.quantity);
            total = v.findViewById(R.id.total);
            mainLayout = v.findViewById(R.id.card_store_list_layout);
        }
    }
}
