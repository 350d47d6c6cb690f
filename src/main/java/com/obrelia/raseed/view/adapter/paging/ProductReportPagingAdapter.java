/*
 * Shows one card per ProductReportModel in ReportProductActivity's paged report, with name, total
 * sales, total earnings, ending quantity and total value. Pages flow from the PagedListAdapter
 * base through DIFF_CALLBACK for change detection. onCreateViewHolder inflates
 * card_product_report, and onBindViewHolder fills it through the activity's shared Utilities
 * instance. Tapping a row opens the product screen for that report line's id.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.ProductReportModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ActivityUtil;
import com.obrelia.raseed.view.activity.ReportProductActivity;

public class ProductReportPagingAdapter extends PagedListAdapter<ProductReportModel, ProductReportPagingAdapter.ViewHolder> {
    private Animation slideDownAnimation, slideUpAnimation;
    ReportProductActivity reportProductActivity;
    Utilities utilities;
    private static DiffUtil.ItemCallback<ProductReportModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<ProductReportModel>() {
        @Override
        public boolean areItemsTheSame(ProductReportModel oldItem, ProductReportModel newItem) {
            // every item counts as the same item; changes are found by areContentsTheSame
            return true;
        }

        @Override
        public boolean areContentsTheSame(ProductReportModel oldItem, ProductReportModel newItem) {
            // Row refresh depends on ProductReportModel.equals; items that compare equal keep
            // their bound views.
            return oldItem.equals(newItem);
        }
    };


    public ProductReportPagingAdapter(ReportProductActivity reportProductActivity) {
        super(DIFF_CALLBACK);
        this.reportProductActivity = reportProductActivity;
        // The shared helper is taken once from the activity. onBindViewHolder calls it on every
        // bind, so the activity field must be set before this constructor runs.
        utilities = reportProductActivity.utilities;
        slideDownAnimation = AnimationUtils.loadAnimation(this.reportProductActivity,
                R.anim.slide_down);
        // Set in milliseconds, like the 500 for slide-up below.
        slideDownAnimation.setDuration(800);
        //slideUpAnimation
        slideUpAnimation = AnimationUtils.loadAnimation(this.reportProductActivity,
                R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @Override
    public ProductReportPagingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView attaches the card when it places the row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_product_report, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ProductReportPagingAdapter.ViewHolder holder, int position) {
        final ProductReportModel item = getItem(position);
        // getItem returns null for placeholder positions that have not loaded yet; those rows are
        // not filled.
        if (item != null) {
            utilities.setComponentValue(holder.nameTv, item.getName(), "-");
            // Each number goes through formatDouble before display, with 0.0 given as the default
            // argument.
            utilities.setComponentValue(holder.totalSalesTv, Utilities.formatDouble(item.getTotalSales()), 0.0);
            utilities.setComponentValue(holder.totalEarnTv, Utilities.formatDouble(item.getTotalEarn()), 0.0);
            utilities.setComponentValue(holder.endBalanceTv, Utilities.formatDouble(item.getEndQuantity()), 0.0);
            utilities.setComponentValue(holder.totalValueTv, Utilities.formatDouble(item.getTotalValue()), 0.0);

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the id is copied into a fresh ProductModel, so openProduct receives the
                    // report row's id and no other product fields.
                    ProductModel product = new ProductModel();
                    product.setId(item.getId());
                    ActivityUtil.openProduct(reportProductActivity, product);
                }
            });
        }
    }

    /**
     * Holds the report card's five text fields and the clickable row, looked up once per inflated
     * card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv, totalSalesTv, totalEarnTv, endBalanceTv, totalValueTv;
        LinearLayout rowLayout;

        public ViewHolder(View v) {
            super(v);
            nameTv = v.findViewById(R.id.card_product_report_name);
            totalSalesTv = v.findViewById(R.id.card_product_report_total_sales);
            totalEarnTv = v.findViewById(R.id.card_product_report_total_earn);
            endBalanceTv = v.findViewById(R.id.card_product_report_endbalance);
            totalValueTv = v.findViewById(R.id.card_product_report_total_value);
            rowLayout = v.findViewById(R.id.card_product_report_row_layout);
        }
    }
}
