/*
 * Binds a list of CustomerModel entries into customer cards for CustomersListActivity. Each bind
 * writes the name, phone and formatted end balance into the recycled ViewHolder and wires
 * throttled taps. The card opens the customer profile through ActivityUtil, while the edit and
 * delete icons call back into the activity with that row's model. addNewItems swaps in the
 * caller's list and addNewItem appends to whichever list is current; both redraw every row through
 * notifyDataSetChanged.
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
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ActivityUtil;
import com.obrelia.raseed.view.activity.CustomersListActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CustomerListAdapter extends RecyclerView.Adapter<CustomerListAdapter.ViewHolder> {

    List<CustomerModel> customers = new ArrayList<>();
    CustomersListActivity customersListActivity;
    Utilities utilities;
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;

    public CustomerListAdapter(CustomersListActivity activity) {
        this.customersListActivity = activity;
        // Reads the activity's utilities field at construction time, so a later reassignment of
        // that field is not seen here.
        this.utilities = customersListActivity.utilities;
        slideDownAnimation = AnimationUtils.loadAnimation(customersListActivity, R.anim.slide_down);
        // Durations set here override those declared in the animation resources: 800 ms for
        // sliding down, 500 ms for sliding up.
        slideDownAnimation.setDuration(800);
        slideUpAnimation = AnimationUtils.loadAnimation(customersListActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @NonNull
    @Override
    public CustomerListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_customer_list, parent, false);
        return new CustomerListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerListAdapter.ViewHolder holder, int position) {
        CustomerModel customerModel = customers.get(position);
        // A null entry is skipped, leaving the recycled card with whatever the previous bind wrote
        // into it.
        if (customerModel != null) {
            holder.name = Utilities.setValue(holder.name, customerModel.getName());
            holder.phone = Utilities.setValue(holder.phone, customerModel.getPhone());
            holder.endbalance = Utilities.setValue(holder.endbalance, Utilities.formatDouble(customerModel.getEndBalance()));


            // throttleFirst lets the first tap through and drops taps in the next second, e.g.
            // taps at 0 ms and 400 ms open one profile, while one at 1200 ms opens another;
            // observeOn delivers the action on the Android main thread.
            RxView.clicks(holder.customerLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unit -> ActivityUtil.openCustomerProfileActivity(customersListActivity, customerModel));

            // Edit and delete pass the model captured by this bind, so the activity receives the
            // customer shown in the row at bind time.
            RxView.clicks(holder.edit).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unit -> customersListActivity.editCustomer(customerModel));

            RxView.clicks(holder.delete).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unit -> customersListActivity.deleteCustomer(customerModel));
        }
    }

    public void addNewItems(List<CustomerModel> customersModelList) {
        // Keeps the caller's list itself rather than a copy, so addNewItem later appends into that
        // list.
        this.customers = customersModelList;
        notifyDataSetChanged();
    }

    public void addNewItem(CustomerModel customerModel) {
        this.customers.add(customerModel);
        // notifyDataSetChanged redraws every row even though only one item was appended.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, phone, endbalance;
        LinearLayout customerLayout;
        ImageView edit, delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.customer_name_txt);
            phone = itemView.findViewById(R.id.customer_phone_txt);
            endbalance = itemView.findViewById(R.id.customer_list_endBalance_txt);
            customerLayout = itemView.findViewById(R.id.customer_list_layout);
            edit = itemView.findViewById(R.id.edit_img);
            delete = itemView.findViewById(R.id.delete_img);
        }
    }

}
