/*
 * Binds a paged list of customer account entries to report cards, showing the customer name,
 * debit, credit, date and an optional sale bill number. The paging library supplies items through
 * getItem and compares old and new pages with the shared item callback. onCreateViewHolder
 * inflates a card, and the ViewHolder looks up its views once. onBindViewHolder then fills those
 * views and attaches click handlers that call back into the owning ReportsActivity. The
 * hideCustomer flag is stored in the constructor and read by every ViewHolder constructor, so it
 * is fixed for the adapter's lifetime.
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
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ReportsActivity;

public class ReportsPagingAdapter extends PagedListAdapter<CustomerAccountModel, ReportsPagingAdapter.ViewHolder> {

    private Animation slideDownAnimation;
    private Animation slideUpAnimation;

    /**
     * Every pair of entries counts as the same item, so differences between an old and a new page
     * are judged only by areContentsTheSame, which relies on the model's equals.
     */
    private static DiffUtil.ItemCallback<CustomerAccountModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<CustomerAccountModel>() {
        @Override
        public boolean areItemsTheSame(CustomerAccountModel oldModel, CustomerAccountModel newModel) {

            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull CustomerAccountModel oldModel, @NonNull CustomerAccountModel newModel) {
            return oldModel.equals(newModel);
        }
    };

    ReportsActivity reportsActivity;
    private boolean hideCustomer;

    /**
     * The activity is both the context for loading the two animations and the target of the row
     * and delete clicks; hideCustomer is kept for the ViewHolder constructor.
     */
    public ReportsPagingAdapter(ReportsActivity reportsActivity,boolean hideCustomer) {
        super(DIFF_CALLBACK);
        this.reportsActivity = reportsActivity;
        slideDownAnimation = AnimationUtils.loadAnimation(this.reportsActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        slideUpAnimation = AnimationUtils.loadAnimation(this.reportsActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
        this.hideCustomer=hideCustomer;
    }

    @Override
    public ReportsPagingAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.card_customer_account, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ReportsPagingAdapter.ViewHolder holder, int position) {

        // With placeholders enabled, getItem returns null for a position whose page is not loaded
        // yet; such a card is left as it was until the item arrives and the row is bound again.
        CustomerAccountModel item = getItem(position);
        if (item != null) {

            CustomerModel customer = item.getCustomer();

            // Each text falls back to a dash when its source is null, e.g. an entry with a debit
            // but no credit shows the debit's string form in one column and "-" in the other.
            String debit = "-", credit = "-", date = "-", customerName = "-";


            customerName = (customer != null) ? item.getCustomer().getName() : "-";
            debit = (item.getDebit() != null) ? String.valueOf(item.getDebit()) : "-";
            credit = (item.getCredit() != null) ? String.valueOf(item.getCredit()) : "-";

            date = (item.getCreationDate() != null) ? Utilities.formatDate(item.getCreationDate()) : "-";

            // Both the bill and its number must be present; otherwise the number is cleared to an
            // empty string so a recycled card does not keep the previous entry's number.
            if ((item.getSaleBill() != null) && (item.getSaleBill().getBillNumber() != null)) {
                holder.saleNumber.setText(item.getSaleBill().getBillNumber().toString());
            } else {
                holder.saleNumber.setText("");
            }


            holder.nameTv.setText(customerName);
            holder.debitTv.setText(debit);
            holder.creditTv.setText(credit);
            holder.dateTv.setText(date);


            // The listeners are replaced at every bind and capture this bind's item, so a recycled
            // card acts on the entry it now shows; a row without a sale bill does nothing when
            // tapped.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getSaleBill() != null) {

                        reportsActivity.openSaleBillAddActivity(item.getSaleBill());
                    }

                }
            });

            // An entry linked to a sale bill is removed by deleting that bill; any other entry is
            // removed as a customer account entry.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getSaleBill() != null) {

                        reportsActivity.deleteSaleBill(item.getSaleBill());
                    }
                    else
                    {
                        reportsActivity.deleteCustomerAccount(item);
                    }

                }
            });

        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder  {

        TextView dateTv, debitTv, creditTv, nameTv;
        TextView saleNumber;
        ImageView deleteView;
        LinearLayout rowLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.card_report_date);

            debitTv = itemView.findViewById(R.id.card_report_debit);

            creditTv = itemView.findViewById(R.id.card_report_credit);

            nameTv = itemView.findViewById(R.id.card_report_customer);
            saleNumber = itemView.findViewById(R.id.card_report_sale_number);
            deleteView = itemView.findViewById(R.id.card_report_delete);
            rowLayout = itemView.findViewById(R.id.card_customer_account_row_layout);

            // Visibility is set only here, once per holder at creation, and binding never changes
            // it, so the flag applies to every card this adapter inflates.
            if(hideCustomer){
                nameTv.setVisibility(View.GONE);
            }

        }
    }


}
