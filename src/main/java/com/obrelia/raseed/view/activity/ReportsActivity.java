/*
 * Shows one of three paged reports in a single RecyclerView: detailed customer accounts, collected
 * accounts, or customer end balances, chosen by two mutually exclusive check boxes. init looks up
 * the views, reads the cached customer list, applies the "reportType" extra to the check boxes,
 * refreshes customers from the server and attaches customer autocomplete to the name field; action
 * then subscribes the throttled click and touch handlers. Every filter change funnels into
 * getReport, and so do a pick in the sort dialog, a change to the name text, an autocomplete
 * choice, a successful delete and onResume. getReport dispatches to one loader, which swaps the
 * adapter, sets the header columns and keeps a loading dialog up until the paged list arrives.
 */
package com.obrelia.raseed.view.activity;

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
import android.widget.DatePicker;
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
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.AutoComplete.CustomerPresenter;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.LocaleHelper;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.CollectedReportsPagingAdapter;
import com.obrelia.raseed.view.adapter.paging.ReportsCustomerAdapter;
import com.obrelia.raseed.view.adapter.paging.ReportsPagingAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerAccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SaleViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReportsActivity extends BaseActivity {
    private CustomerViewModel customerViewModel;
    private CustomerAccountViewModel customerAccountViewModel;
    /**
     * These two date inputs and their layouts belong to sortDialog, not to the activity layout, so
     * they are found through the dialog.
     */
    TextInputEditText toDateTextInputEditText, fromTextInputEditText;
    SaleViewModel saleViewModel;
    TextInputLayout toDateTextInputLayout, fromDateTextInputLayout;
    ImageView backImg, sortImg, clearSearchButton, closeSortDialogImg;
    TextView sortTextView, customerNameHeader, dateNameHeader, restNameHeader, optionNameHeader;
    MySharedPreference mySharedPreference;
    ApiLoginResponse token;
    LinearLayout noDataLinearLayout, dataLinearLayout;
    RecyclerView reportsRecyclerView;
    /**
     * A new ReportsPagingAdapter is built for every detailed search, because its constructor flag
     * depends on whether a customer is selected.
     */
    ReportsPagingAdapter reportsPagingAdapter;
    /**
     * Built once in initializeComponents and reused for every collected-report search, so
     * rowsArrived is registered on it only once.
     */
    CollectedReportsPagingAdapter collectedReportsPagingAdapter;
    ReportsCustomerAdapter reportsCustomerAdapter;
    // Each page list arrives empty and its rows follow, so the data layout shows when they do; rows
    // that come late for an adapter a newer search has replaced leave the shown list to decide.
    final RecyclerView.AdapterDataObserver rowsArrived = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            showData(reportsRecyclerView.getAdapter().getItemCount() > 0);
        }
    };
    Gson gson;
    EditText nameEditText;
    /**
     * Set by an autocomplete pick and cleared by the clear-search button; when non-null,
     * getCurrentSearchModel puts it in the request and the detailed report hides the customer
     * column.
     */
    CustomerModel currentCustomerModel;
    RecyclerView.LayoutManager mReportsLayoutManager;
    /**
     * collectedCheckBox and customerCheckBox are kept so that at most one is checked through user
     * clicks; with neither checked, getReport loads the detailed report.
     */
    CheckBox allReportsCheckBox, collectedCheckBox, customerCheckBox;
    Button sortBtn, clearSortBtn;
    Dialog sortDialog;
    private Autocomplete userAutocomplete;
    Utilities utilities;
    LottieAnimationView lottieAnimationView;
    /**
     * A null date means that bound is not applied; getDate sets these from the picker and
     * initDates resets both to null.
     */
    Date toSortDate, fromSortDate;

    @Override
    public void init() {
        super.init();
        utilities = new Utilities(this);
        Utilities.hideSoftKeyboard(this);
        initializeComponents();

        // The cached list is read before the server refresh so autocomplete has customers at once;
        // when nothing parses, an empty list replaces the null.
        Utilities.Customers = getLocalCustomers(AppSharedPrefs.mCustomer);
        if (Utilities.Customers == null) {
            Utilities.Customers = new ArrayList<>();
        }

        // Runs before action subscribes any handlers, and setChecked is not a click, so no report
        // loads here; the first load comes from onResume. A missing or unknown value leaves the
        // check boxes as the layout set them.
        String reportType = (String) getIntent().getSerializableExtra("reportType");
        if (reportType != null) {
            if (reportType.equals("detailedReport")) {
                collectedCheckBox.setChecked(false);
                customerCheckBox.setChecked(false);
            } else if (reportType.equals("collectedReport")) {
                collectedCheckBox.setChecked(true);
            } else if (reportType.equals("customersReport")) {
                customerCheckBox.setChecked(true);
            }
        }

        // Asynchronous: when the response arrives it overwrites both the cache and
        // Utilities.Customers.
        getCustomers();
        setupUserAutocomplete();
    }

    /**
     * Order matters here: the dialog's content view must be set before its findViewById calls,
     * mySharedPreference must exist before the token is read, and initDates needs the two date
     * edit texts found above it.
     */
    private  void initializeComponents(){
        backImg= findViewById(R.id.name_input);
        dataLinearLayout= findViewById(R.id.data_layout);
        noDataLinearLayout= findViewById(R.id.nodata_layout);
        sortImg= findViewById(R.id.sort_img);
        sortTextView= findViewById(R.id.sort_tv);
        lottieAnimationView= findViewById(R.id.lotie_layout);
        allReportsCheckBox= findViewById(R.id.appointment_input);
        reportsRecyclerView= findViewById(R.id.reports_recycler);

        sortDialog = new Dialog(this);
        sortDialog.setContentView(R.layout.dialog_date_sort);
        sortDialog.setCancelable(true);
        // The transparent window background leaves only the dialog layout's own drawing visible.
        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sortBtn = sortDialog.findViewById(R.id.sort_btn);
        clearSortBtn = sortDialog.findViewById(R.id.clear_sort_btn);
        toDateTextInputLayout = sortDialog.findViewById(R.id.to_input);
        toDateTextInputEditText = sortDialog.findViewById(R.id.to_et);
        fromDateTextInputLayout = sortDialog.findViewById(R.id.from_input);
        fromTextInputEditText = sortDialog.findViewById(R.id.from_et);
        nameEditText = findViewById(R.id.customer_name_et);
        closeSortDialogImg = sortDialog.findViewById(R.id.close_img);

        mySharedPreference = new MySharedPreference(this);
        mReportsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reportsRecyclerView.setLayoutManager(mReportsLayoutManager);
        collectedReportsPagingAdapter = new CollectedReportsPagingAdapter(this);
        // The reused collected adapter is registered here once; the other two adapters are
        // registered each time they are recreated.
        collectedReportsPagingAdapter.registerAdapterDataObserver(rowsArrived);

        customerViewModel = new ViewModelProvider(this).get(CustomerViewModel.class);
        customerAccountViewModel = new ViewModelProvider(this).get(CustomerAccountViewModel.class);
        saleViewModel = new ViewModelProvider(this).get(SaleViewModel.class);
        token = mySharedPreference.getToken();
        gson = new Gson();
        initDates();

        clearSearchButton=findViewById(R.id.reports_clear_search);
        collectedCheckBox=findViewById(R.id.all_reports_checkbox);
        customerCheckBox=findViewById(R.id.customers_checkbox);
        customerNameHeader=findViewById(R.id.report_customer_name);
        dateNameHeader=findViewById(R.id.report_date_header);
        restNameHeader=findViewById(R.id.report_rest_header);
        optionNameHeader=findViewById(R.id.option_tv);

        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        // The delay is a fraction of the animation duration, so each row starts 5% of a duration
        // after the one before.
        controller.setDelay(0.05f);
        reportsRecyclerView.setLayoutAnimation(controller);
    }

    /**
     * Hands the customer to CollectActivity as an extra under AppParameters.mSelectedCustomer;
     * onResume reloads the report when the user comes back.
     */
    public void openCollectActivity(CustomerModel customerModel) {
        Intent i = new Intent(this, CollectActivity.class);
        i.putExtra(AppParameters.mSelectedCustomer, customerModel);
        ReportsActivity.this.startActivity(i);
    }

    /**
     * Only the positive button sends the delete; the negative button has no listener and just
     * closes the dialog.
     */
    public void deleteSaleBill(SaleBillModel saleBillModel) {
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

    /**
     * A null model or id sends nothing. A body of true reloads the current report; a false body or
     * an error code shows a toast; a null response only dismisses the loading dialog.
     */
    public void deleteSaleBillRequest(SaleBillModel saleBillModel) {
        if (saleBillModel != null && saleBillModel.getId() != null) {
            utilities.showDialog();
            saleViewModel.delete(token.getFullToken(), saleBillModel.getId()).observe(this, apiBooleanResponse -> {
                utilities.dismissDialog();
                if (apiBooleanResponse != null && apiBooleanResponse.getBody() != null) {
                    if (apiBooleanResponse.getBody().equals(true)) {
                        getReport();
                    } else {
                        Toast.makeText(ReportsActivity.this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                    }
                } else if (apiBooleanResponse != null && apiBooleanResponse.getCode() != null) {
                    Toast.makeText(ReportsActivity.this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void deleteCustomerAccount(CustomerAccountModel customerAccount) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("هل تريد حذف عملية التحصيل ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCustomerAccountRequest(customerAccount);
                    }
                })
                .setNegativeButton("لا", null).show();
    }

    /**
     * customerAccount must be non-null. Any outcome other than a body of exactly true, including a
     * null response, shows the failure toast; success reloads the report.
     */
    public void deleteCustomerAccountRequest(CustomerAccountModel customerAccount) {
        customerAccountViewModel.delete(token.getFullToken(), customerAccount.getId()).observe(this, apiBooleanResponse -> {
            utilities.dismissDialog();
            if (apiBooleanResponse != null && apiBooleanResponse.getBody() != null && apiBooleanResponse.getBody().equals(true)) {
                Toast.makeText(ReportsActivity.this, "تم الحذف", Toast.LENGTH_SHORT).show();
                getReport();
            } else {
                Toast.makeText(ReportsActivity.this, "لم يتم الحذف بنجاح", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each stream keeps only the first event per second, so a double tap cannot open a dialog
     * twice or start two report loads.
     */
    private void action() {
        super.actions();
        RxView.clicks(sortTextView).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            sortDialog.show();
        });

        // sortImg marks an active date filter: it is visible when at least one of the two bounds
        // is set.
        RxView.clicks(sortBtn).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            sortDialog.dismiss();
            if (toSortDate == null && fromSortDate == null) {
                sortImg.setVisibility(View.GONE);
            } else {
                sortImg.setVisibility(View.VISIBLE);
            }
            getReport();
        });

        // Resets both bounds and their text fields, then reloads the report without date limits.
        RxView.clicks(clearSortBtn).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            sortDialog.dismiss();
            sortImg.setVisibility(View.GONE);
            initDates();
            getReport();
        });

        RxView.clicks(closeSortDialogImg).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            sortDialog.dismiss();
        });

        // Both the layout and its edit text forward touches. A touch emits several motion events,
        // and the one-second throttle keeps one picker per touch. Type 1 edits the to-date and
        // type 2 the from-date.
        RxView.touches(toDateTextInputLayout).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            getDate(1);
        });

        RxView.touches(toDateTextInputEditText).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            getDate(1);
        });

        RxView.touches(fromDateTextInputLayout).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            getDate(2);
        });

        RxView.touches(fromTextInputEditText).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            getDate(2);
        });

        // The click fires after the box has toggled. Unchecking the other box keeps at most one
        // checked before getReport reads their states.
        RxView.clicks(collectedCheckBox).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            customerCheckBox.setChecked(false);
            getReport();
        });

        RxView.clicks(customerCheckBox).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            collectedCheckBox.setChecked(false);
            getReport();
        });

        RxView.clicks(clearSearchButton).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            currentCustomerModel = null;
            nameEditText.setText("");
            getReport();
        });

        // Every text change reloads the report, including the setText("") from the clear-search
        // button and the clear and append done by the autocomplete callback.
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
    }

    /**
     * Seeds the picker with the bound already chosen for this type, or with today when that bound
     * is null.
     */
    private void getDate(int type) {
        final Calendar c = Calendar.getInstance();
        if (type == 1) {
            if (toSortDate != null)
                c.setTime(toSortDate);
        } else {
            if (fromSortDate != null)
                c.setTime(fromSortDate);
        }
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        LocaleHelper.setLocale(this, "ar");

        // date picker dialog
        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1: day 7 of month index 0
                        // becomes "7/1/" followed by the year.
                        String formattedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        Date date = null;
                        try {
                            // If parsing fails, the date stays null, so the field shows the text
                            // but that bound is treated as unset.
                            date = Utilities.dateOnlyFormat.parse(formattedDate);
                        } catch (Exception e) {

                        }

                        if (type == 1) {
                            toDateTextInputEditText.setText(formattedDate);
                            toSortDate = date;
                        } else {
                            fromTextInputEditText.setText(formattedDate);
                            fromSortDate = date;
                        }
                    }
                }, mYear, mMonth, mDay);

        datePickerDialog.show();
        // AlertDialog buttons only exist once the dialog is shown, so their labels are replaced
        // after show().
        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                .setText("الغاء");
        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                .setText("اختر");

    }

    /**
     * Called at startup and by the clear-sort button; setText(null) empties both fields.
     */
    private void initDates(){
        fromSortDate = null;
        toSortDate = null;
        fromTextInputEditText.setText(null);
        toDateTextInputEditText.setText(null);
    }

    /**
     * Builds the filter for the detailed and collected reports. Text "125" sets bill number 125
     * and no dates; empty text sets both date bounds; text that is not an integer, such as a
     * picked customer's name, sets neither.
     */
    public CustomerAccountRequestSearchModel getCurrentSearchModel() {
        CustomerAccountRequestSearchModel customerAccountRequestSearchModel = new CustomerAccountRequestSearchModel();
        if (currentCustomerModel != null) {
            customerAccountRequestSearchModel.setCustomerModel(currentCustomerModel);
        }
        if (nameEditText.getText().toString() != null && !nameEditText.getText().toString().isEmpty()) {
            try {
                customerAccountRequestSearchModel.setBillNumber(Integer.parseInt(nameEditText.getText().toString()));
            } catch (NumberFormatException n) {

            }
        } else {
            customerAccountRequestSearchModel.setFromDate(fromSortDate);
            customerAccountRequestSearchModel.setToDate(toSortDate);
        }
        return customerAccountRequestSearchModel;
    }

    /**
     * Returns a fresh model with nothing set here, so the end-balance report ignores the name
     * field, the customer and the dates.
     */
    public CustomerEndBalanceRequestSearchModel getCurrentCustomerEndBalanceSearchModel() {
        return new CustomerEndBalanceRequestSearchModel();
    }

    /**
     * showLoading disables both check boxes while a load runs, so a call during a load is dropped,
     * not queued. Collected is checked first, then customers, and the detailed report is the
     * fallback.
     */
    private void getReport() {
        if (collectedCheckBox.isEnabled() && customerCheckBox.isEnabled()) {
            if (collectedCheckBox.isChecked()) {
                getCollectedCustomerAccountReport();
            } else if (customerCheckBox.isChecked()) {
                getCustomersEndBalances();
            } else {
                getCustomerAccounts();
            }
        }
    }

    /**
     * Newest first through setOrderDesc(true); the adapter flag is true when a customer is
     * selected, and that customer column header is hidden.
     */
    private void getCustomerAccounts() {
        reportsRecyclerView.setHasFixedSize(true);
        showLoading(true);
        noDataLinearLayout.setVisibility(View.GONE);
        optionNameHeader.setVisibility(View.VISIBLE);
        dateNameHeader.setVisibility(View.VISIBLE);
        restNameHeader.setVisibility(View.GONE);

        CustomerAccountRequestSearchModel customerAccountRequestSearchModel = getCurrentSearchModel();
        customerAccountRequestSearchModel.setOrderDesc(true);
        if (customerAccountRequestSearchModel.getCustomerModel() != null) {
            customerNameHeader.setVisibility(View.GONE);
            // Each new adapter gets rowsArrived registered; the adapters it replaces keep their
            // registration, which is why rowsArrived reads whichever adapter is attached now.
            reportsPagingAdapter = new ReportsPagingAdapter(this, true);
        } else {
            customerNameHeader.setVisibility(View.VISIBLE);
            reportsPagingAdapter = new ReportsPagingAdapter(this, false);
        }
        reportsPagingAdapter.registerAdapterDataObserver(rowsArrived);
        reportsRecyclerView.setAdapter(reportsPagingAdapter);
        customerAccountViewModel.getCustomerAccounts2(token.getFullToken(), customerAccountRequestSearchModel, this).observe(this, itemPagedList -> {
            // The list arrives empty and its rows follow; rowsArrived shows the data layout then.
            if (itemPagedList != null) {
                reportsPagingAdapter.submitList(itemPagedList);
                showLoading(false);
                if (itemPagedList.size() > 0) {
                    showData(true);
                } else {
                    showData(false);
                }

            }
        });
    }

    /**
     * Shows only the customer and rest columns; the option and date headers are hidden for this
     * report.
     */
    private void getCustomersEndBalances() {
        reportsRecyclerView.setHasFixedSize(true);
        showLoading(true);
        noDataLinearLayout.setVisibility(View.GONE);
        optionNameHeader.setVisibility(View.GONE);
        dateNameHeader.setVisibility(View.GONE);
        restNameHeader.setVisibility(View.VISIBLE);
        customerNameHeader.setVisibility(View.VISIBLE);

        CustomerEndBalanceRequestSearchModel customerEndBalanceRequestSearchModel = getCurrentCustomerEndBalanceSearchModel();

        reportsCustomerAdapter = new ReportsCustomerAdapter(this, false);
        reportsCustomerAdapter.registerAdapterDataObserver(rowsArrived);

        reportsRecyclerView.setAdapter(reportsCustomerAdapter);
        customerAccountViewModel.getCustomerEndBalanceSearch(token.getFullToken(), customerEndBalanceRequestSearchModel).observe(this, itemPagedList -> {
            if (itemPagedList != null) {
                reportsCustomerAdapter.submitList(itemPagedList);
                showLoading(false);
                showData(itemPagedList.size() > 0);
            }
        });
    }

    /**
     * Always shows exactly one of the two layouts, data or no-data.
     */
    public void showData(boolean hasData) {
        if (hasData) {
            dataLinearLayout.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);
        } else {
            dataLinearLayout.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the single collected adapter; submitList replaces whatever list it held before.
     */
    private void getCollectedCustomerAccountReport() {
        showLoading(true);
        noDataLinearLayout.setVisibility(View.GONE);
        customerNameHeader.setVisibility(View.GONE);
        optionNameHeader.setVisibility(View.GONE);
        restNameHeader.setVisibility(View.GONE);
        dateNameHeader.setVisibility(View.VISIBLE);

        reportsRecyclerView.setAdapter(collectedReportsPagingAdapter);
        customerAccountViewModel.getCollectedCustomerAccount(token.getFullToken(), getCurrentSearchModel(), this).observe(this, itemPagedList -> {
            if (itemPagedList != null) {
                collectedReportsPagingAdapter.submitList(itemPagedList);
                showData(itemPagedList.size() > 0);
                showLoading(false);
            }
        });
    }

    /**
     * Saves the body as JSON under AppSharedPrefs.mCustomer, the key getLocalCustomers reads on
     * the next init.
     */
    private void getCustomers() {
        customerViewModel.getCustomers(token.getFullToken()).observe(this, apiCustomersResponse -> {
            if (apiCustomersResponse != null && apiCustomersResponse.getBody() != null) {
                mySharedPreference.saveString(AppSharedPrefs.mCustomer, gson.toJson(apiCustomersResponse.getBody()));
                Utilities.Customers = apiCustomersResponse.getBody();
            }
        });
    }

    /**
     * Disabling the check boxes doubles as getReport's busy flag. Each loader calls
     * showLoading(false) only when a non-null list arrives, so until then getReport ignores every
     * trigger.
     */
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            utilities.showDialog();
            collectedCheckBox.setEnabled(false);
            customerCheckBox.setEnabled(false);
        } else {
            utilities.dismissDialog();
            collectedCheckBox.setEnabled(true);
            customerCheckBox.setEnabled(true);
        }
    }

    /**
     * Attaches a popup of CustomerPresenter matches to nameEditText. A pick selects that customer,
     * reloads the report and replaces the typed text with the name; returning true marks the click
     * handled.
     */
    private void setupUserAutocomplete() {
        float elevation = 6f;
        Drawable backgroundDrawable = new ColorDrawable(Color.WHITE);
        CustomerPresenter userPresenter = new CustomerPresenter(this);
        AutocompleteCallback<CustomerModel> callback = new AutocompleteCallback<CustomerModel>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, CustomerModel item) {
                currentCustomerModel = item;
                getReport();
                editable.clear();
                editable.append(item.getName());
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {

            }
        };
        userAutocomplete = Autocomplete.on(nameEditText)
                .with(elevation)
                .with(backgroundDrawable)
                .with(userPresenter)
                .with(callback)
                .build();
    }

    /**
     * The TypeToken carries the generic element type that erasure would lose, so Gson builds
     * CustomerModel items. A stored value that parses to null makes this return null, which init
     * replaces with an empty list.
     */
    public List<CustomerModel> getLocalCustomers(String key) {
        String json = mySharedPreference.getString(key);
        return gson.fromJson(json, new TypeToken<List<CustomerModel>>() {
        }.getType());
    }

    /**
     * Passes the bill under AppParameters.currentSaleBill; onResume reloads the report when the
     * user comes back.
     */
    public void openSaleBillAddActivity(SaleBillModel model) {
        Intent intent = new Intent(this, SaleBillAddActivity.class);
        intent.putExtra(AppParameters.currentSaleBill, model);
        startActivity(intent);
    }

    private DatePickerDialog datePickerDialog;

    /**
     * Runs after onCreate for the first load and again on every return from a screen opened here,
     * so edits made there show up.
     */
    @Override
    protected void onResume() {
        getReport();
        super.onResume();
    }


    /**
     * setContentView must come before init, since init looks up views, and init before action,
     * since action subscribes to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        init();
        action();
    }


}
