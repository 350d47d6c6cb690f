/*
 * Shows a paged list of safe-account entries for a date range, either detailed or collected, with
 * debit, credit and end-balance totals, and can save the same report as a PDF. Views are bound
 * once in init, click and touch streams are wired in action, and each onResume calls getReport,
 * which picks the report from the collected checkbox. Both report paths build a search model from
 * the shared from/to dates, attach a paging adapter, observe the view model's list and request
 * totals with the same model. The sort dialog edits those dates, and the delete handlers reload
 * the report after a successful server reply.
 */
package com.obrelia.raseed.view.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiTotalsResponse;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.SafeAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.LocaleHelper;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.CollectedSafeReportPagingAdapter;
import com.obrelia.raseed.view.adapter.paging.SafeReportPagingAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerAccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SafeAccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SaleViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/**
 * The from/to dates, the token and the collected checkbox's checked and enabled states are the
 * shared state that every list, totals and download request reads.
 */
public class ReportSafeAccountActivity extends BaseActivity {
    LottieAnimationView lottieAnimationView;
    LinearLayout noDataLinearLayout;
    LinearLayout dataLinearLayout;
    ImageView backImg;
    Dialog sortDialog;
    CheckBox collectedCheckBox;
    CheckBox allReportsCheckBox;
    RecyclerView reportsRecyclerView;
    RecyclerView.LayoutManager mReportsLayoutManager;
    ImageView sortImg;
    TextView sortTextView;
    ImageView menuImg;
    TextView safe_report_total_debit;
    TextView safe_report_total_credit;
    TextView safe_report_total_endBalance;
    Button sortBtn;
    Button clearSortBtn;
    TextInputLayout toDateTextInputLayout;
    TextInputEditText toDateTextInputEditText;
    private DatePickerDialog datePickerDialog;
    TextInputLayout fromDateTextInputLayout;
    TextInputEditText fromTextInputEditText;
    /**
     * Upper bound of the date filter, set to the end of the current month in init, by the picker,
     * or to null by the clear button; null for both dates hides the sort icon.
     */
    Date toSortDate;
    /**
     * Lower bound of the date filter, defaulting to the start of the current month;
     * getCurrentSearchModel copies it into each new request.
     */
    Date fromSortDate;
    ImageView closeSortDialogImg;
    MySharedPreference mySharedPreference;
    TextView report_safe_header_options;
    Button downloadReportBtn;
    private CustomerAccountViewModel customerAccountViewModel;
    private SafeAccountViewModel safeAccountViewModel;
    SaleViewModel saleViewModel;
    /**
     * Read once in init after initializeComponents has created mySharedPreference; every request
     * passes its full token string.
     */
    ApiLoginResponse token;
    /**
     * Replaced by a new instance on every detailed search, so pages from an earlier search are
     * never submitted to the adapter now on screen.
     */
    SafeReportPagingAdapter safeReportPagingAdapter;
    /**
     * Created once in init and reused by each collected search, which submits a new list to it.
     */
    CollectedSafeReportPagingAdapter collectedSafeReportPagingAdapter;
    // The totals of the latest search; an older search's are no longer observed.
    LiveData<?> totalsLiveData;
    public Utilities utilities;
    /**
     * Read only by the detailed report: its first result shows the data layout even when empty,
     * and later empty results show the no-data layout.
     */
    boolean firstLoad = true;
    // Each page list arrives empty and its rows follow, so the data layout shows when they do; rows
    // that come late for an adapter a newer search has replaced leave the shown list to decide.
    final RecyclerView.AdapterDataObserver rowsArrived = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Counts the adapter currently attached to the list, not the one that fired, so an
            // adapter that has been swapped out cannot force its own state onto the screen.
            showData(reportsRecyclerView.getAdapter().getItemCount() > 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_safe_account);
        // init runs first because action subscribes to views and the sort dialog that init looks
        // up.
        init();
        action();
    }

    @Override
    public void init() {
        super.init();
        utilities = new Utilities(this);

        initializeComponents();
        customerAccountViewModel = new ViewModelProvider(this).get(CustomerAccountViewModel.class);
        safeAccountViewModel = new ViewModelProvider(this).get(SafeAccountViewModel.class);
        saleViewModel = new ViewModelProvider(this).get(SaleViewModel.class);

        // Needs mySharedPreference, which initializeComponents creates earlier in this method.
        token = mySharedPreference.getToken();

        // The filter starts at the current month; the clear button can later set both bounds to
        // null.
        fromSortDate = Utilities.getStartCurrentMonth();
        toSortDate = Utilities.getEndCurrentMonth();
        collectedSafeReportPagingAdapter = new CollectedSafeReportPagingAdapter(this);
        // Registered once here, since this adapter instance lives as long as the activity; the
        // detailed adapter is registered each time it is recreated.
        collectedSafeReportPagingAdapter.registerAdapterDataObserver(rowsArrived);

        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        // LayoutAnimationController takes this delay as a multiple of each child's animation
        // duration, not in milliseconds. Each row starts a twentieth of a duration after the one
        // before it.
        animation.setDelay(0.05f);
        reportsRecyclerView.setLayoutAnimation(animation);

        // Only "detailedReport" and "collectedReport" change the checkbox; a missing or other
        // value leaves its layout default. The first getReport, from onResume, reads this state to
        // choose which report loads.
        String type = (String) getIntent().getSerializableExtra("reportType");

        if (type != null) {
            if (type.equals("detailedReport")) {
                collectedCheckBox.setChecked(false);
            } else if (type.equals("collectedReport")) {
                collectedCheckBox.setChecked(true);
            }
        }

        Utilities.hideSoftKeyboard(this);

    }

    /**
     * Finds activity views and the sort dialog's views; the dialog ones must be looked up through
     * sortDialog because they live in its own content view.
     */
    private void initializeComponents() {
        backImg = findViewById(R.id.name_input);
        dataLinearLayout = findViewById(R.id.data_layout);
        noDataLinearLayout = findViewById(R.id.nodata_layout);
        sortImg = findViewById(R.id.sort_img);
        sortTextView = findViewById(R.id.sort_tv);
        lottieAnimationView = findViewById(R.id.lotie_layout);
        allReportsCheckBox = findViewById(R.id.appointment_input);
        reportsRecyclerView = findViewById(R.id.reports_recycler);


        //Sort dialog
        sortDialog = new Dialog(this);
        sortDialog.setContentView(R.layout.dialog_date_sort);
        sortDialog.setCancelable(true);
        // A transparent window background lets the dialog layout's own shape and margins show
        // instead of the default dialog frame.
        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sortBtn = sortDialog.findViewById(R.id.sort_btn);
        clearSortBtn = sortDialog.findViewById(R.id.clear_sort_btn);
        toDateTextInputLayout = sortDialog.findViewById(R.id.to_input);
        toDateTextInputEditText = sortDialog.findViewById(R.id.to_et);
        fromDateTextInputLayout = sortDialog.findViewById(R.id.from_input);
        fromTextInputEditText = sortDialog.findViewById(R.id.from_et);

        closeSortDialogImg = sortDialog.findViewById(R.id.close_img);

        mySharedPreference = new MySharedPreference(this);
        //reports list
        mReportsLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // A vertical, non-reversed list, so the first row of each page list sits at the top.
        reportsRecyclerView.setLayoutManager(mReportsLayoutManager);
        collectedCheckBox = findViewById(R.id.all_reports_checkbox);
        report_safe_header_options = findViewById(R.id.report_safe_header_options);
        safe_report_total_debit = findViewById(R.id.safe_report_total_debit);
        safe_report_total_credit = findViewById(R.id.safe_report_total_credit);
        safe_report_total_endBalance = findViewById(R.id.safe_report_total_endBalance);
        downloadReportBtn=findViewById(R.id.download_report_btn);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. An interrupted request (no results) does nothing, a
        // refusal says so, and a grant restarts the download with the current date filter.
        if (grantResults.length == 0){
            return;
        }
        else if (grantResults[0]==PackageManager.PERMISSION_DENIED){
            Toast.makeText(this, "لم يتم منح الصلاحية لحفظ الملف", Toast.LENGTH_SHORT).show();
        }
        else {
            downloadWithPermission(getCurrentSearchModel());
        }
    }
    /**
     * The download starts only when checkPermission reports the permission as held; otherwise
     * nothing happens here, and a later grant reaches onRequestPermissionsResult, which calls this
     * again with a fresh search model.
     */
    private void downloadWithPermission(SafeAccountRequestSearchModel searchModel){
        if (utilities.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Utilities.WRITE_EXTERNAL_STORAGE_CODE)){
            downloadReportRequest(searchModel) ;
        }
    }

    /**
     * The checkbox picks the endpoint: checked downloads the collected report, unchecked the
     * detailed one, both newest first. Nothing is requested while the checkbox is disabled, which
     * showLoading does while a list loads.
     */
    private void downloadReportRequest(SafeAccountRequestSearchModel searchModel) {
        if (searchModel != null) {
            utilities.showDialog();
           if (collectedCheckBox.isEnabled()) {
               if (collectedCheckBox.isChecked()) {
               searchModel.setOrderDesc(true);

               // Each call observes a new LiveData; only code 200 tries to write the body, and any
               // other code shows the cannot-connect message.
               safeAccountViewModel.downloadCollectedSafeAccounts(token.getFullToken(), searchModel).observe(this, response -> {

                   utilities.dismissDialog();
                   if (response.getCode() == 200) {
                       // The extra text goes into the file name so collected and detailed
                       // downloads are saved under different names.
                       boolean isSuccessFullDownload = saveFile(response.getResponseBody(), " مجمع ");
                       if (isSuccessFullDownload) {
                           Toast.makeText(ReportSafeAccountActivity.this, "تم حفظ الملف بنجاح ", Toast.LENGTH_SHORT).show();
                       } else {
                           Toast.makeText(ReportSafeAccountActivity.this, "لم يتم حفظ الملف  ", Toast.LENGTH_SHORT).show();
                       }

                   } else {
                       Toast.makeText(ReportSafeAccountActivity.this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();

                   }
               });
               } else {
                searchModel.setOrderDesc(true);
                safeAccountViewModel.downloadSafeAccounts(token.getFullToken(), searchModel  ).observe(this, response -> {
                    utilities.dismissDialog();
                    if (response.getCode() == 200) {
                        boolean isSuccessFullDownload = saveFile(response.getResponseBody(), "");
                        if (isSuccessFullDownload) {
                            Toast.makeText(ReportSafeAccountActivity.this, "تم حفظ الملف بنجاح ", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ReportSafeAccountActivity.this, "لم يتم حفظ الملف  ", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(ReportSafeAccountActivity.this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();

                    }
                });

            }
        }
    }
     }
    /**
     * The name is a fixed prefix, then the type text, then the current date formatted for the file
     * system, then ".pdf"; with type "" the date follows the prefix directly. The result is
     * whether writeResponseBodyToDisk reports success.
     */
    private boolean saveFile(ResponseBody body , String type) {
        String fileName = "تقرير الخزنة: -" + type +  Utilities.getDateFileSystem(new Date()) + ".pdf";
       return  utilities.writeResponseBodyToDisk(body,fileName);
    }

    /**
     * Opens the collect screen for the given customer, passing it under the
     * AppParameters.mSelectedCustomer key.
     */
    public void openCollectActivity(CustomerModel customerModel) {
        Intent intent = new Intent(this, CollectActivity.class);
        intent.putExtra(AppParameters.mSelectedCustomer, customerModel);
        startActivity(intent);
    }

    /**
     * Asks for confirmation first; only the positive button sends the delete, and the negative
     * button has no listener, so it just closes the dialog.
     */
    public void deleteSaleBill(SaleBillModel saleBillModel) {
        new AlertDialog.Builder(this)
                // set message and icon
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("هل تريد حذف عملية البيع ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSaleBillRequest(saleBillModel);
                    }

                })
                .setNegativeButton("لا", null).show();
    }

    public void deleteSaleBillRequest(SaleBillModel saleBillModel) {
        // Without a bill or its id no dialog is shown and no request is made.
        if (saleBillModel != null && saleBillModel.getId() != null) {
            utilities.showDialog();
            saleViewModel.delete(token.getFullToken(), saleBillModel.getId()).observe(this, response -> {
                utilities.dismissDialog();

                // A body equal to true counts as deleted and reloads both the list and the totals
                // through getReport; a false body, or a null body with a code, shows the
                // cannot-delete message.
                if (response != null && response.getBody() != null) {
                    if (response.getBody().equals(true)) {
                        getReport();
                    } else {
                        Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                    }
                } else if (response.getCode() != null) {
                    Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    public void deleteCustomerAccount(CustomerAccountModel customerAccountModel) {
        new AlertDialog.Builder(this)
                // set message and icon
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("هل تريد حذف عملية التحصيل ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        deleteCustomerAccountRequest(customerAccountModel);

                    }

                })
                .setNegativeButton("لا", null).show();
    }

    public void deleteCustomerAccountRequest(CustomerAccountModel customerAccountModel) {
        // Unlike the sale-bill delete this has no null check on the model or its id. Only a body
        // equal to true reloads the report; any other reply shows the not-deleted message.
        customerAccountViewModel.delete(token.getFullToken(), customerAccountModel.getId()).observe(this, response -> {
            utilities.dismissDialog();

            if (response != null && response.getBody() != null && response.getBody().equals(true)) {
                Toast.makeText(this, "تم الحذف", Toast.LENGTH_SHORT).show();
                getReport();

            } else {
                Toast.makeText(this, "لم يتم الحذف بنجاح", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Every stream uses throttleFirst of one second, so taps or touches within a second of the
     * first are dropped; for example, a double tap on the sort button starts one search, not two.
     */
    private void action() {
        super.actions();

        RxView.clicks(sortTextView).
                throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    sortDialog.show();
                });
        // Applying the filter shows the sort icon when either date is set, then reloads the
        // current report with the dates as they now stand.
        RxView.clicks(sortBtn).
                throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    sortDialog.dismiss();

                    if (toSortDate == null && fromSortDate == null) {
                        sortImg.setVisibility(View.GONE);
                    } else {
                        sortImg.setVisibility(View.VISIBLE);
                    }

                    getReport();
                });
        // Clearing sets both dates to null and empties the fields, so the next search model
        // carries no date bounds.
        RxView.clicks(clearSortBtn).
                throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    //Reset date filter
                    fromSortDate = null;
                    toSortDate = null;
                    fromTextInputEditText.setText(null);
                    toDateTextInputEditText.setText(null);

                    // Hide sort dialog
                    sortDialog.dismiss();
                    // Hide sort img
                    sortImg.setVisibility(View.GONE);
                    getReport();
                });
        RxView.clicks(closeSortDialogImg).
                throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    sortDialog.dismiss();
                });
        // Touch streams emit for each touch event, down and up alike, so the one-second throttle
        // keeps a single press from opening two pickers; 1 edits the upper bound.
        RxView.touches(toDateTextInputLayout).
                throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    getDate(1);
                });
        RxView.touches(toDateTextInputEditText).
                throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    getDate(1);
                });
        // 2 edits the lower bound; getDate treats any value other than 1 this way.
        RxView.touches(fromDateTextInputLayout).
                throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    getDate(2);
                });
        RxView.touches(fromTextInputEditText).
                throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    getDate(2);
                });

        // A CheckBox toggles its checked state before its click listener runs, so getReport sees
        // the new choice. Clicks while a list is loading are ignored because showLoading disables
        // the box.
        RxView.clicks(collectedCheckBox).
                throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (collectedCheckBox.isEnabled()) {
                        getReport();
                    }
                });
        RxView.clicks(downloadReportBtn).
                throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o ->{
                    downloadWithPermission(getCurrentSearchModel());
                });


    }

    /**
     * Opens the picker on the stored bound for the chosen field, or today when that bound is null,
     * and writes the chosen day back into both the field text and the matching date.
     */
    private void getDate(int type) {
        int mDay;
        int mMonth;
        int mYear;

        final Calendar c = Calendar.getInstance();
        if (type == 1) {
            if (toSortDate != null) {
                c.setTime(toSortDate);
            }
        } else {
            if (fromSortDate != null) {
                c.setTime(fromSortDate);
            }
        }

        mDay = c.get(Calendar.DAY_OF_MONTH);
        mMonth = c.get(Calendar.MONTH);
        mYear = c.get(Calendar.YEAR);

        // Set before the dialog is built so the picker is created under the Arabic locale.
        LocaleHelper.setLocale(this,"ar");
        datePickerDialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {


                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months count from 0, hence the +1; day 5 of picker month 0
                        // becomes "5/1/" followed by the year.
                        String date = dayOfMonth + "/" + (month + 1) + "/" + year;
                        Date dateObject = null;
                        try {
                            // A failed parse is swallowed, leaving the field showing the text
                            // while the stored bound becomes null.
                            dateObject = Utilities.dateOnlyFormat.parse(date);
                        } catch (Exception ignored) {
                        }
                        if (type == 1) {
                            toDateTextInputEditText.setText(date);
                            toSortDate = dateObject;
                        } else {
                            fromTextInputEditText.setText(date);
                            fromSortDate = dateObject;
                        }
                    }
                },
                mYear, mMonth, mDay);

        datePickerDialog.show();
        // Dialog buttons exist only after show(), so their labels are replaced here and not
        // before.
        datePickerDialog.getButton(
                DatePickerDialog.BUTTON_NEGATIVE).setText("الغاء");
        datePickerDialog.getButton(
                DatePickerDialog.BUTTON_POSITIVE).setText("اختر");

    }

    /**
     * Returns a new model on each call, so setOrderDesc on one request never changes another; null
     * dates are passed through as they are.
     */
    public SafeAccountRequestSearchModel getCurrentSearchModel() {
        SafeAccountRequestSearchModel searchModel = new SafeAccountRequestSearchModel();
        searchModel.setFromDate(fromSortDate);
        searchModel.setToDate(toSortDate);
        return searchModel;
    }

    public CustomerEndBalanceRequestSearchModel getCurrentCustomerEndBalanceSearchModel() {
        return new CustomerEndBalanceRequestSearchModel();
    }

    /**
     * A disabled checkbox means a list is loading, so calls during that time, for example from
     * onResume or a delete, do nothing.
     */
    private void getReport() {
        if (collectedCheckBox.isEnabled()) {
            if (collectedCheckBox.isChecked()) {
                getCollectedSafeAccountReport();
            } else {
                getSafeAccountReport();
            }
        }
    }

    /**
     * The totals use the same search model as the list, so the counters always cover the same date
     * range and order.
     */
    public void getTotals(SafeAccountRequestSearchModel searchModel) {
        if (totalsLiveData != null)
            totalsLiveData.removeObservers(this);
        totalsLiveData = safeAccountViewModel.getTotals(token.getFullToken(), searchModel);
        totalsLiveData.observe(this, o -> {
            ApiTotalsResponse response = (ApiTotalsResponse) o;
            if (response != null) updateCounters(response.getBody());
        });
    }

    /**
     * End balance is debit minus credit, shown only when both keys are present; a debit of 500 and
     * a credit of 120 show 380. If either key is missing, the end-balance view keeps its previous
     * text.
     */
    public void updateCounters(Map<String, Double> counters) {
        if (counters != null) {
            utilities.setComponentValue(safe_report_total_debit, Utilities.formatDouble(counters.get("totalDebit")), 0d);
            utilities.setComponentValue(safe_report_total_credit, Utilities.formatDouble(counters.get("totalCredit")), 0d);
            if (counters.get("totalDebit") != null && counters.get("totalCredit") != null) {
                Double endBalance = counters.get("totalDebit") - counters.get("totalCredit");
                utilities.setComponentValue(safe_report_total_endBalance, Utilities.formatDouble(endBalance), 0d);
            }
        }
    }

    private void getSafeAccountReport() {
        // Row size does not change with content, so RecyclerView can skip re-measuring the list
        // when adapter contents change.
        reportsRecyclerView.setHasFixedSize(true);
        // The header options are shown only for the detailed report; the collected report hides
        // them.
        report_safe_header_options.setVisibility(View.VISIBLE);
        // Show loading dialog
        showLoading(true);
        //Hide no data layout
        noDataLinearLayout.setVisibility(View.GONE);

        SafeAccountRequestSearchModel searchModel = getCurrentSearchModel();

        searchModel.setOrderDesc(true);
        // A new adapter per search keeps earlier pages from mixing with the new ones; rowsArrived
        // must be registered on each, because init registers it only on the collected adapter.
        safeReportPagingAdapter = new SafeReportPagingAdapter(this);
        safeReportPagingAdapter.registerAdapterDataObserver(rowsArrived);
        reportsRecyclerView.setAdapter(safeReportPagingAdapter);

        safeAccountViewModel.getSafeAccounts(token.getFullToken(), searchModel).observe(this, response -> {
            if (response != null) {
                safeReportPagingAdapter.submitList(response);
            }
            // Hide loading dialog
            showLoading(false);
            // show data if layout is not empty or first call (rows arriving later show it too)
            showData(firstLoad || !response.isEmpty());
            // remember that data has been loaded once
            firstLoad = false;
        });

        // Requested right after the list request, with no wait on the list's result.
        getTotals(searchModel);
    }

    /**
     * The two layouts are kept opposite, so exactly one of data and no-data is visible after each
     * call.
     */
    public void showData(boolean state) {
        if (state) { // data
            dataLinearLayout.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);
        } else { // no data
            dataLinearLayout.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);

        }
    }

    private void getCollectedSafeAccountReport() {
        // Show loading dialog
        showLoading(true);
        //Hide no data layout
        noDataLinearLayout.setVisibility(View.GONE);
        report_safe_header_options.setVisibility(View.GONE);
        // Reattaching the shared adapter also replaces the detailed adapter if that was showing.
        reportsRecyclerView.setAdapter(collectedSafeReportPagingAdapter);

        SafeAccountRequestSearchModel searchModel = getCurrentSearchModel();
        searchModel.setOrderDesc(true);

        // Unlike the detailed report, an empty or null page always shows the no-data layout here,
        // with no first-load exception, until rows arrive.
        safeAccountViewModel.getCollectedSafeAccount(token.getFullToken(), searchModel, this).observe(this, response -> {
            if (response != null) {
                collectedSafeReportPagingAdapter.submitList(response);
                showData(response.size() > 0);
                showLoading(false);
            } else {
                showData(false);
                showLoading(false);
            }
        });

        getTotals(searchModel);

    }

    /**
     * The checkbox's enabled state doubles as the loading flag that getReport, the download and
     * checkbox clicks check, so disabling it blocks overlapping searches.
     */
    public void showLoading(boolean state) {
        if (state) {
            utilities.showDialog();
            collectedCheckBox.setEnabled(false);
        } else {
            utilities.dismissDialog();
            collectedCheckBox.setEnabled(true);
        }
    }

    /**
     * Opens the sale-bill screen with the chosen bill under the AppParameters.currentSaleBill key.
     */
    public void openSaleBillAddActivity(SaleBillModel saleBillModel) {
        Intent intent = new Intent(this, SaleBillAddActivity.class);
        intent.putExtra(AppParameters.currentSaleBill, saleBillModel);
        startActivity(intent);
    }

    /**
     * This is the first load after onCreate, since init never calls getReport, and it also
     * refreshes the list and totals on return from the collect or sale-bill screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getReport();
    }
}
