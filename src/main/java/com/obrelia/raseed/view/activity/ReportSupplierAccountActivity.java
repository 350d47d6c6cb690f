/*
 * Shows one supplier's account report as a paged list with purchase totals, filtered by a date
 * range, and lets the user save that report as a PDF. The supplier comes from the launching intent
 * or from an autocomplete on the name field. Picking a supplier, applying or clearing the date
 * range in the sort dialog, or clearing the search each builds a new search model from the current
 * supplier and dates, then requests fresh rows and totals. Rows flow from SupplierAccountViewModel
 * into the paging adapter, and AccountViewModel supplies the three totals. Every request shares
 * the stored token and the latest search model, so init must set them up before any request
 * starts.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDashboardResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.AutoComplete.SupplierPresenter;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SupplierAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.LocaleHelper;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.SupplierAccountReportPagingAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SupplierAccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SupplierViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class ReportSupplierAccountActivity extends BaseActivity {

    ImageView backImg;
    TextView totalDebitTv, totalCreditTv, totalRestTv;
    LinearLayout dataLinearLayout, noDataLinearLayout;
    ImageView sortImg;
    TextView sortTextView;
    LottieAnimationView lottieAnimationView;
    CheckBox allReportsCheckBox;


    Dialog sortDialog;
    Button sortBtn;
    Button clearSortBtn;
    Button downloadReportBtn;
    TextInputLayout toDateTextInputLayout, fromDateTextInputLayout;
    TextInputEditText toDateTextInputEditText, fromTextInputEditText;
    EditText nameEditText;
    ImageView clearSearchButton;
    ImageView closeSortDialogImg;
    Activity activity;

    /**
     * Search model of the last report request, set only when a supplier is selected. The
     * permission callback downloads with this model, not with one rebuilt from the current state.
     */
    SupplierAccountRequestSearchModel supplierAccountRequestSearchModel;
    /**
     * Selected supplier. Report, totals and download requests only go out while it is non-null,
     * and clearing the search sets it back to null.
     */
    SupplierModel currentSupplierModel;
    RecyclerView reportsRecyclerView;
    RecyclerView.LayoutManager mReportsLayoutManager;

    MySharedPreference mySharedPreference;
    SupplierAccountViewModel supplierAccountViewModel;
    SupplierAccountReportPagingAdapter supplierAccountReportPagingAdapter;
    // The rows and totals of the latest search; an older search is no longer observed.
    LiveData<?> reportLiveData;
    /**
     * Totals of the latest supplier. Its observers are removed before a new request, so an older
     * answer cannot overwrite newer totals.
     */
    LiveData<ApiDashboardResponse> dashboardLiveData;
    SupplierViewModel supplierViewModel;
    AccountViewModel accountViewModel;
    /**
     * Start with the current month's bounds. Clearing the sort sets both to null, and they are
     * then sent as null in the search model.
     */
    Date fromSortDate, toSortDate;
    private DatePickerDialog datePickerDialog;
    public Utilities utilities;
    private Autocomplete userAutocomplete;
    ApiLoginResponse token;

    /**
     * Request code handed to the permission check for storage writes.
     */
    int WRITE_EXTERNAL_STORAGE_CODE = 100;

    /////////////////////////////  Life Cycle  /////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supplier_account_report);

        activity = this;

        // init must run before action, because action subscribes to views and dialog buttons that
        // init looks up.
        init();
        action();

    }

    @Override
    public void init() {
        super.init();

        utilities = new Utilities(this);
        utilities.hideSoftKeyboard(this);

        // Must come first: it creates mySharedPreference, the view models and the token that the
        // supplier cache, the supplier request and the report request below rely on.
        initializeComponents();

        // Seeds the shared supplier list from the copy saved by an earlier getSuppliers call, so
        // autocomplete has items before the network answer arrives.
        Utilities.Suppliers = getLocalSuppliers(AppSharedPrefs.mSupplier);

        if (Utilities.Suppliers == null){
            Utilities.Suppliers = new ArrayList<>();
        }
        supplierAccountReportPagingAdapter = new SupplierAccountReportPagingAdapter(this);
        // Each page list arrives empty and its rows follow, so the data layout shows when they do.
        supplierAccountReportPagingAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                showData(true);
            }
        });
        reportsRecyclerView.setAdapter(supplierAccountReportPagingAdapter);

        getSuppliers();
        setupUserAutocomplete();

        // The date bounds are set before the intent is read, because getReport builds its search
        // model from them.
        fromSortDate = Utilities.getStartCurrentMonth();
        toSortDate = Utilities.getEndCurrentMonth();

        Intent intent = getIntent();
        // A report is requested even without a supplier. In that case getSupplierAccountReport only
        // shows the no-data view.
        if (intent != null) {
            currentSupplierModel = (SupplierModel) intent.getSerializableExtra(AppParameters.mSelectedSupplier);
            if(currentSupplierModel != null){
                nameEditText.setText(currentSupplierModel.getName());
            }
            getReport();
        }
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

        // The sort dialog is built once and reused; its buttons and date fields are looked up in
        // the dialog, not in the activity layout.
        sortDialog = new Dialog(this);
        sortDialog.setContentView(R.layout.dialog_date_sort);
        sortDialog.setCancelable(true); //dialog can be close by touching outside
        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //background transparent

        sortBtn = sortDialog.findViewById(R.id.sort_btn);
        clearSortBtn = sortDialog.findViewById(R.id.clear_sort_btn);
        toDateTextInputLayout = sortDialog.findViewById(R.id.to_input);
        toDateTextInputEditText = sortDialog.findViewById(R.id.to_et);
        fromDateTextInputLayout = sortDialog.findViewById(R.id.from_input);
        fromTextInputEditText = sortDialog.findViewById(R.id.from_et);
        // The supplier name field belongs to the activity layout, unlike the date fields around
        // it.
        nameEditText = findViewById(R.id.supplier_name_et);
        closeSortDialogImg = sortDialog.findViewById(R.id.close_img);

        downloadReportBtn = findViewById(R.id.download_report_btn);
        mySharedPreference = new MySharedPreference(this);

        mReportsLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        reportsRecyclerView.setLayoutManager(mReportsLayoutManager);

        totalDebitTv = findViewById(R.id.supplier_report_debit);
        totalCreditTv = findViewById(R.id.supplier_report_credit);
        totalRestTv = findViewById(R.id.supplier_report_rest);

        supplierAccountViewModel = new ViewModelProvider(this).get(SupplierAccountViewModel.class);
        supplierViewModel = new ViewModelProvider(this).get(SupplierViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        // The token is read once here, and every request in this activity sends its full form.
        token = mySharedPreference.getToken();

        clearSearchButton = findViewById(R.id.reports_clear_search);

    }

    ////////////////////////////  Navigation Functions  ////////////////////////////

    public void openCollectActivity(SupplierModel supplierModel){
        // Opens the collect screen with the supplier passed under the same key this activity reads
        // from its own intent.
        Intent intent = new Intent(this, CollectActivity.class);
        intent.putExtra(AppParameters.mSelectedSupplier, supplierModel);
        startActivity(intent);
    }


    private void action() {
        super.actions();
        // throttleFirst lets only the first click in each one-second window through, so a double
        // tap cannot open the dialog twice or start two report requests.
        RxView.clicks(sortTextView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(throttledClick -> {
                    sortDialog.show();

                });

        RxView.clicks(sortBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(throttledClick -> {
                    sortDialog.dismiss();
                    // The sort icon stays visible while either bound is set, and hides only when
                    // both are null.
                    if (toSortDate == null && fromSortDate == null) {
                        sortImg.setVisibility(View.GONE);
                    } else {
                        sortImg.setVisibility(View.VISIBLE);
                    }
                    getReport();
                });

        RxView.clicks(clearSortBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(throttledClick -> {
                    // Both the stored dates and the shown text are cleared, so the next report
                    // request carries no date bounds.
                    fromSortDate = null;
                    toSortDate = null;
                    fromTextInputEditText.setText(null);
                    toDateTextInputEditText.setText(null);
                    sortDialog.dismiss();
                    sortImg.setVisibility(View.GONE);
                    getReport();
                });

        RxView.clicks(closeSortDialogImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(throttledClick -> {
                    sortDialog.dismiss();
                });

        // A single tap emits several touch events (down, up). Throttling keeps only the first, so
        // one tap opens a single date picker. Type 1 edits the "to" date and type 2 the "from"
        // date, from either the layout or its edit field.
        RxView.touches(toDateTextInputLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(throttledClick -> {
                    getDate(1);
                });

        RxView.touches(toDateTextInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(throttledClick -> {
                    getDate(1);
                });

        RxView.touches(fromDateTextInputLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(throttledClick -> {
                    getDate(2);
                });

        RxView.touches(fromTextInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(throttledClick -> {
                    getDate(2);
                });

        RxView.clicks(clearSearchButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(throttledClick -> {
                    // Without a supplier, getReport only hides the data and shows the no-data
                    // view; no request is sent.
                    currentSupplierModel = null;
                    supplierAccountRequestSearchModel = null;
                    nameEditText.setText("");
                    getReport();
                });

        RxView.clicks(downloadReportBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(throttledClick -> {
                    // The download uses a model rebuilt from the current supplier and dates, not
                    // the last report's model.
                    downloadWithPermission(getCurrentSearchModel());
                });


    }

    /**
     * Opens a date picker for one bound: type 1 sets toSortDate, and any other value sets
     * fromSortDate. The choice is written to both the matching text field and the stored date.
     */
    private void getDate(int dateType) {
        // calendar instance, preset to the already chosen date if there is one.
        Calendar c = Calendar.getInstance();
        if (dateType == 1) {
            if (toSortDate != null) {
                c.setTime(toSortDate);
            }
        } else {
            if (fromSortDate != null) {
                c.setTime(fromSortDate);
            }
        }

        // get day month year
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);

        // Switches the activity locale before the dialog is created, so the picker is built with
        // it.
        LocaleHelper.setLocale(this, "ar");
        // date picker dialog to select date from the calendar and display to the textview.
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picker's month is zero-based, so day 5 with month index 2 gives "5/3/"
                // followed by the year.
                String dateString = day + "/" + (month + 1) + "/" + year;
                Date date = null;
                // If parsing throws, the stored date becomes null while the field still shows the
                // picked text.
                try {
                    DateFormat formatter = Utilities.dateOnlyFormat;
                    date = formatter.parse(dateString);
                } catch (Exception ex) {
                }

                if (dateType == 1) {
                    toDateTextInputEditText.setText(dateString);
                    toSortDate = date;
                } else {
                    fromTextInputEditText.setText(dateString);
                    fromSortDate = date;
                }
            }
        }, mYear, mMonth, mDay);

        datePickerDialog.show();
        // The dialog's buttons only exist after show(), so their labels are replaced here and not
        // before.
        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setText("الغاء");
        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText("اختر");
    }

    /////////////////////   Data Management   /////////////////////
    private void getReport() {
        getSupplierAccountReport();
    }

    /**
     * Builds a new model on each call from the current supplier and date bounds; the supplier and
     * either date may be null.
     */
    public SupplierAccountRequestSearchModel getCurrentSearchModel() {
        SupplierAccountRequestSearchModel supplierAccountRequestSearchModel = new SupplierAccountRequestSearchModel();
        supplierAccountRequestSearchModel.setSupplierModel(currentSupplierModel);
        supplierAccountRequestSearchModel.setFromDate(fromSortDate);
        supplierAccountRequestSearchModel.setToDate(toSortDate);
        return supplierAccountRequestSearchModel;
    }

    private void getSupplierAccountReport() {

        // Data is hidden before each request and shown when rows arrive. An empty or null result
        // therefore leaves the no-data view showing.
        showData(false);
        if (currentSupplierModel != null) {
            showLoading(true);
            // Kept in the field so that a download resumed after the permission prompt uses the
            // search that produced the visible report.
            supplierAccountRequestSearchModel = getCurrentSearchModel();
            // Detaches the previous search's observer so that its late pages cannot replace the
            // new list.
            if (reportLiveData != null)
                reportLiveData.removeObservers(this);
            reportLiveData = supplierAccountViewModel.getSupplierAccounts(token.getFullToken(), supplierAccountRequestSearchModel);
            reportLiveData.observe(this, supplierAccountResponses -> {

                // A null emission leaves the adapter's current list untouched.
                PagedList supplierAccounts = (PagedList) supplierAccountResponses;
                if (supplierAccounts != null) {
                    supplierAccountReportPagingAdapter.submitList(supplierAccounts);
                }
                // The loading dialog is dismissed on every emission, including a null one.
                showLoading(false);

            });
            // Totals are requested alongside the rows, for the same supplier but without the date
            // bounds.
            getDashboard(currentSupplierModel);
        }

    }

    /**
     * Toggles between the report layout and the no-data layout; exactly one of them is visible
     * after each call.
     */
    public void showData(boolean status) {

        if (status) {
            dataLinearLayout.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);
        } else {
            dataLinearLayout.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Fetches the supplier list, caches it as JSON in shared preferences for the next start, and
     * replaces the shared list used by autocomplete.
     */
    private void getSuppliers() {
        Gson gson = new Gson();
        supplierViewModel.getSuppliers(token.getFullToken()).observe(this, apiSuppliersResponse -> {

            if (apiSuppliersResponse != null && apiSuppliersResponse.getBody() != null) {
                // Saved under the same key that init reads with getLocalSuppliers.
                mySharedPreference.saveString(AppSharedPrefs.mSupplier, gson.toJson(apiSuppliersResponse.getBody()));
                Utilities.Suppliers = apiSuppliersResponse.getBody();


            }

        });
    }

    /**
     * Loads purchase totals for the given supplier id and fills the three total views; a null
     * supplier sends nothing.
     */
    private void getDashboard(SupplierModel supplierModel) {
        if (supplierModel != null) {

            if (dashboardLiveData != null)
                dashboardLiveData.removeObservers(this);
            dashboardLiveData = accountViewModel.getDashboardSupplier(token.getFullToken(), supplierModel.getId());
            dashboardLiveData.observe(this, apiDashboardResponse -> {

                if (apiDashboardResponse != null && apiDashboardResponse.getBody() != null) {

                    fillDashBoard(apiDashboardResponse.getBody());
                }

            });
        }
    }

    /**
     * Updates each total only when its value is non-null, so a missing value leaves the previous
     * number showing. A null model shows "-" in all three.
     */
    private void fillDashBoard(DashboardModel dashBoard) {
        if (dashBoard != null) {
            // Total purchase goes to the debit view, paid purchase to the credit view, and the
            // remaining amount to the rest view.
            if (dashBoard.getTotalPurchase() != null) {
                totalDebitTv.setText(String.valueOf(utilities.formatDouble(dashBoard.getTotalPurchase())));
            }

            if (dashBoard.getTotalRestPurchase() != null) {
                totalRestTv.setText(String.valueOf(utilities.formatDouble(dashBoard.getTotalRestPurchase())));
            }

            if (dashBoard.getTotalPaidPurchase() != null) {
                totalCreditTv.setText(String.valueOf(utilities.formatDouble(dashBoard.getTotalPaidPurchase())));
            }
        } else {
            totalCreditTv.setText("-");
            totalDebitTv.setText("-");
            totalRestTv.setText("-");

        }
    }

    /**
     * Downloads at once when the storage permission check passes. Otherwise,
     * onRequestPermissionsResult decides from the grant result whether the download goes ahead.
     */
    private void downloadWithPermission(SupplierAccountRequestSearchModel supplierAccountRequestSearchModel) {
        if (utilities.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE_CODE)) {
            downloadSupplierAccountRequest(supplierAccountRequestSearchModel);
        }
    }

    //// Download Rquest ////
    private void downloadSupplierAccountRequest(SupplierAccountRequestSearchModel supplierAccountRequestSearchModel) {

        // Nothing happens without a selected supplier, since the file name and the recalculation
        // both need it.
        if (supplierAccountRequestSearchModel != null && supplierAccountRequestSearchModel.getSupplierModel() != null) {
            // The recalculation is started but not waited for; its request and the download run
            // independently.
            recalculateSupplierAccounts(supplierAccountRequestSearchModel.getSupplierModel());
            utilities.showDialog();
            supplierAccountViewModel.downloadSupplierAccount(token.getFullToken(), supplierAccountRequestSearchModel).observe(this, apiDownloadFileResponse -> {

                utilities.dismissDialog();
                // Only code 200 leads to saving the body; any other code shows the cannot-connect
                // message. The two save toasts report whether writing to disk succeeded.
                if (apiDownloadFileResponse.getCode() == 200) {
                    if(saveFile(apiDownloadFileResponse.getResponseBody(), supplierAccountRequestSearchModel.getSupplierModel().getName())){
                        Toast.makeText(this, "تم حفظ الملف بنجاح ", Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(this, "لم يتم حفظ الملف  ", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    private boolean saveFile(ResponseBody body, String supplierName) {
        // The name joins a fixed prefix, the supplier name and the current time formatted for file
        // systems, with a .pdf extension.
        String fileName = "تقرير مورد: -" + supplierName + utilities.getDateFileSystem(new Date()) + ".pdf";
        return utilities.writeResponseBodyToDisk(body, fileName);
    }

    //// Recalculate Supplier Accounts ////
    public void recalculateSupplierAccounts(SupplierModel supplier) {
        // Asks the server to recalculate this supplier's accounts. The answer is observed, but
        // nothing in this activity changes with it.
        supplierAccountViewModel.recalculateSupplierAccounts(token.getFullToken(), supplier.getId()).observe(this, apiBooleanResponse -> {

            if (apiBooleanResponse != null && apiBooleanResponse.getBody() != null) {
                Boolean success = apiBooleanResponse.getBody();
                if (success) {
                    // Do NOTHING
                }
            }

        });
    }

    /**
     * Shows or dismisses the shared progress dialog from Utilities.
     */
    public void showLoading(boolean status){
        if (status){
            // Show Dialog
            utilities.showDialog();
        } else {
            utilities.dismissDialog();
        }
    }



    /**
     * Attaches a supplier autocomplete popup to the name field; items come from SupplierPresenter.
     */
    private void setupUserAutocomplete() {
        AutocompleteCallback<SupplierModel> callback = new AutocompleteCallback<SupplierModel>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, SupplierModel item) {
                // A picked supplier becomes the selection for all later report, totals and
                // download requests.
                currentSupplierModel = item;
                utilities.hideSoftKeyboard(activity);
                // The typed text is replaced with the supplier's full name.
                editable.clear();
                editable.append(item.getName());

                // Returning true after this tells the library the click was handled.
                getReport();
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {

            }
        };
        ColorDrawable background = new ColorDrawable(Color.WHITE);
        // Popup elevation is 6 and its background is white.
        userAutocomplete = Autocomplete.<SupplierModel>on(nameEditText)
                .with(6F)
                .with(background)
                .with(new SupplierPresenter(this))
                .with(callback)
                .build();

    }

    /**
     * Reads the supplier list cached as JSON under the given key.
     */
    public List<SupplierModel> getLocalSuppliers(String supplierKey) {
        Gson gson = new Gson();
        String json = mySharedPreference.getString(supplierKey);
        // Gson gives null for a null or empty string, which is why init replaces a null result
        // with an empty list.
        return gson.fromJson(json, new TypeToken<List<SupplierModel>>() {
        }.getType());
    }

    /**
     * Opens the sale bill screen with the bill passed under AppParameters.currentSaleBill.
     */
    public void openSaleBillAddActivity(SaleBillModel saleBill) {
        Intent intent = new Intent(this, SaleBillAddActivity.class);
        intent.putExtra(AppParameters.currentSaleBill, saleBill);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /////////////////////////////////////////////////////////////////
    ////////// Permission Handlers ///////////

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // It checks the result delivered: none (an interrupted request) does nothing.
        if (grantResults.length == 0) {
            return;  // interrupted: nothing granted, nothing to say
        } else {

            // Only the first result is checked, which matches the single storage permission
            // requested here.
            if (grantResults[0]
                    == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "لم يتم منح الصلاحية لحفظ الملف", Toast.LENGTH_SHORT).show();
            } else {
                // Resumes the download with the model saved by the last report request.
                downloadSupplierAccountRequest(supplierAccountRequestSearchModel);
            }
        }

    }

}
