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

/**
 * Lists customers with their end balance and next payment date. Tapping a row opens the collect
 * screen for that row's customer.
 */
public class CustomerEndBalanceAdapter extends RecyclerView.Adapter<CustomerEndBalanceAdapter.ViewHolder> {
    List<CustomerEndBalanceModelV2> CustomerEndBalanceModelV2s;
    MainActivityOld mActivity;


    public CustomerEndBalanceAdapter(MainActivityOld activity) {
        this.CustomerEndBalanceModelV2s = new ArrayList<>();
        this.mActivity = activity;
    }


    @NonNull
    @Override
    public CustomerEndBalanceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_endbalance_main, parent, false);
        CustomerEndBalanceAdapter.ViewHolder svh = new CustomerEndBalanceAdapter.ViewHolder(v);
        return svh;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerEndBalanceAdapter.ViewHolder holder, int position) {

        if (CustomerEndBalanceModelV2s != null) {
            CustomerEndBalanceModelV2 currentSaleBillProductModel = CustomerEndBalanceModelV2s.get(position);

            // These are the defaults for absent values: "-" for the name and the next paid date,
            // and "0" for the balance.
            String customerName = "-", customerEndBalance = "0", customerNextPaid = "-";

            CustomerModel customer = currentSaleBillProductModel.getCustomer();
            if (customer != null) {
                customerName = currentSaleBillProductModel.getCustomer().getName();
                if (currentSaleBillProductModel.getCustomer().getEndBalance() != null)
                    customerEndBalance = String.valueOf(currentSaleBillProductModel.getCustomer().getEndBalance());
            }

            // The next paid date comes from the sale bill, not the customer, so it can show even
            // when the customer is null.
            if(currentSaleBillProductModel.getSaleBill()!=null && currentSaleBillProductModel.getSaleBill().getNextPaidDate()!=null) {
                customerNextPaid = Utilities.formatDate(currentSaleBillProductModel.getSaleBill().getNextPaidDate());
            }

            holder.customerNameTv.setText(customerName);
            holder.endBalanceTv.setText(customerEndBalance);
            holder.nextPaidTv.setText(customerNextPaid);

            // The listener is set again on every bind, so a recycled row opens the customer it now
            // shows, not the one it showed before.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.openCustomersListActivity(currentSaleBillProductModel.getCustomer());
                }
            });


        }
    }


    /**
     * Uses the caller's list itself, so later changes to it appear on the next notify. A null list
     * shows as empty.
     */
    public void addNewItem(List<CustomerEndBalanceModelV2> data) {
        CustomerEndBalanceModelV2s = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is current, so a list given to addNewItem(List) must accept add.
     */
    public void addNewItem(CustomerEndBalanceModelV2 data) {
        CustomerEndBalanceModelV2s.add(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (CustomerEndBalanceModelV2s == null)
            return 0;
        return CustomerEndBalanceModelV2s.size();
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
