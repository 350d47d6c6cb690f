/*
 * Binds ProductModel entries into store cards for StoreListActivity, showing name, price-in, end
 * quantity and their product as a total. Missing price and quantity count as zero. The quantity
 * turns red when stock is at or below zero or at or below the product's limit. A tap on the card,
 * throttled to one per second, opens the product through ActivityUtil. addNewItems swaps in the
 * caller's list, addNewItem appends to it, and both redraw every row.
 */
package com.obrelia.raseed.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ActivityUtil;
import com.obrelia.raseed.view.activity.StoreListActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

    List<ProductModel> products = new ArrayList<>();
    StoreListActivity storeListActivity;
    Utilities utilities;
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;


    public ProductListAdapter(StoreListActivity activity) {
        this.storeListActivity = activity;
        this.utilities = storeListActivity.utilities;
        slideDownAnimation = AnimationUtils.loadAnimation(storeListActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        slideUpAnimation = AnimationUtils.loadAnimation(storeListActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @NonNull
    @Override
    public ProductListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_store_list, parent, false);

        return new ProductListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductListAdapter.ViewHolder holder, int position) {
        ProductModel productModel = products.get(position);
        if (productModel != null) {
            Double priceIn = productModel.getPriceIn();
            Double endQty = productModel.getEndQuantity();

            // Defaulting both to 0.0 keeps the comparison and multiplication below from unboxing
            // null, which would throw NullPointerException.
            if (endQty == null) {
                endQty = 0.0;
            }
            if (priceIn == null) {
                priceIn = 0.0;
            }

            holder.name = Utilities.setValue(holder.name, productModel.getName(), "-");
            holder.price = Utilities.setValue(holder.price, priceIn, Double.valueOf(0.0));
            holder.quantity = Utilities.setValue(holder.quantity, endQty, Double.valueOf(0.0));

            // Black is the default; only the two low-stock cases below replace it.
            int color = storeListActivity.getResources().getColor(R.color.black);

            // Examples: end quantity 0 is red with or without a limit; 5 with limit 5 is red; 6
            // with limit 5 stays black; 6 with no limit stays black.
            if (endQty <= 0) {
                color = storeListActivity.getResources().getColor(R.color.red);
            } else if (productModel.getLimitQuantity() != null) {
                if (endQty <= productModel.getLimitQuantity()) {
                    color = storeListActivity.getResources().getColor(R.color.red);
                }
            }
            holder.quantity.setTextColor(color);

            // The total is quantity times price, e.g. 3 × 2.5 = 7.5, before formatDouble formats
            // it; a missing value makes the total 0.
            holder.total = Utilities.setValue(holder.total, Utilities.formatDouble(endQty * priceIn));
            // The first tap passes and taps within the following second are dropped; observeOn
            // delivers the open on the Android main thread.
            RxView.clicks(holder.mainLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unit -> ActivityUtil.openProduct(storeListActivity, productModel));
        }
    }

    public void addNewItems(List<ProductModel> productModels) {
        // Keeps the caller's list rather than a copy, so addNewItem later appends into that list.
        this.products = productModels;
        notifyDataSetChanged();
    }

    public void addNewItem(ProductModel productModel) {
        this.products.add(productModel);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, price, quantity, total;
        LinearLayout mainLayout;
        ImageView edit, delete;

        /**
         * Looks up the card's views once per inflated layout so each bind reuses them.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            quantity = itemView.findViewById(R.id.quantity);
            total = itemView.findViewById(R.id.total);
            mainLayout = itemView.findViewById(R.id.card_store_list_layout);
        }
    }

}
