/*
 * Shows one customer's account report as a paged list with totals, filtered by a date range, and
 * can save the same report as a PDF. The customer comes from the launching intent or from picking
 * a name in the autocomplete field, and the range starts as the current month and is changed or
 * cleared in a dialog. Every such change, and each onResume, goes through getReport. It builds a
 * search model from currentCustomerModel, fromSortDate and toSortDate, swaps the observed paging
 * and dashboard LiveData, and toggles between the data and no-data layouts. Downloading needs the
 * storage permission, and a grant that arrives later resumes the download from
 * onRequestPermissionsResult with the last saved search model.
 */
package com.obrelia.raseed.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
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
import com.obrelia.raseed.model.Api.ApiEntities.ApiDashboardResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.AutoComplete.CustomerPresenter;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.LocaleHelper;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.CustomerAccountReportPagingAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerAccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class ReportCustomerAccountActivity extends BaseActivity {
    ImageView backImg, clearSearchButton;
    LinearLayout dataLinearLayout, noDataLinearLayout;
    Button sortBtn, clearSortBtn;
    ImageView closeSortDialogImg;

    LottieAnimationView lottieAnimationView;

    ImageView sortImg;
    TextView sortTextView;

    AccountViewModel accountViewModel;
    private DatePickerDialog datePickerDialog;

    CheckBox allReportsCheckBox;

    RecyclerView reportsRecyclerView;
    RecyclerView.LayoutManager mReportsLayoutManager;

    TextInputLayout toDateTextInputLayout;
    TextInputEditText toDateTextInputEditText;

    TextInputLayout fromDateTextInputLayout;
    TextInputEditText fromTextInputEditText;

    MySharedPreference mySharedPreference;

    CustomerViewModel customerViewModel;

    CustomerAccountViewModel customerAccountViewModel;
    CustomerAccountReportPagingAdapter customerAccountReportPagingAdapter;
    // The rows and totals of the latest search; an older search is no longer observed.
    LiveData<?> reportLiveData, dashboardLiveData;

    /**
     * The login token is read once in initializeComponents, and its full token string goes with
     * every server request made here.
     */
    ApiLoginResponse token;

    public Utilities utilities;

    Dialog sortDialog;

    TextView totalDebitTv, totalCreditTv, totalRestTv;

    /**
     * Bounds of the report range. init sets them to the start and end of the current month, and
     * clearing the range stores null, meaning that bound is not sent.
     */
    Date fromSortDate, toSortDate;

    Activity activity;

    EditText nameEditText;

    Button downloadReportBtn;

    private Autocomplete userAutocomplete;

    /**
     * The customer the report is for; while it is null getCustomerAccountReport sends no request
     * and the screen stays on the no-data layout.
     */
    CustomerModel currentCustomerModel;

    /**
     * Request code handed to checkPermission for the storage permission.
     */
    int WRITE_EXTERNAL_STORAGE_CODE=100;

    /**
     * Search model of the last report request; onRequestPermissionsResult downloads with it, so it
     * must be set before a grant arrives.
     */
    CustomerAccountRequestSearchModel customerAccountRequestSearchModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_account_report);

        activity=this;
        init();
        action();
    }



    @Override
    public void init() {

        super.init();
        utilities= new Utilities(this);
        utilities.hideSoftKeyboard(this);


        initializeComponents();
        // The cached list from the last successful fetch fills the shared static list at once,
        // before getCustomers hears from the server; a missing cache yields null, which the next
        // lines turn into an empty list.
        Utilities.Customers=getLocalCustomers(AppSharedPrefs.mCustomer);


        if (Utilities.Customers==null)
            Utilities.Customers=new ArrayList<>();
        customerAccountReportPagingAdapter= new CustomerAccountReportPagingAdapter(this);
        // Each page list arrives empty and its rows follow, so the data layout shows when they do.
        customerAccountReportPagingAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                showData(true);
            }
        });
        reportsRecyclerView.setAdapter(customerAccountReportPagingAdapter);


        fromSortDate=Utilities.getStartCurrentMonth();
        toSortDate=Utilities.getEndCurrentMonth();


        // Both calls use the view models and nameEditText set up in initializeComponents, so they
        // must run after it.
        getCustomers();
        setupUserAutocomplete();

        Intent intent=getIntent();
        if (intent!=null)
        {
           // The launching screen can pass a customer under mSelectedCustomer; without one,
           // getReport below only shows the no-data layout.
           CustomerModel customerModel= (CustomerModel) intent.getSerializableExtra(AppParameters.mSelectedCustomer);
           currentCustomerModel=customerModel;
            if (currentCustomerModel!=null)
                nameEditText.setText(customerModel.getName());

            getReport();
        }
    }

    private void initializeComponents() {


        backImg=findViewById(R.id.name_input);
        dataLinearLayout=findViewById(R.id.data_layout);
        noDataLinearLayout=findViewById(R.id.nodata_layout);
        sortImg=findViewById(R.id.sort_img);
        sortTextView=findViewById(R.id.sort_tv);
        lottieAnimationView=findViewById(R.id.lotie_layout);
        allReportsCheckBox=findViewById(R.id.appointment_input);
        reportsRecyclerView=findViewById(R.id.reports_recycler);

        // The date-range dialog is built once and reused. Its buttons and fields live in the
        // dialog's own content view, which is why they are looked up through
        // sortDialog.findViewById and not the activity.
        sortDialog=new Dialog(this);
        sortDialog.setContentView(R.layout.dialog_date_sort);
        sortDialog.setCancelable(true);
        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        sortBtn=sortDialog.findViewById(R.id.sort_btn);
        clearSortBtn=sortDialog.findViewById(R.id.clear_sort_btn);
        toDateTextInputLayout=sortDialog.findViewById(R.id.to_input);
        toDateTextInputEditText=   sortDialog.findViewById(R.id.to_et);
        fromDateTextInputLayout=sortDialog.findViewById(R.id.from_input);
        fromTextInputEditText=   sortDialog.findViewById(R.id.from_et);


        nameEditText=findViewById(R.id.customer_name_et);

        closeSortDialogImg=sortDialog.findViewById(R.id.close_img);

        downloadReportBtn=findViewById(R.id.download_report_btn);

        mySharedPreference=new MySharedPreference(this);


        mReportsLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        reportsRecyclerView.setLayoutManager(mReportsLayoutManager);

        totalDebitTv=findViewById(R.id.customer_report_debit);
        totalCreditTv=findViewById(R.id.customer_report_credit);
        totalRestTv=findViewById(R.id.customer_report_rest);

        // All three view models are scoped to this activity through ViewModelProvider, so they
        // outlive configuration changes along with it.
        customerAccountViewModel= new ViewModelProvider(this).get(CustomerAccountViewModel.class);
        customerViewModel= new ViewModelProvider(this).get(CustomerViewModel.class);
        accountViewModel=new ViewModelProvider(this).get(AccountViewModel.class);

        token=mySharedPreference.getToken();

        clearSearchButton=findViewById(R.id.reports_clear_search);
    }

    private void action() {
        super.actions();

        // sort bills by date..
        RxView.clicks(sortTextView).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((unit) -> {
            sortDialog.show();
        });

        RxView.clicks(sortBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((unit) -> {


                sortDialog.dismiss();

                // The sort icon marks an active range: it hides only when both bounds are null and
                // shows when either is set, for example a from date alone.
                if ((toSortDate==null)&&(fromSortDate==null))
                {
                    sortImg.setVisibility(View.GONE);
                }
                else
                {
                    sortImg.setVisibility(View.VISIBLE);
                }

                getReport();



        });

        RxView.clicks(clearSortBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((unit) -> {

            // Clearing nulls both bounds and empties both fields, so the next getReport sends no
            // date bounds.
            fromSortDate=null;
            toSortDate=null;

            fromTextInputEditText.setText(null);
            toDateTextInputEditText.setText(null);

            sortDialog.dismiss();

            sortImg.setVisibility(View.GONE);
            getReport();

        });

        RxView.clicks(closeSortDialogImg).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((unit) -> {

            sortDialog.dismiss();
        });

        // touches emits every motion event of a gesture (down, moves, up), and the one-second
        // throttle lets only the first through, so one touch opens one picker. Argument 1 picks
        // the to date, 2 the from date.
        RxView.touches(toDateTextInputLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((m) -> {

            getDate(1);
        });

        RxView.touches(toDateTextInputEditText).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((m) -> {

            getDate(1);

        });

        RxView.touches(fromDateTextInputLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((m) -> {

            getDate(2);

        });

        RxView.touches(fromTextInputEditText).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((m) -> {

            getDate(2);

        });


        // Clearing drops both the customer and the saved search model, so getReport falls back to
        // the no-data layout and a later permission grant has nothing to download.
        RxView.clicks(clearSearchButton).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((unit) -> {

            currentCustomerModel=null;
            customerAccountRequestSearchModel=null;
            nameEditText.setText("");
            getReport();

        });

        // Unlike a permission grant, this path builds a fresh search model from the current
        // customer and range.
        RxView.clicks(downloadReportBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((unit) -> {

            downloadWithPermission(getCurrentSearchModel());

        });


    }

    /**
     * fromOrTo is 1 for the to date; any other value, 2 here, picks the from date. The picker
     * opens on the bound already chosen, or on today when that bound is null.
     */
    private void getDate(int fromOrTo) {

        final Calendar c = Calendar.getInstance();
        if (fromOrTo==1)
        {
            if (toSortDate!=null)
                c.setTime(toSortDate);
        }
        else
        {
            if (fromSortDate!=null)
                c.setTime(fromSortDate);
        }
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // date picker dialog
        LocaleHelper.setLocale(this,"ar");

        // Calendar months run from 0 to 11, as the picker's do, so mMonth passes straight in; only
        // the text below adds 1.
        datePickerDialog = new DatePickerDialog(ReportCustomerAccountActivity.this,
                (view, year, monthOfYear, dayOfMonth) -> {

                    // The text is day/month/year with no padding, so day 5 of the first month
                    // becomes 5/1 followed by the year. It is parsed back with the shared
                    // date-only format, and if parsing throws, pickedDate stays null and that
                    // bound is stored as null.
                    String dateString=dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                    Date pickedDate =null;
                    try {
                        pickedDate =Utilities.dateOnlyFormat .parse(dateString);
                    }
                    catch (Exception e)
                    {

                    }

                    // The picked date is only stored here; nothing is fetched until the dialog's
                    // apply button runs getReport.
                    if (fromOrTo==1)
                    {
                        toDateTextInputEditText.setText(dateString);
                        toSortDate= pickedDate; }
                    else
                    {
                        fromTextInputEditText.setText(dateString);
                        fromSortDate= pickedDate;
                    }


                }, mYear, mMonth, mDay);

        datePickerDialog.show();


        // AlertDialog creates its buttons when first shown and getButton returns null before that,
        // so the captions are set only after show().
        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setText("الغاء");
        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText("اختر");
    }

    /**
     * Single entry point for every refresh: init, applying or clearing the range, clearing or
     * picking a customer, and onResume.
     */
    private void getReport() {

        getCustomerAccountReport();
    }

    /**
     * Each call returns a new model holding the current customer and bounds, so later changes to
     * those fields do not alter a model already handed out.
     */
    public CustomerAccountRequestSearchModel getCurrentSearchModel() {
        CustomerAccountRequestSearchModel customerAccountRequestSearchModel=new CustomerAccountRequestSearchModel();
        customerAccountRequestSearchModel.setCustomerModel(currentCustomerModel);

        customerAccountRequestSearchModel.setFromDate(fromSortDate);
        customerAccountRequestSearchModel.setToDate(toSortDate);

        return customerAccountRequestSearchModel;
    }

    private void getCustomerAccountReport() {

        // The no-data layout shows first and is replaced only when rows arrive.
        showData(false);

        if (currentCustomerModel!=null)
        {
            showLoading(true);
            // Kept in the field so that a later permission grant downloads this same search.
            customerAccountRequestSearchModel=getCurrentSearchModel();
            // Observers of the previous search are dropped first. This matters because init and
            // onResume both call getReport, so two searches start on launch.
            if (reportLiveData != null)
                reportLiveData.removeObservers(this);
            reportLiveData = customerAccountViewModel.getCustomerAccounts(token.getFullToken(),customerAccountRequestSearchModel);
            reportLiveData.observe(this, (reportModelPagedList) -> {

                // The LiveData is typed loosely here, so the value is cast to PagedList. A null
                // list leaves the adapter's current rows, but the loading dialog closes either
                // way.
                PagedList accountPagedList= (PagedList) reportModelPagedList;

                if (accountPagedList!=null)
                {
                    customerAccountReportPagingAdapter.submitList(accountPagedList);
                }
                showLoading(false);

            });


            // Totals are requested alongside the rows; only the customer id is sent for them, not
            // the date range.
            getDashboard(currentCustomerModel);
        }
    }

    /**
     * Exactly one of the two layouts is visible after each call.
     */
    public void showData(boolean hasData)
    {
        if (hasData)
        {
            dataLinearLayout.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);
        }
        else
        {
            dataLinearLayout.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void getCustomers()  {

        Gson gson = new Gson();
        // A null response or body keeps the cached list; a body replaces both the stored JSON and
        // the static list, which getLocalCustomers reads back on the next launch.
        customerViewModel.getCustomers(token.getFullToken()).observe(this, (apiCustomersResponse) -> {

            if (apiCustomersResponse!=null)
            {
                if (apiCustomersResponse.getBody()!=null)
                {
                    mySharedPreference.saveString(AppSharedPrefs.mCustomer,gson.toJson(apiCustomersResponse.getBody()));
                    Utilities.Customers=apiCustomersResponse.getBody();
                }
            }
        });

    }

    private void getDashboard(CustomerModel customerModel)
    {
        if (customerModel!=null)
        {
            if (dashboardLiveData != null)
                dashboardLiveData.removeObservers(this);
            // Same swap as for the report rows: the old dashboard observer is removed before the
            // new request is observed.
            dashboardLiveData = accountViewModel.getDashboardCustomer(token.getFullToken(),customerModel.getId());
            dashboardLiveData.observe(this, (dashboardApi) -> {

                ApiDashboardResponse apiDashboardResponse= (ApiDashboardResponse) dashboardApi;
                if (apiDashboardResponse!=null)
                {
                    if (apiDashboardResponse.getBody()!=null)
                    {
                        fillDashBoard(apiDashboardResponse.getBody());
                    }
                }
            });
        }
    }

    private void fillDashBoard(DashboardModel dashboardModel) {
        if (dashboardModel!=null) {

            // Each total updates only when the server sent it, and a null field keeps the text
            // already shown. Debit shows the sale-bill total, credit the paid total and rest
            // getTotalRest.
            if (dashboardModel.getTotalSaleBill() != null)
                totalDebitTv.setText(String.valueOf(Utilities.formatDouble(dashboardModel.getTotalSaleBill())));

            if (dashboardModel.getTotalRest() != null)
                totalRestTv.setText(String.valueOf(Utilities.formatDouble(dashboardModel.getTotalRest())));
            if (dashboardModel.getTotalPaid() != null)
                totalCreditTv.setText(String.valueOf(Utilities.formatDouble(dashboardModel.getTotalPaid())));

        }
        else
        {
            // With no dashboard model at all, each of the three totals shows a dash.
            totalCreditTv.setText("-");
            totalDebitTv.setText("-");
            totalRestTv.setText("-");

        }

    }

    private void downloadWithPermission(CustomerAccountRequestSearchModel customerAccountRequestSearchModel) {

        // When checkPermission returns false, the download goes ahead only if
        // onRequestPermissionsResult later sees a grant.
        if(utilities.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE_CODE))
        {
            downloadCustomerAccountRequest(customerAccountRequestSearchModel);
        }
    }

    private void downloadCustomerAccountRequest(CustomerAccountRequestSearchModel customerAccountRequestSearchModel) {

        if (customerAccountRequestSearchModel!=null) {

            // There is no download without a customer in the model.
            if (customerAccountRequestSearchModel.getCustomerModel()!=null)
            {
                // The recalculation request is sent and the download starts right away; neither
                // waits for the other's response.
                recalculateCustomerAccounts(customerAccountRequestSearchModel.getCustomerModel());
                // The progress dialog stays up until the download response arrives.
                utilities.showDialog();
                customerAccountViewModel.downloadCustomerAccount(token.getFullToken(),customerAccountRequestSearchModel).observe(this, (responseModel) -> {


                    utilities.dismissDialog();
                    // Only code 200 counts as success; any other code shows the cannot-connect
                    // message.
                    if (responseModel.getCode() == 200)
                    {


                        // saveFile writes the body to disk, and its boolean result picks the
                        // success or the failure toast.
                        if (saveFile(responseModel.getResponseBody(),customerAccountRequestSearchModel.getCustomerModel().getName()))
                        {
                            Toast.makeText(this,"تم حفظ الملف بنجاح ",Toast.LENGTH_SHORT).show();

                        }
                        else
                        {
                            Toast.makeText(this,"لم يتم حفظ الملف  ",Toast.LENGTH_SHORT).show();

                        }




                    } else
                        Toast.makeText(this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();

                });
            }


        }

    }

    private boolean saveFile(ResponseBody responseBody ,String customerName) {

        // The name joins a fixed prefix, a dash, the customer name, a timestamp from
        // getDateFileSystem and .pdf. For a customer X this gives the prefix, then -X, the
        // timestamp with no separator, and .pdf.
        String fileName="تقرير عميل: "+"-"+customerName+(Utilities.getDateFileSystem(new Date(System.currentTimeMillis()))+".pdf");
        return utilities.writeResponseBodyToDisk(responseBody,fileName);
    }

    public  void recalculateCustomerAccounts(CustomerModel customerModel) {

        // A null body is read as failure.
        customerAccountViewModel.recalculateCustomerAccounts(token.getFullToken(), customerModel.getId()).observe(this, (apiResponseModel) -> {

            if (apiResponseModel!=null)
            {
                boolean isSuccess=false;
                if (apiResponseModel.getBody()!=null)
                {
                   isSuccess=apiResponseModel.getBody();
                }
                if (isSuccess)
                {
                }
                else
                {
                }
            }
        });
    }

    public  void showLoading(boolean isLoading)
    {
        // Drives the progress dialog through utilities while the report rows load.
        if (isLoading)
            utilities.showDialog();
        else
            utilities.dismissDialog();
    }

    private void setupUserAutocomplete() {
        // Suggestions come from CustomerPresenter, and picking one sets the customer and runs the
        // report.
        AutocompletePresenter userPresenter = new CustomerPresenter(this);
        AutocompleteCallback userCallback = new AutocompleteCallback<CustomerModel>()
        {
            @Override public boolean onPopupItemClicked(Editable editable, CustomerModel item) {

                currentCustomerModel=item;
                utilities.hideSoftKeyboard(activity);
                // Clearing and then appending replaces the typed query with the customer's full
                // name in the same Editable.
                editable.clear();
                editable.append(item.getName());

                getReport();
                // Returning true reports the click to the Autocomplete library as handled.
                return true;
            }
            @Override public void onPopupVisibilityChanged(boolean shown) {}
        };

        ColorDrawable background = new ColorDrawable(Color.WHITE);
        // The suggestion popup sits at elevation 6 on a white background.
        userAutocomplete = Autocomplete.<CustomerModel>on(nameEditText)
                .with(6f)
                .with(background)
                .with(userPresenter)
                .with(userCallback)
                .build();

    }

    public List<CustomerModel> getLocalCustomers(String key)
    {
        // Returns null when nothing is stored under key, which init turns into an empty list.
        List<CustomerModel> list = null;

        Gson gson = new Gson(); // Or use new GsonBuilder().create();


        String json = mySharedPreference.getString(key);
        if (json!=null)
            list = gson.fromJson(json, new TypeToken<List<CustomerModel>>(){}.getType());

        return list;
    }

    public void openCollectActivity(CustomerModel customerModel) {
        Intent intent=new Intent(this, CollectActivity.class);
        // Passes the customer under the same mSelectedCustomer key that init reads on this screen.
        intent.putExtra(AppParameters.mSelectedCustomer,customerModel);
        startActivity(intent);
    }

    public void openSaleBillAddActivity(SaleBillModel saleBillModel) {
        Intent intent=new Intent(this, SaleBillAddActivity.class);
        // The sale bill goes to the next screen as an extra under currentSaleBill.
        intent.putExtra(AppParameters.currentSaleBill,saleBillModel);

        startActivity(intent);
    }

    @Override
    protected void onResume() {

        // Runs before super.onResume and on every return to this screen, so rows and totals reload
        // after CollectActivity or SaleBillAddActivity closes.
        getReport();
        super.onResume();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked. An interrupted request (no results) does nothing.
        if (grantResults.length == 0) {
            return;
        }
        else {

            // A grant downloads with the search model saved by the last report request, not a
            // fresh one; if that model is null, nothing downloads.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this,"لم يتم منح الصلاحية لحفظ الملف",Toast.LENGTH_SHORT).show();

            } else {

                downloadCustomerAccountRequest(customerAccountRequestSearchModel);
            }
        }
    }


}
