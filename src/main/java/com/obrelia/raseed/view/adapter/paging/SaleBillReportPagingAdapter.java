/*
 * Binds paged sale bills to report cards showing the customer name, total, remaining amount, date,
 * time and bill number. All values are written through the Utilities instance borrowed from
 * ReportSaleBillActivity, which must be set before construction. Tapping a card opens that bill's
 * view through ActivityUtil.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ActivityUtil;
import com.obrelia.raseed.view.activity.ReportSaleBillActivity;

public class SaleBillReportPagingAdapter extends PagedListAdapter<SaleBillModel, SaleBillReportPagingAdapter.ViewHolder> {
    Utilities utilities;
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;

    /**
     * Every pair of bills counts as the same item, so page differences are judged only by
     * areContentsTheSame through the model's equals.
     */
    private static DiffUtil.ItemCallback<SaleBillModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<SaleBillModel>() {
        @Override
        public boolean areItemsTheSame(SaleBillModel oldModel, SaleBillModel newModel) {

            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull SaleBillModel oldModel, @NonNull SaleBillModel newModel) {
            return oldModel.equals(newModel);
        }
    };

    ReportSaleBillActivity reportSaleBillActivity;

    /**
     * The utilities reference is copied once from the activity and reused by every bind.
     */
    public SaleBillReportPagingAdapter(ReportSaleBillActivity reportSaleBillActivity) {
        super(DIFF_CALLBACK);
        this.reportSaleBillActivity = reportSaleBillActivity;
        utilities= this.reportSaleBillActivity.utilities;
        this.slideDownAnimation = AnimationUtils.loadAnimation(this.reportSaleBillActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        this.slideUpAnimation = AnimationUtils.loadAnimation(this.reportSaleBillActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @Override
    public SaleBillReportPagingAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.card_salebill_report, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SaleBillReportPagingAdapter.ViewHolder holder, int position) {

        // The item is final so the click listener can capture it; with placeholders enabled it is
        // null for an unloaded position, and the card is then left untouched.
        final SaleBillModel item = getItem(position);
        if (item != null) {

            // A bill without a customer passes a dash as both the value and the default.
            if (item.getCustomer() != null)
                utilities.setComponentValue(holder.nameTv, item.getCustomer().getName(), "-");

            else utilities.setComponentValue(holder.nameTv, "-", "-");

            // Amounts go through Utilities.formatDouble with a 0.0 default, and the date and time
            // texts both come from the same creation date.
            utilities.setComponentValue(holder.totalTv, Utilities.formatDouble(item.getTotal()), 0.0);
            utilities.setComponentValue(holder.restTv, Utilities.formatDouble(item.getRest()), 0.0);
            utilities.setComponentValue(holder.dateTv, Utilities.formatDate(item.getCreationDate()), "-");
            utilities.setComponentValue(holder.timeTv, Utilities.formatTime(item.getCreationDate()), "-");
            // The bill number is passed as it is, without string conversion; a missing number is
            // blanked with an empty value and default, so a recycled card does not show the
            // previous bill's number.
            if (item.getBillNumber() != null) {
                utilities.setComponentValue(holder.saleNumber, item.getBillNumber(), "-");
            } else {
                utilities.setComponentValue(holder.saleNumber, "", "");
            }


            // The listener is rebound at every bind and captures this bill, so a recycled card
            // opens the bill it currently shows.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        ActivityUtil.openSaleBillViewActivity(reportSaleBillActivity, item);

                    }

                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }

    }


    /**
     * Views are looked up once per inflated card, so later binds reuse these references instead of
     * searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView dateTv, timeTv, totalTv, restTv, nameTv;
        TextView saleNumber;
        ImageView deleteView;
        LinearLayout rowLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.card_salebill_report_date);
            timeTv = itemView.findViewById(R.id.card_salebill_report_time);
            totalTv = itemView.findViewById(R.id.card_salebill_report_total);
            restTv = itemView.findViewById(R.id.card_salebill_report_rest);

            nameTv = itemView.findViewById(R.id.card_salebill_report_customer);
            saleNumber = itemView.findViewById(R.id.card_salebill_report_sale_number);
            deleteView = itemView.findViewById(R.id.card_salebill_report_delete);
            rowLayout = itemView.findViewById(R.id.card_salebill_report_row_layout);


        }
    }




}
