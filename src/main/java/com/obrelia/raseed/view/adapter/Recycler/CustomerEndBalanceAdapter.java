/*
 * Shows one card per customer end-balance entry with the customer's name, end balance and next
 * payment date, and passes a tapped card's customer to MainActivityOld.openCustomersListActivity.
 * Rows come in through either addNewItem overload, each of which redraws the whole list.
 * onBindViewHolder fills the card from the entry's customer and sale bill, and getItemCount treats
 * a null list as empty.
 */
package com.obrelia.raseed.view.adapter.Recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.CustomerEndBalanceModelV2;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.MainActivityOld;

import java.util.ArrayList;
import java.util.List;

public class CustomerEndBalanceAdapter extends RecyclerView.Adapter<CustomerEndBalanceAdapter.ViewHolder> {
    /**
     * Starts as an empty list, but addNewItem(List) replaces it with whatever reference the caller
     * passes, which may be null; binding and counting both guard against that.
     */
    List<CustomerEndBalanceModelV2> customerEndBalanceModels;
    MainActivityOld mActivity;


    public CustomerEndBalanceAdapter(MainActivityOld activity) {
        this.customerEndBalanceModels = new ArrayList<>();
        this.mActivity = activity;
    }


    @NonNull
    @Override
    public CustomerEndBalanceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_endbalance_main, parent, false);
        return new CustomerEndBalanceAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerEndBalanceAdapter.ViewHolder holder, int position) {

        if (customerEndBalanceModels != null) {
            CustomerEndBalanceModelV2 customerEndBalanceModel = customerEndBalanceModels.get(position);

            // Fallback texts: an entry with no customer shows "-" for the name and "0" for the
            // balance, and one with no sale bill or no next paid date shows "-" for the date.
            String customerName = "-", customerEndBalance = "0", customerNextPaid = "-";

            CustomerModel customer = customerEndBalanceModel.getCustomer();
            if (customer != null) {
                customerName = customerEndBalanceModel.getCustomer().getName();
                // A null end balance keeps the "0" default; otherwise the value is shown exactly
                // as String.valueOf renders it, with no number formatting.
                if (customerEndBalanceModel.getCustomer().getEndBalance() != null)
                    customerEndBalance = String.valueOf(customerEndBalanceModel.getCustomer().getEndBalance());
            }

            if(customerEndBalanceModel.getSaleBill()!=null && customerEndBalanceModel.getSaleBill().getNextPaidDate()!=null) {
                customerNextPaid = Utilities.formatDate(customerEndBalanceModel.getSaleBill().getNextPaidDate());
            }

            holder.customerNameTv.setText(customerName);
            holder.endBalanceTv.setText(customerEndBalance);
            holder.nextPaidTv.setText(customerNextPaid);

            // A fresh listener is installed on every bind, so a recycled card always opens the
            // customer of the entry now bound to it.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.openCustomersListActivity(customerEndBalanceModel.getCustomer());
                }
            });


        }
    }


    public void addNewItem(List<CustomerEndBalanceModelV2> data) {
        // Stores the given list itself rather than a copy, so a later single-item addNewItem
        // appends into the caller's list.
        customerEndBalanceModels = data;
        notifyDataSetChanged();
    }

    public void addNewItem(CustomerEndBalanceModelV2 data) {
        customerEndBalanceModels.add(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (customerEndBalanceModels == null)
            return 0;
        return customerEndBalanceModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView customerNameTv, endBalanceTv, nextPaidTv;
        LinearLayout rowLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            customerNameTv = itemView.findViewById(R.id.main_cart_customer_name);
            endBalanceTv = itemView.findViewById(R.id.main_cart_endBalance);
            nextPaidTv = itemView.findViewById(R.id.main_cart_next_paid);
            rowLayout = itemView.findViewById(R.id.card_end_balance_main_row_layout);
        }
    }
}
