/*
 * Shows a paged report of sale bills, filtered by a date range, by a customer picked from an
 * autocomplete or by a bill number typed into the same field, and switches between a plain list
 * and a collected list with a checkbox. Each filter change calls getReport, which picks the header
 * and query from the checkbox. It builds a search model from the shared filter state
 * (currentCustomerModel, fromSortDate, toSortDate and the name field), attaches a fresh paging
 * adapter, and observes both the list and the totals from the sale view model. The date dialog
 * only updates the range fields, and the report reloads when its sort or clear button is pressed.
 * init must run before action, because action subscribes to views that initializeComponents looks
 * up, and downloads reuse the same search model after a storage permission check.
 */
package com.obrelia.raseed.view.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding4.view.RxView;
import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;
import com.otaliastudios.autocomplete.AutocompletePresenter;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.AutoComplete.CustomerPresenter;
import com.obrelia.raseed.model.Entities.CustomerEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillSearchModel;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.LocaleHelper;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.CollectedSaleBillPagingAdapter;
import com.obrelia.raseed.view.adapter.paging.SaleBillReportPagingAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SaleViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/**
 * Holds the filter state that every query and download reads, so any new filter must also be
 * written into getSearchModel to take effect.
 */
public class ReportSaleBillActivity extends BaseActivity {


    EditText nameEditText;
    RecyclerView reportsRecyclerView;
    RecyclerView.LayoutManager mReportsLayoutManager;
    ApiLoginResponse token;
    MySharedPreference mySharedPreference;
    SaleViewModel saleViewModel;
    CheckBox allReportsCheckBox;
    TextInputEditText toDateTextInputEditText;
    TextInputLayout toDateTextInputLayout;
    ImageView backImg;
    TextInputEditText fromTextInputEditText;
    TextInputLayout fromDateTextInputLayout;
    Dialog sortDialog;
    Button sortBtn;
    Button clearSortBtn;
    /**
     * Lower bound of the range, and null means that end is open; init sets it to the start of the
     * current month, the clear button nulls it and the date picker replaces it.
     */
    Date fromSortDate;
    /**
     * Upper bound of the range, with the same null rule as fromSortDate; init sets it to the end
     * of the current month.
     */
    Date toSortDate;
    public Utilities utilities;
    ImageView sortImg;
    TextView sortTextView;
    private Autocomplete userAutocomplete;
    CustomerViewModel customerViewModel;
    ImageView closeSortDialogImg;
    private DatePickerDialog datePickerDialog;
    TextView salebill_report_total_number;
    TextView salebill_report_total_value;
    CheckBox collectedCheckBox;
    /**
     * Replaced by a new instance on each plain report run, so the instance built in
     * initializeComponents is only a placeholder until then.
     */
    SaleBillReportPagingAdapter saleBillReportPagingAdapter;
    /**
     * Replaced by a new instance on each collected report run, in the same way as the plain
     * adapter.
     */
    CollectedSaleBillPagingAdapter collectedSaleBillPagingAdapter;
    // Each page list arrives empty and its rows follow, so the data layout shows when they do.
    final RecyclerView.AdapterDataObserver rowsArrived = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            showData(true);
        }
    };
    LottieAnimationView lottieAnimationView;
    LinearLayout dataLinearLayout;
    LinearLayout noDataLinearLayout;
    // clears the customer search
    ImageView clearSearchButton;
    /**
     * Customer chosen from the autocomplete popup; null means no customer filter, and the
     * clear-search button resets it to null.
     */
    CustomerModel currentCustomerModel;
    TextView optionNameHeader;
    Button downloadReportBtn;
    LinearLayout sale_bill_report_header;
    LinearLayout sale_bill_report_header_collected;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salebill_report);
        init();
        action();
    }

    @Override
    public void init() {
        super.init();
        utilities = new Utilities(ReportSaleBillActivity.this);
        utilities.hideSoftKeyboard(ReportSaleBillActivity.this);
        initializeComponents();
        // get customers from local
        Utilities.Customers = getLocalCustomers(AppSharedPrefs.mCustomer);
        // The cache can be empty before the first successful fetch, so the shared list falls back
        // to an empty list rather than staying null.
        if (Utilities.Customers == null)
            Utilities.Customers = new ArrayList<>();

        // set current month date as default
        fromSortDate = utilities.getStartCurrentMonth();
        toSortDate = utilities.getEndCurrentMonth();
        // get customers from api
        getCustomers();
        // setup customers list based on autocomplete
        setupUserAutocomplete();
    }

    private void initializeComponents() {
        backImg = findViewById(R.id.name_input);
        dataLinearLayout = findViewById(R.id.data_layout);
        noDataLinearLayout = findViewById(R.id.nodata_layout);
        sortImg = findViewById(R.id.sort_img);
        sortTextView = findViewById(R.id.sort_tv);
        lottieAnimationView = findViewById(R.id.lotie_layout);
        allReportsCheckBox = findViewById(R.id.appointment_input);
        reportsRecyclerView = findViewById(R.id.reports_recycler);
        // The sort dialog is built once and reused; its inner views are found through
        // sortDialog.findViewById, because the activity layout does not contain them.
        sortDialog = new Dialog(ReportSaleBillActivity.this);
        sortDialog.setContentView(R.layout.dialog_date_sort);
        sortDialog.setCancelable(true);
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        sortBtn = sortDialog.findViewById(R.id.sort_btn);
        clearSortBtn = sortDialog.findViewById(R.id.clear_sort_btn);
        toDateTextInputLayout = sortDialog.findViewById(R.id.to_input);
        toDateTextInputEditText = sortDialog.findViewById(R.id.to_et);
        fromDateTextInputLayout = sortDialog.findViewById(R.id.from_input);
        fromTextInputEditText = sortDialog.findViewById(R.id.from_et);
        nameEditText = findViewById(R.id.customer_name_et);
        closeSortDialogImg = sortDialog.findViewById(R.id.close_img);
        mySharedPreference = new MySharedPreference(this);
        mReportsLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        reportsRecyclerView.setLayoutManager(mReportsLayoutManager);
        salebill_report_total_number = findViewById(R.id.salebill_report_total_number);
        salebill_report_total_value = findViewById(R.id.salebill_report_total_value);
        collectedCheckBox = findViewById(R.id.all_reports_checkbox);
        saleBillReportPagingAdapter = new SaleBillReportPagingAdapter(ReportSaleBillActivity.this);
        collectedSaleBillPagingAdapter = new CollectedSaleBillPagingAdapter(ReportSaleBillActivity.this);
        // Both view models are scoped to this activity through ViewModelProvider, so they survive
        // configuration changes along with it.
        saleViewModel = new ViewModelProvider(ReportSaleBillActivity.this).get(SaleViewModel.class);
        customerViewModel = new ViewModelProvider(ReportSaleBillActivity.this).get(CustomerViewModel.class);
        token = mySharedPreference.getToken();
        clearSearchButton = findViewById(R.id.reports_clear_search);
        optionNameHeader = findViewById(R.id.option_tv);
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(
                ReportSaleBillActivity.this, R.anim.layout_animation_fall_down);
        // The delay is a fraction of the animation duration, so each row starts falling 5% of a
        // duration after the row before it.
        layoutAnimationController.setDelay(0.05f);
        reportsRecyclerView.setLayoutAnimation(layoutAnimationController);
        downloadReportBtn = findViewById(R.id.download_report_btn);
        sale_bill_report_header = findViewById(R.id.sale_bill_report_header);
        sale_bill_report_header_collected = findViewById(R.id.sale_bill_report_header_collected);

    }

    /**
     * Passes the customer as an extra under AppParameters.mSelectedCustomer, which the collect
     * screen reads back.
     */
    public void openCollectActivity(CustomerModel customerModel) {
        Intent intent = new Intent(this, CollectActivity.class);
        intent.putExtra(AppParameters.mSelectedCustomer, customerModel);
        startActivity(intent);
    }


    /**
     * Asks for confirmation first; only the positive button sends the delete request, and the
     * negative button just closes the dialog.
     */
    public void deleteSaleBill(final SaleBillModel saleBillModel) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("هل تريد حذف عملية البيع ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSaleBillRequest(saleBillModel);
                    }
                })
                .setNegativeButton("لا", null).show();
    }

    public void deleteSaleBillRequest(SaleBillModel saleBillModel) {
        // A missing model or id skips the request silently, and no loading dialog is shown.
        if (saleBillModel != null && saleBillModel.getId() != null) {
            utilities.showDialog();

            saleViewModel.delete(token.getFullToken(), saleBillModel.getId()).observe(ReportSaleBillActivity.this, response -> {
                utilities.dismissDialog();
                if (response != null && response.getBody() != null) {
                    // Only a body equal to Boolean true counts as success, after which getReport
                    // rebuilds the list and totals; any other body shows the failure toast.
                    if (response.getBody().equals(true)) {
                        getReport();
                    } else
                        Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                } else if (response != null && response.getCode() != null) {
                    Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Reads the "total" and "count" entries of the totals map into the two counters; a null map
     * leaves the previous values on screen.
     */
    public void updateCounters(Map<String, Double> body) {
        if (body != null) {
            utilities.setComponentValue(salebill_report_total_value, utilities.formatDouble(body.get("total")), 0d);
            utilities.setComponentValue(salebill_report_total_number, utilities.formatDouble(body.get("count")), 0d);
        }

    }

    private void action() {
        super.actions();
        // Each click stream uses throttleFirst with a one-second window, so only the first tap in
        // that second passes; for example, a double tap 0.2 s apart opens the dialog once.
        RxView.clicks(sortTextView).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignore -> sortDialog.show());

        RxView.clicks(sortBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignore -> {
                    sortDialog.dismiss();
                    // The sort icon shows whenever at least one bound of the range is set.
                    if (toSortDate == null && fromSortDate == null)
                        sortImg.setVisibility(View.GONE);
                    else
                        sortImg.setVisibility(View.VISIBLE);
                    getReport();
                });

        RxView.clicks(clearSortBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignore -> {
                    // Clears both the stored bounds and the text fields, so the next report and
                    // the next picker both start with no range.
                    fromSortDate = null;
                    toSortDate = null;
                    fromTextInputEditText.setText(null);
                    toDateTextInputEditText.setText(null);
                    sortDialog.dismiss();
                    sortImg.setVisibility(View.GONE);

                    getReport();
                });

        RxView.clicks(closeSortDialogImg).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignore -> sortDialog.dismiss());

        // Touches emit one event per motion event, such as down or up, and the throttle lets one
        // through per second; type 1 edits the to-date.
        RxView.touches(toDateTextInputLayout).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(ignore -> getDate(1));

        RxView.touches(toDateTextInputEditText).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(ignore -> getDate(1));

        // Type 2 edits the from-date, and both the layout and its edit text open the same picker.
        RxView.touches(fromDateTextInputLayout).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(ignore -> getDate(2));

        RxView.touches(fromTextInputEditText).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(ignore -> getDate(2));

        // reset and get all reports
        RxView.clicks(clearSearchButton).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignore -> {
                    // Setting the text to empty also fires afterTextChanged, which reloads the
                    // report a second time.
                    currentCustomerModel = null;
                    nameEditText.setText("");
                    getReport();
                });

        // Every edit reloads the report, so typing "123" gives one reload per character; typed
        // text filters only when it parses as a bill number.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getReport();

            }
        });

        RxView.clicks(downloadReportBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignore -> {
                    downloadReport();
                });

        // When the click is emitted, the checkbox has already toggled, so getReport reads the new
        // checked state.
        RxView.clicks(collectedCheckBox).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignore -> {
                    if (collectedCheckBox.isEnabled())
                        getReport();
                });
    }

    /**
     * Uses the same search model as the list, so the file matches the filters on screen, and the
     * checkbox picks the endpoint.
     */
    private void downloadReport() {
        SaleBillSearchModel saleBillSearchModel = getSearchModel();
        if (collectedCheckBox.isChecked())
            downloadCollectedWithPermission(saleBillSearchModel);
        else
            downloadWithPermission(saleBillSearchModel);
    }

    private void downloadWithPermission(SaleBillSearchModel saleBillSearchModel) {
        // The request runs only when checkPermission returns true; otherwise this method does
        // nothing more.
        if (utilities.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, utilities.WRITE_EXTERNAL_STORAGE_CODE))
            downloadReportRequest(saleBillSearchModel);
    }

    private void downloadCollectedWithPermission(SaleBillSearchModel saleBillSearchModel) {
        if (utilities.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, utilities.WRITE_EXTERNAL_STORAGE_CODE))
            downloadCollectedReportRequest(saleBillSearchModel);

    }

    private void downloadReportRequest(SaleBillSearchModel saleBillSearchModel) {
        if (saleBillSearchModel != null) {
            utilities.showDialog();
            saleViewModel.downloadSalesReport(token.getFullToken(), saleBillSearchModel).observe(ReportSaleBillActivity.this, response -> {
                utilities.dismissDialog();
                // Any code other than 200 shows the server-connection message, and on 200 the
                // result of saveFile picks the toast.
                if (response.getCode() == 200) {
                    boolean saved = saveFile(response.getResponseBody(), "");
                    if (saved)
                        Toast.makeText(this, "تم حفظ الملف بنجاح ", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(this, "لم يتم حفظ الملف  ", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
            });
        }
    }

    private void downloadCollectedReportRequest(SaleBillSearchModel saleBillSearchModel) {
        if (saleBillSearchModel != null) {
            utilities.showDialog();
            saleViewModel.downloadCollectedSalesReport(token.getFullToken(), saleBillSearchModel).observe(ReportSaleBillActivity.this, response -> {
                utilities.dismissDialog();
                // Same handling as the plain download, using the collected report endpoint.
                if (response.getCode() == 200) {
                    boolean saved = saveFile(response.getResponseBody(), "");
                    if (saved)
                        Toast.makeText(this, "تم حفظ الملف بنجاح ", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(this, "لم يتم حفظ الملف  ", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
            });
        }
    }

    private boolean saveFile(ResponseBody body, String who) {
        // The name is the fixed prefix, then who, then the date string, then ".pdf"; both callers
        // pass an empty who, so the date follows the prefix directly.
        String reportName = "تقرير المبيعات: -" + who + utilities.getDateFileSystem(new Date()) + ".pdf";
        return utilities.writeResponseBodyToDisk(body, reportName);
    }

    private void getDate(final int type) {
        // start from the selected date, or today if none
        Calendar calendar = Calendar.getInstance();
        // Type 1 starts from the to-date and any other type from the from-date; with no stored
        // date the calendar stays at today.
        if (type == 1 && toSortDate != null)
            calendar.setTime(toSortDate);
        else if (type != 1 && fromSortDate != null)
            calendar.setTime(fromSortDate);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so it is
        // passed without adjustment.
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // The locale is set to Arabic before the dialog is built, so the picker uses it.
        LocaleHelper.setLocale(ReportSaleBillActivity.this, "ar");
        datePickerDialog = new DatePickerDialog(ReportSaleBillActivity.this,
                (view, year1, monthOfYear, dayOfMonth) -> {
                    // show the selected date in the field
                    String dateString = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year1;
                    Date pickedDate = null;
                    // If parsing fails, pickedDate stays null and that end of the range becomes
                    // open.
                    try {
                        pickedDate = utilities.dateOnlyFormat.parse(dateString);
                    } catch (Exception ignored) {
                    }
                    if (type == 1) {
                        toDateTextInputEditText.setText(dateString);
                        toSortDate = pickedDate;
                    } else {
                        fromTextInputEditText.setText(dateString);
                        fromSortDate = pickedDate;
                    }
                }, year, month, day);
        datePickerDialog.show();
        // getButton returns the buttons only after show() has created them, so relabelling must
        // follow show().
        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setText("الغاء");
        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText("اختر");
    }


    /**
     * Builds a new model on each call, so later edits to the filters never change a model already
     * sent.
     */
    public SaleBillSearchModel getSearchModel() {
        SaleBillSearchModel saleBillSearchModel = new SaleBillSearchModel();
        saleBillSearchModel.setCustomer(currentCustomerModel);
        saleBillSearchModel.setFromDate(fromSortDate);
        saleBillSearchModel.setToDate(toSortDate);
        // The bill number is set only when the whole field parses as an int: "42" sets 42, while a
        // customer name, "12a" or a value beyond int range is ignored.
        if (nameEditText.getText().toString() != null && !nameEditText.getText().toString().isEmpty()) {
            try {
                saleBillSearchModel.setBillNumber(Integer.parseInt(nameEditText.getText().toString()));
            } catch (NumberFormatException ignore) {

            }
        }
        return saleBillSearchModel;

    }

    public CustomerEndBalanceRequestSearchModel getCurrentCustomerEndBalanceSearchModel() {
        // Returns a new model with no fields set on each call.
        return new CustomerEndBalanceRequestSearchModel();
    }

    private void getReport() {
        // The header and the query are chosen from the same checkbox state, so the column header
        // always matches the list type.
        showAndHideHeader(collectedCheckBox.isChecked());
        if (collectedCheckBox.isChecked())
            getCollectedSaleBillReport();
        else
            getSaleBillReport();
    }

    public void showAndHideHeader(boolean checked) {
        sale_bill_report_header_collected.setVisibility(checked ? View.VISIBLE : View.GONE);
        sale_bill_report_header.setVisibility(checked ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a new adapter on each run, so rows from an earlier search are never mixed into the
     * new list.
     */
    private void getSaleBillReport() {
        reportsRecyclerView.setHasFixedSize(true);
        showLoading(true);
        noDataLinearLayout.setVisibility(View.GONE);
        optionNameHeader.setVisibility(View.VISIBLE);
        SaleBillSearchModel searchModel = getSearchModel();
        saleBillReportPagingAdapter = new SaleBillReportPagingAdapter(ReportSaleBillActivity.this);
        // The observer goes on the new adapter, so rows arriving on later pages can turn an
        // empty-looking screen back to the data layout.
        saleBillReportPagingAdapter.registerAdapterDataObserver(rowsArrived);
        reportsRecyclerView.setAdapter(saleBillReportPagingAdapter);
        // showLoading(false) runs on every emission. The list arrives empty and its rows follow
        // as the first page loads, so it is handed to the adapter as it is.
        saleViewModel.search(token.getFullToken(), searchModel).observe(this, saleBillModels -> {
            if (saleBillModels != null) {
                saleBillReportPagingAdapter.submitList(saleBillModels);
                // An empty list shows the no-data layout at first, and rowsArrived switches back
                // once inserted rows arrive.
                showData(saleBillModels.size() > 0);
            }
            showLoading(false);
        });

        // Totals are requested separately with the same search model, so the counters update on
        // their own schedule.
        saleViewModel.getTotals(token.getFullToken(), searchModel).observe(this, response -> {
            if (response != null) {
                updateCounters(response.getBody());
            }
        });

    }

    /**
     * Same flow as getSaleBillReport, but it queries collectedSearch and fills the collected
     * adapter.
     */
    private void getCollectedSaleBillReport() {
        reportsRecyclerView.setHasFixedSize(true);
        showLoading(true);
        noDataLinearLayout.setVisibility(View.GONE);
        optionNameHeader.setVisibility(View.VISIBLE);
        SaleBillSearchModel searchModel = getSearchModel();
        collectedSaleBillPagingAdapter = new CollectedSaleBillPagingAdapter(ReportSaleBillActivity.this);
        collectedSaleBillPagingAdapter.registerAdapterDataObserver(rowsArrived);
        reportsRecyclerView.setAdapter(collectedSaleBillPagingAdapter);
        saleViewModel.collectedSearch(token.getFullToken(), searchModel).observe(this, saleBillModels -> {
            if (saleBillModels != null) {
                collectedSaleBillPagingAdapter.submitList(saleBillModels);
                showData(saleBillModels.size() > 0);
            }
            showLoading(false);
        });

        // The collected report uses the same totals request as the plain report.
        saleViewModel.getTotals(token.getFullToken(), searchModel).observe(this, response -> {
            if (response != null) {
                updateCounters(response.getBody());
            }
        });

    }

    /**
     * The two layouts are always toggled in opposite directions, so exactly one of them is visible
     * after each call.
     */
    public void showData(boolean state) {
        if (state) {
            dataLinearLayout.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);
        } else {
            dataLinearLayout.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void getCustomers() {
        Gson gson = new Gson();
        // On success the list is saved as JSON under AppSharedPrefs.mCustomer for the next start
        // and replaces the shared list; a failed fetch keeps both as they were.
        customerViewModel.getCustomers(token.getFullToken()).observe(ReportSaleBillActivity.this, response -> {
            if (response != null && response.getBody() != null) {
                mySharedPreference.saveString(AppSharedPrefs.mCustomer, gson.toJson(response.getBody()));
                Utilities.Customers = response.getBody();
            }
        });
    }

    /**
     * Wraps the shared loading dialog from utilities, which the delete and download requests also
     * show and dismiss.
     */
    public void showLoading(boolean show) {
        if (show)
            utilities.showDialog();
        else
            utilities.dismissDialog();
    }

    private void setupUserAutocomplete() {

        float elevation = 6f;
        Drawable backgroundDrawable = new ColorDrawable(Color.WHITE);
        AutocompletePresenter<CustomerModel> presenter = new CustomerPresenter(this);
        // Picking a customer first stores it, then reloads, then replaces the field text with the
        // customer name.
        AutocompleteCallback<CustomerModel> callback = new AutocompleteCallback<CustomerModel>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, CustomerModel item) {
                currentCustomerModel = item;
                getReport();
                editable.clear();
                editable.append(item.getName());
                // Returns true to report the click as handled by this callback.
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {
            }
        };
        userAutocomplete = Autocomplete.<CustomerModel>on(nameEditText)
                .with(elevation)
                .with(backgroundDrawable)
                .with(presenter)
                .with(callback)
                .build();
    }

    /**
     * Parses the stored JSON into a customer list; when nothing is stored, the result can be null,
     * which init replaces with an empty list.
     */
    public List<CustomerModel> getLocalCustomers(String key) {
        Gson gson = new Gson();
        String json = mySharedPreference.getString(key);
        return gson.fromJson(json, new TypeToken<List<CustomerModel>>() {
        }.getType());
    }

    public void openSaleBillAddActivity(SaleBillModel saleBillModel) {
        Intent intent = new Intent(this, SaleBillAddActivity.class);
        // Passes the bill under AppParameters.currentSaleBill so the add screen can edit it.
        intent.putExtra(AppParameters.currentSaleBill, saleBillModel);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Runs after onCreate on first start, which loads the first report, and again on each
        // return, so edits made in the screens this activity opens show up.
        getReport();
        super.onResume();
    }

}
