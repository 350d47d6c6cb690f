/*
 * Shows the products of a bill as cards with name, price, quantity, total and, when present, the
 * returned quantity. The adapter can be built for a purchase view, a sale bill add screen or a
 * sale bill view, and keeps only the activity given to the chosen constructor. The delete and
 * plus/minus buttons call back into the add screen's activity with the row's position and then
 * redraw every row. With viewOnly set, those buttons are hidden as each holder is created.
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
import com.obrelia.raseed.model.Entities.SaleBillProductModel;
import com.obrelia.raseed.view.activity.PurchaseViewActivity;
import com.obrelia.raseed.view.activity.SaleBillAddActivity;
import com.obrelia.raseed.view.activity.SaleBillViewActivity;

import java.util.ArrayList;
import java.util.List;

public class SaleBillProductAdapter extends RecyclerView.Adapter<SaleBillProductAdapter.ViewHolder> {
    /**
     * Starts empty; addNewItem(List) swaps in the caller's own list, and removeAll swaps in a
     * fresh empty one.
     */
    List<SaleBillProductModel> saleBillProductModels = new ArrayList<SaleBillProductModel>();
    PurchaseViewActivity purchaseViewActivity;
    SaleBillAddActivity mActivity;
    SaleBillViewActivity saleBillViewActivity;
    /**
     * Read by each ViewHolder when it is created, to hide the delete and quantity buttons.
     */
    boolean viewOnly;
    /**
     * Overwritten on every bind, so it holds the model of the last bound row rather than of any
     * particular row.
     */
    SaleBillProductModel currentSaleBillProductModel;

    public SaleBillProductAdapter(PurchaseViewActivity purchaseViewActivity, boolean viewOnly) {
        this.purchaseViewActivity = purchaseViewActivity;
        this.viewOnly = viewOnly;
    }

    public SaleBillProductAdapter(SaleBillAddActivity mActivity, boolean viewOnly) {
        this.mActivity = mActivity;
        this.viewOnly = viewOnly;
    }

    public SaleBillProductAdapter(SaleBillViewActivity saleBillViewActivity, boolean viewOnly) {
        this.saleBillViewActivity = saleBillViewActivity;
        this.viewOnly = viewOnly;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_product, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (saleBillProductModels != null) {
            currentSaleBillProductModel = saleBillProductModels.get(position);
            // Any missing value shows " - "; a product with no name, or no product at all, also
            // shows " - " as the name.
            String productName = " - ", quantity = " - ", price = " - ", total = " - ";
            if (currentSaleBillProductModel.getProduct() != null && currentSaleBillProductModel.getProduct().getName() != null)
                productName = currentSaleBillProductModel.getProduct().getName();
            if (currentSaleBillProductModel.getPrice() != null)
                price = String.valueOf(currentSaleBillProductModel.getPrice());
            if (currentSaleBillProductModel.getTotal() != null)
                total = String.valueOf(currentSaleBillProductModel.getTotal());
            if (currentSaleBillProductModel.getQuantity() != null)
                quantity = String.valueOf(currentSaleBillProductModel.getQuantity());
            // Visibility is set both ways because holders are reused: a holder that showed a
            // returned quantity must hide it again for a row without one.
            if (currentSaleBillProductModel.getReturnedQuantity() != null) {
                holder.returned_quantity_label.setVisibility(View.VISIBLE);
                holder.returned_quantity_tv.setVisibility(View.VISIBLE);
                holder.returned_quantity_tv.setText(currentSaleBillProductModel.getReturnedQuantity().toString());
            } else {
                holder.returned_quantity_label.setVisibility(View.GONE);
                holder.returned_quantity_tv.setVisibility(View.GONE);
            }
            holder.nameTv.setText(productName);
            holder.priceTv.setText(price);
            holder.quantityTv.setText(quantity);
            holder.totalTv.setText(total);
            // The lambdas capture the position at bind time; redrawing every row after each change
            // rebinds them, so after a removal the remaining rows get their new indices.
            holder.deleteImg.setOnClickListener(v -> {
                // These three callbacks go to the SaleBillAddActivity passed to the second
                // constructor.
                mActivity.removeBillProduct(position);
                notifyDataSetChanged();
            });
            holder.card_product_quantity_plus.setOnClickListener(v -> {
                mActivity.updateQuantityBillProduct(position, true);
                notifyDataSetChanged();
            });

            holder.card_product_quantity_minus.setOnClickListener(v -> {
                mActivity.updateQuantityBillProduct(position, false);
                notifyDataSetChanged();
            });


        }
    }

    /**
     * Keeps the caller's list object rather than a copy.
     */
    public void addNewItem(List<SaleBillProductModel> saleBillProductModels) {
        this.saleBillProductModels = saleBillProductModels;
        notifyDataSetChanged();
    }

    public void removeAll() {
        this.saleBillProductModels = new ArrayList<SaleBillProductModel>();
        notifyDataSetChanged();
    }

    /**
     * Removes by index, shifting later rows down by one, then redraws all rows so their click
     * handlers pick up the new positions.
     */
    public void remove(int position) {
        this.saleBillProductModels.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list object, which may be the caller's list from addNewItem(List).
     */
    public void addNewItem(SaleBillProductModel saleBillProductModel) {
        this.saleBillProductModels.add(saleBillProductModel);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (saleBillProductModels == null) {
            return 0;
        }
        return saleBillProductModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv, quantityTv, priceTv, totalTv, returned_quantity_tv, returned_quantity_label;
        ImageView deleteImg, card_product_quantity_plus, card_product_quantity_minus;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.card_product_name);
            quantityTv = itemView.findViewById(R.id.card_product_quantity);
            priceTv = itemView.findViewById(R.id.card_product_price);
            totalTv = itemView.findViewById(R.id.card_product_total);
            deleteImg = itemView.findViewById(R.id.card_product_delete);
            card_product_quantity_plus = itemView.findViewById(R.id.card_product_quantity_plus);
            card_product_quantity_minus = itemView.findViewById(R.id.card_product_quantity_minus);
            returned_quantity_label = itemView.findViewById(R.id.returned_quantity_label);
            returned_quantity_tv = itemView.findViewById(R.id.returned_quantity_tv);
            // The viewOnly choice is made once per holder; the returned-quantity row starts hidden
            // and onBindViewHolder shows it when the row has a value.
            if (viewOnly) {
                deleteImg.setVisibility(View.GONE);
                card_product_quantity_plus.setVisibility(View.GONE);
                card_product_quantity_minus.setVisibility(View.GONE);
            }
            returned_quantity_label.setVisibility(View.GONE);
            returned_quantity_tv.setVisibility(View.GONE);
        }
    }
}
