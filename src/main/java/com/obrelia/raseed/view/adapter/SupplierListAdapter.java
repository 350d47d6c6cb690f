/*
 * Binds SupplierModel entries into supplier cards for SuppliersListActivity, writing name, phone
 * and formatted end balance into each recycled ViewHolder. Taps are throttled to one per second
 * and all go back to the activity, each with the row's model. The card goes to
 * openSupplierProfile, and the icons go to editSupplier and deleteSupplier. addNewItems swaps in
 * the caller's list, addNewItem appends to the current one, and both redraw every row through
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
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.SuppliersListActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SupplierListAdapter extends RecyclerView.Adapter<SupplierListAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 until a list is supplied.
     */
    List<SupplierModel> suppliers = new ArrayList<>();
    SuppliersListActivity supplierListActivity;
    Utilities utilities;
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;

    public SupplierListAdapter(SuppliersListActivity activity) {
        this.supplierListActivity = activity;
        // Reads the activity's utilities field once, so a later reassignment of that field is not
        // seen by this adapter.
        this.utilities = supplierListActivity.utilities;
        slideDownAnimation = AnimationUtils.loadAnimation(supplierListActivity, R.anim.slide_down);
        // Overrides the resource durations with 800 ms for slide-down and 500 ms for slide-up.
        slideDownAnimation.setDuration(800);
        slideUpAnimation = AnimationUtils.loadAnimation(supplierListActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);

    }

    @NonNull
    @Override
    public SupplierListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_supplier_list, parent, false);
        return new SupplierListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SupplierListAdapter.ViewHolder holder, int position) {
        SupplierModel supplierModel = suppliers.get(position);
        // A null entry is skipped, leaving the recycled card with the text and click handlers from
        // its previous bind.
        if (supplierModel != null) {
            holder.name = Utilities.setValue(holder.name, supplierModel.getName());
            holder.phone = Utilities.setValue(holder.phone, supplierModel.getPhone());
            holder.endbalance = Utilities.setValue(holder.endbalance, Utilities.formatDouble(supplierModel.getEndBalance()));

            // throttleFirst passes the first tap and drops any within the next second, e.g. taps
            // at 0 ms and 300 ms open one profile; observeOn runs the action on the Android main
            // thread.
            RxView.clicks(holder.supplierLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unit -> supplierListActivity.openSupplierProfile(supplierModel));

            // The lambdas capture the model from this bind, so the activity receives the supplier
            // shown in the row when it was bound.
            RxView.clicks(holder.edit).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unit -> supplierListActivity.editSupplier(supplierModel));

            RxView.clicks(holder.delete).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unit -> supplierListActivity.deleteSupplier(supplierModel));
        }
    }

    public void addNewItems(List<SupplierModel> suppliersModelList) {
        // Keeps the caller's list rather than a copy; addNewItem later appends into that same
        // list.
        this.suppliers = suppliersModelList;
        notifyDataSetChanged();
    }

    public void addNewItem(SupplierModel supplierModel) {
        this.suppliers.add(supplierModel);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return suppliers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, phone, endbalance;
        LinearLayout supplierLayout;
        ImageView edit, delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.supplier_name_txt);
            phone = itemView.findViewById(R.id.supplier_phone_txt);
            endbalance = itemView.findViewById(R.id.supplier_list_endBalance_txt);
            supplierLayout = itemView.findViewById(R.id.supplier_list_layout);
            edit = itemView.findViewById(R.id.edit_img);
            delete = itemView.findViewById(R.id.delete_img);
        }
    }

}
