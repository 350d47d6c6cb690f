/*
 * Lists the products on a purchase as cards with name, price, quantity and total, and routes each
 * card's delete, plus and minus taps back to PurchaseAddActivity. One constructor ties the adapter
 * to PurchaseAddActivity for editing, the other to PurchaseViewActivity; a true viewOnly flag
 * hides the three buttons when holders are created. After each tap the activity is asked to change
 * the product at the bound position, and the adapter then redraws every row. The list itself
 * arrives or changes through addNewItem, remove and removeAll.
 */
package com.obrelia.raseed.view.adapter.Recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.PurchaseProductModel;
import com.obrelia.raseed.view.activity.PurchaseAddActivity;
import com.obrelia.raseed.view.activity.PurchaseViewActivity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseProductAdapter extends RecyclerView.Adapter<PurchaseProductAdapter.ViewHolder> {
    /**
     * Set only by the PurchaseAddActivity constructor, and the PurchaseViewActivity constructor
     * leaves it null. All three button handlers call into it.
     */
    PurchaseAddActivity mActivity;
    PurchaseViewActivity purchaseViewActivity;
    List<PurchaseProductModel> purchaseProductModels;

    /**
     * Overwritten on every bind, so after a layout pass it holds whichever row was bound last, not
     * a selected product. The handlers rely on the captured position instead.
     */
    PurchaseProductModel currentPurchaseProductModel;
    boolean viewOnly;

    public PurchaseProductAdapter(PurchaseAddActivity activity, boolean viewOnly) {
        this.purchaseProductModels = new ArrayList<>();
        this.mActivity = activity;
        this.viewOnly = viewOnly;

    }

    public PurchaseProductAdapter(PurchaseViewActivity activity, boolean viewOnly) {
        this.purchaseProductModels = new ArrayList<>();
        this.purchaseViewActivity = activity;
        this.viewOnly = viewOnly;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_product, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (purchaseProductModels != null) {
            currentPurchaseProductModel = purchaseProductModels.get(position);
            // A missing value shows " - " with surrounding spaces; a present one is shown as
            // String.valueOf renders it, without number formatting.
            String name, price, total, quantity;
            // The name needs both the product and its name to be non-null, because it is reached
            // through the product.
            if (currentPurchaseProductModel.getProduct() != null && currentPurchaseProductModel.getProduct().getName() != null)
                name = currentPurchaseProductModel.getProduct().getName();
            else
                name = " - ";

            if (currentPurchaseProductModel.getPrice() != null)
                price = String.valueOf(currentPurchaseProductModel.getPrice());
            else
                price = " - ";

            if (currentPurchaseProductModel.getTotal() != null)
                total = String.valueOf(currentPurchaseProductModel.getTotal());
            else
                total = " - ";

            if (currentPurchaseProductModel.getQuantity() != null)
                quantity = String.valueOf(currentPurchaseProductModel.getQuantity());
            else
                quantity = " - ";

            holder.nameTv.setText(name);
            holder.priceTv.setText(price);
            holder.quantityTv.setText(quantity);
            holder.totalTv.setText(total);
            // The three handlers capture this bind's position. The notifyDataSetChanged after each
            // call rebinds all rows, so positions stay aligned after a delete shifts later rows
            // up.
            holder.deleteImg.setOnClickListener(v -> {
                mActivity.removeBillProduct(position);
                notifyDataSetChanged();
            });

            holder.card_product_quantity_plus.setOnClickListener(v -> {
                // true asks the activity to raise the quantity and false to lower it. The adapter
                // changes neither the model nor its total itself; it only redraws whatever the
                // activity leaves in the list.
                mActivity.updateQuantityBillProduct(position, true);
                notifyDataSetChanged();
            });

            holder.card_product_quantity_minus.setOnClickListener(v -> {
                mActivity.updateQuantityBillProduct(position, false);
                notifyDataSetChanged();
            });

        }
    }


    public void addNewItem(List<PurchaseProductModel> data) {
        // Stores the caller's list reference, so remove and the single-item addNewItem then change
        // that list as well.
        purchaseProductModels = data;
        notifyDataSetChanged();
    }


    public void removeAll() {
        // Assigns a new list rather than clearing, so a list handed in earlier through addNewItem
        // is left as it was.
        purchaseProductModels = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        purchaseProductModels.remove(position);
        notifyDataSetChanged();
    }

    public void addNewItem(PurchaseProductModel data) {
        purchaseProductModels.add(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (purchaseProductModels == null)
            return 0;
        return purchaseProductModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv, quantityTv, priceTv, totalTv;
        ImageView deleteImg, card_product_quantity_plus, card_product_quantity_minus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.card_product_name);
            quantityTv = itemView.findViewById(R.id.card_product_quantity);
            priceTv = itemView.findViewById(R.id.card_product_price);
            totalTv = itemView.findViewById(R.id.card_product_total);
            deleteImg = itemView.findViewById(R.id.card_product_delete);
            card_product_quantity_plus = itemView.findViewById(R.id.card_product_quantity_plus);
            card_product_quantity_minus = itemView.findViewById(R.id.card_product_quantity_minus);

            // The buttons are hidden once per holder, and onBindViewHolder never makes them
            // visible again.
            if (viewOnly) {
                deleteImg.setVisibility(View.GONE);
                card_product_quantity_plus.setVisibility(View.GONE);
                card_product_quantity_minus.setVisibility(View.GONE);
            }
        }
    }


}
