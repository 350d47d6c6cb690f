/*
 * Binds a paged list of safe account entries to cards showing date, time, debit, credit, their
 * difference and a note label. The label is chosen from whichever linked record the entry carries.
 * Values are written through the Utilities instance taken from the owning
 * ReportSafeAccountActivity, so that activity's utilities field must already be set when the
 * adapter is constructed. Tapping a row opens a view activity through ActivityUtil for the linked
 * sale bill, purchase, customer account or supplier account. Both the label and the click use the
 * same order of precedence.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.SafeAccountModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ActivityUtil;
import com.obrelia.raseed.view.activity.ReportSafeAccountActivity;

public class SafeReportPagingAdapter extends PagedListAdapter<SafeAccountModel, SafeReportPagingAdapter.ViewHolder> {

    Utilities utilities;
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;

    /**
     * Every pair of entries counts as the same item, so page differences are judged only by
     * areContentsTheSame through the model's equals.
     */
    private static DiffUtil.ItemCallback<SafeAccountModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<SafeAccountModel>() {
        @Override
        public boolean areItemsTheSame(SafeAccountModel oldModel, SafeAccountModel newModel) {

            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull SafeAccountModel oldModel, @NonNull SafeAccountModel newModel) {
            return oldModel.equals(newModel);
        }
    };

    ReportSafeAccountActivity reportSafeAccountActivity;

    /**
     * The activity's utilities reference is copied once here and used by every bind, so it has to
     * be initialised before this constructor runs.
     */
    public SafeReportPagingAdapter(ReportSafeAccountActivity reportSafeAccountActivity) {
        super(DIFF_CALLBACK);
        this.reportSafeAccountActivity = reportSafeAccountActivity;
        utilities= reportSafeAccountActivity.utilities;
        this.slideDownAnimation = AnimationUtils.loadAnimation(this.reportSafeAccountActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);
        this.slideUpAnimation = AnimationUtils.loadAnimation(this.reportSafeAccountActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @Override
    public SafeReportPagingAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.card_safe_account, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SafeReportPagingAdapter.ViewHolder holder, int position) {

        SafeAccountModel item = getItem(position);
        if (item != null) {
        // The third argument of each setComponentValue call is a default passed with the value: a
        // dash for the date and time texts, and 0.0 for the amounts.
        utilities.setComponentValue(holder.date, Utilities.formatDate(item.getCreationDate()), "-");
        utilities.setComponentValue(holder.timeTv, Utilities.formatTime(item.getCreationDate()), "-");
        utilities.setComponentValue(holder.debitTv, Utilities.formatDouble(item.getDebit()), 0.0);
        utilities.setComponentValue(holder.creditTv, Utilities.formatDouble(item.getCredit()), 0.0);
        // The end balance is this single entry's debit minus its credit, not a running total; e.g.
        // debit 150 and credit 40 passes formatDouble(110.0).
        utilities.setComponentValue(holder.endBalanceTv, Utilities.formatDouble(item.getDebit()- item.getCredit()), 0.0);
        // Only non-zero amounts are coloured: green for a debit and red for a credit.
        if(item.getDebit()!=0.0)
            holder.debitTv.setTextColor(ContextCompat.getColor(reportSafeAccountActivity, R.color.light_green));
        if(item.getCredit()!=0.0)
            holder.creditTv.setTextColor(ContextCompat.getColor(reportSafeAccountActivity,R.color.light_red));

        // The note takes the first match in this order: sale bill (one of two labels depending on
        // isReturned), purchase, customer account (label depends on its sale bill and return
        // flag), supplier account (label depends on its purchase); an entry with none keeps the
        // empty string.
        String note="";
       if (item.getSaleBill() != null)
            note= (item.isReturned())?"مرتجع بيع":"بيع";
       else if (item.getPurchase() != null)
            note="شراء";
        else if (item.getCustomerAccount() != null) {
           if (item.getCustomerAccount().getSaleBill() != null)
               note=(item.getCustomerAccount().isReturned())?"مرتجع بيع و تسديد":"بيع و تحصيل";
            else note="تحصيل";
        }
       else if (item.getSupplierAccount() != null) {
           if (item.getSupplierAccount().getPurchase() != null)
               note="شراء و تسديد";
           else note="تسديد";
       }
        // The note is passed with 0.0 as its default, the same as the amount fields.
        utilities.setComponentValue(holder.noteTv,note,0.0);


            // The click follows the same precedence as the note, so an account entry linked to a
            // bill or purchase opens that bill or purchase rather than the account itself; an
            // entry with no link does nothing.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getSaleBill() != null) {
                        ActivityUtil.openSaleBillViewActivity(reportSafeAccountActivity, item.getSaleBill());
                    } else if (item.getPurchase() != null) {
                        ActivityUtil.openPurchaseViewActivity(reportSafeAccountActivity, item.getPurchase());
                    }
                    else if (item.getCustomerAccount() != null) {
                        if (item.getCustomerAccount().getSaleBill() != null) {
                            ActivityUtil.openSaleBillViewActivity(reportSafeAccountActivity, item.getCustomerAccount().getSaleBill());
                        } else ActivityUtil.openCustomerAccountViewActivity(reportSafeAccountActivity, item.getCustomerAccount());
                    }
                    else if (item.getSupplierAccount() != null) {
                        if (item.getSupplierAccount().getPurchase() != null) {
                            ActivityUtil.openPurchaseViewActivity(reportSafeAccountActivity, item.getSupplierAccount().getPurchase());
                        } else ActivityUtil.openSupplierAccountViewActivity(reportSafeAccountActivity, item.getSupplierAccount());
                    }

                }
            });

        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView date, timeTv, debitTv, creditTv,endBalanceTv, noteTv;
        LinearLayout rowLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.card_safe_report_date);
            timeTv = itemView.findViewById(R.id.card_safe_report_time);
            debitTv = itemView.findViewById(R.id.card_safe_report_debit);
            creditTv = itemView.findViewById(R.id.card_safe_report_credit);
            endBalanceTv = itemView.findViewById(R.id.card_safe_report_endBalance);
            noteTv = itemView.findViewById(R.id.card_safe_report_note);
            rowLayout = itemView.findViewById(R.id.card_safe_report_row_layout);


        }
    }

}
