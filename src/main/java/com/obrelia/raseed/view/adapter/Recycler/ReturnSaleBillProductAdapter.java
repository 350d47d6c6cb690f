/*
 * Shows the products of a sale bill as cards where the user enters how much of each to return.
 * Each entry is written into the returnedQuantity of the matching item in the list the caller
 * passed in. Each ViewHolder is built with its own QuantityCustomTextListener attached to its
 * return-quantity field, and every bind points that listener at the new position before the field
 * text is set, so both typed and code-set text land on the right item. A typed value above the
 * invoiced quantity clears the item's returned quantity and redraws all rows, and the rebind then
 * empties the field. The plus and minus buttons only change the field text and leave the listener
 * to store the result, and getItems hands the edited list back.
 */
package com.obrelia.raseed.view.adapter.Recycler;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.ReturnSalesBillProduct;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.SaleBillViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Utilities instance from the activity passed to the constructor, so that activity's
 * utilities field must already be set when the adapter is built; binding and text parsing both go
 * through it.
 */
public class ReturnSaleBillProductAdapter extends RecyclerView.Adapter<ReturnSaleBillProductAdapter.ViewHolder> {
    /**
     * Starts empty; it may be replaced by the caller's list or by null, and getItemCount treats
     * null as no rows.
     */
    List<ReturnSalesBillProduct> returnSalesBillProducts = new ArrayList<ReturnSalesBillProduct>();
    Context mContext;
    SaleBillViewActivity saleBillViewActivity;
    Utilities utilities;
    boolean returnAll = false;
    boolean responseReturnOnly = false;

    public ReturnSaleBillProductAdapter(SaleBillViewActivity saleBillViewActivity) {
        this.saleBillViewActivity = saleBillViewActivity;
        this.utilities = saleBillViewActivity.utilities;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so the returned quantities written
     * by the text listener show up in that same list.
     */
    public void addItems(List<ReturnSalesBillProduct> returnSalesBillProduct) {
        this.returnSalesBillProducts = returnSalesBillProduct;
        notifyDataSetChanged();
    }

    public void setDemandEditStatus(boolean status) {
        this.returnAll = status;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Each holder gets its own listener instance, because the listener stores the position of
        // the row its holder shows; a shared one would write every row's text into one item.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.return_sale_bill_product_card, viewGroup, false);
        return new ViewHolder(v, new QuantityCustomTextListener());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (returnSalesBillProducts != null) {
            fillMainData(holder, position, returnSalesBillProducts.get(position));
        }
    }

    /**
     * salesBillProduct and item are both the list entry at position, so the plus button's limit
     * and the checks below use the same invoiced quantity.
     */
    private void fillMainData(ViewHolder holder, int position, ReturnSalesBillProduct salesBillProduct) {
        ReturnSalesBillProduct item = returnSalesBillProducts.get(position);
        // Only the first row is drawn selected; a reused holder showing any other row has its
        // selection cleared.
        holder.itemView.setSelected(position == 0);
        int posOfSelectedItem = holder.getLayoutPosition();

        // Must run before any setText below: setting the text fires the listener, which would
        // otherwise store the value into the item this holder showed before.
        holder.quantityCustomTextListener.updatePosition(position);
        // An empty or non-numeric field (".") becomes "1". Otherwise 1 is added only if the result
        // stays within the invoiced quantity: with 3 invoiced, 2.5 stays as is because 3.5 is over.
        holder.increaseValueImg.setOnClickListener(v -> {
            if (Utilities.checkNumberValidate(holder.returnQuantityET.getText().toString())) {
                double newQTYValue = Double.parseDouble(holder.returnQuantityET.getText().toString()) + 1;
                if (newQTYValue <= salesBillProduct.getQuantity()) {
                    holder.returnQuantityET.setText(String.valueOf(newQTYValue));
                }
            } else {
                holder.returnQuantityET.setText("1");
            }
        });

        // An empty or non-numeric field (".") becomes "0". Otherwise 1 is taken off only if the
        // result stays at 0 or above: 0.5 stays as is because -0.5 is below zero.
        holder.decreasedValueImg.setOnClickListener(v -> {
            if (Utilities.checkNumberValidate(holder.returnQuantityET.getText().toString())) {
                double newQTYValue = Double.parseDouble(holder.returnQuantityET.getText().toString()) - 1;
                if (newQTYValue >= 0) {
                    holder.returnQuantityET.setText(String.valueOf(newQTYValue));
                }
            } else {
                holder.returnQuantityET.setText("0");
            }
        });


        // A stored return above the invoiced quantity is dropped: with 3 invoiced and 4 stored,
        // the field is emptied and the item's returned quantity set to null. Setting a valid value
        // fires the listener, which stores the same number again.
        if (item.getReturnedQuantity() != null) {
            if (item.getReturnedQuantity() <= item.getQuantity()) {
                holder.returnQuantityET.setText(item.getReturnedQuantity().toString());
            } else {
                holder.returnQuantityET.setText(null);
                returnSalesBillProducts.get(position).setReturnedQuantity(null);
            }
        } else {
            holder.returnQuantityET.setText(null);
        }

        // Name and invoiced quantity are filled through the activity's Utilities, with "-" and
        // "0.0" passed alongside each value.
        utilities.setComponentValue(holder.notesTv, item.getName(), "-");
        utilities.setComponentValue(holder.quantityInvoiceTv, item.getQuantity(), "0.0");
    }

    private TextWatcher getChangeReturnQuantityAction(ReturnSalesBillProduct salesBillProduct, ViewHolder holder) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Double typeReturnQuantityValue = utilities.getComponentValue(holder.returnQuantityET, Double.class, null);
                if (typeReturnQuantityValue != null) {
                    if (typeReturnQuantityValue <= salesBillProduct.getQuantity()) {
                        salesBillProduct.setReturnedQuantity(typeReturnQuantityValue);
                    } else {
                        holder.returnQuantityET.setText(null);
                        salesBillProduct.setReturnedQuantity(null);
                    }
                }
            }
        };
    }

    // Writes the typed return quantity back to the item at the bound position
    private class QuantityCustomTextListener implements TextWatcher {

        /**
         * Index into returnSalesBillProducts of the row this holder currently shows; replaced on
         * each bind.
         */
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Runs on every text change, typed or set in code, and parses the new text as a Double
            // through Utilities; when that yields null the item is left as it was. With 3
            // invoiced, typing 2 stores 2.0, while typing 5 sets the returned quantity to null and
            // redraws all rows, and the rebind empties the field because the stored value is now
            // null.
            Double typeReturnQuantityValue = utilities.getValue(charSequence.toString(), Double.class, null);
            if (typeReturnQuantityValue != null) {
                if (typeReturnQuantityValue <= returnSalesBillProducts.get(position).getQuantity()) {
                    returnSalesBillProducts.get(position).setReturnedQuantity(typeReturnQuantityValue);
                } else {
                    returnSalesBillProducts.get(position).setReturnedQuantity(null);
                    notifyDataSetChanged();
                }
            }
        }


        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Same as addItems: takes the caller's own list object and redraws every row.
     */
    public void addNewItems(List<ReturnSalesBillProduct> mReturnSalesBillProducts) {
        this.returnSalesBillProducts = mReturnSalesBillProducts;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, including the returned quantities entered in the cards.
     */
    public List<ReturnSalesBillProduct> getItems() {
        return returnSalesBillProducts;
    }

    /**
     * Starts a new list when the current one is null, then appends and redraws every row.
     */
    public void addNewItem(ReturnSalesBillProduct mReturnSalesBillProduct) {
        if (returnSalesBillProducts == null)
            returnSalesBillProducts = new ArrayList<ReturnSalesBillProduct>();
        returnSalesBillProducts.add(mReturnSalesBillProduct);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (returnSalesBillProducts == null)
            return 0;
        return returnSalesBillProducts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public QuantityCustomTextListener quantityCustomTextListener;
        TextView notesTv, quantityInvoiceTv;
        EditText returnQuantityET;
        LinearLayout returnLayout;
        AppCompatButton increaseValueImg, decreasedValueImg;
        TextView returnQuantityTv, returnTotalTv, return_notes, totalInvoice;
        LinearLayout r_r_q_i_r_vendor_return_response, valueActionLayout;
        RadioButton r_r_q_i_r_vendor_return_response_accept_rd, r_r_q_i_r_vendor_return_response_reject_rd;

        public ViewHolder(@NonNull View itemView, @NonNull QuantityCustomTextListener quantityCustomTextListener) {
            super(itemView);
            this.quantityCustomTextListener = quantityCustomTextListener;
            notesTv = itemView.findViewById(R.id.q_i_r_c_name_tv);
            quantityInvoiceTv = itemView.findViewById(R.id.q_i_r_c_bill_quantity_tv);
            returnQuantityET = itemView.findViewById(R.id.q_i_r_c_quantity_return_et);
            returnLayout = itemView.findViewById(R.id.return_layout);
            increaseValueImg = itemView.findViewById(R.id.increase_return_value_img);
            decreasedValueImg = itemView.findViewById(R.id.decrease_return_value_img);
            // Attached once per holder and reused for every item later bound to it; only its
            // position changes on rebind.
            returnQuantityET.addTextChangedListener(quantityCustomTextListener);
        }
    }

}
