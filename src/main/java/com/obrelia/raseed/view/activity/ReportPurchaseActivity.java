/*
 * Shows a paged purchase report filtered by supplier, bill number and a date range, in either a
 * plain or a collected mode chosen by a checkbox, with totals, delete and PDF download. Every
 * filter change goes through getReport, which reads the checkbox and then builds a
 * PurchaseSearchModel from the shared filter state (the sort dates, the picked supplier and the
 * name text). Each search creates a new paging adapter and swaps the report and totals LiveData,
 * so only the latest request can update the list, the empty-state layout and the counters. The
 * supplier list is read from shared preferences at start, then refreshed from the server and
 * written back for the autocomplete.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiTotalsResponse;
import com.obrelia.raseed.model.AutoComplete.SupplierPresenter;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.PurchaseSearchModel;
import com.obrelia.raseed.model.Entities.SupplierEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.LocaleHelper;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.CollectedPurchasePagingAdapter;
import com.obrelia.raseed.view.adapter.paging.PurchaseReportPagingAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.PurchaseViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SupplierViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/**
 * Screen state lives in these fields, and onCreate, the Rx click streams, the text watcher and the
 * LiveData observers all read or change it on the main thread.
 */
public class ReportPurchaseActivity extends BaseActivity {
  LinearLayout purchase_report_header, purchase_report_header_collected;
   ImageView backImg , closeSortDialogImg, sortImg , clearSearchButton;
    /**
     * Created in init and used for the progress dialog, the permission check, file writing and
     * counter display, so it must exist before any request runs.
     */
    public Utilities utilities;
    TextView sortTextView , optionNameHeader ;
    Dialog sortDialog;
    Button sortBtn, clearSortBtn , downloadReportBtn ;
    /**
     * Bounds of the date filter; null means no bound, and the clear button in the sort dialog sets
     * both to null.
     */
    Date fromSortDate, toSortDate;
    LinearLayout dataLinearLayout, noDataLinearLayout;
    EditText nameEditText;
    TextInputLayout toDateTextInputLayout ,fromDateTextInputLayout;
    TextInputEditText toDateTextInputEditText,fromTextInputEditText;
    LottieAnimationView lottieAnimationView;

    /**
     * Read once in initializeComponents; every delete, search, totals, download and supplier
     * request takes its full token.
     */
    ApiLoginResponse token;
   CheckBox allReportsCheckBox , collectedCheckBox;
    private Autocomplete userAutocomplete;
    SupplierViewModel supplierViewModel;
    PurchaseViewModel purchaseViewModel;
    // The rows and totals of the latest search; an older search is no longer observed.
    LiveData<?> reportLiveData, totalsLiveData;
    TextView salebill_report_total_number, salebill_report_total_value;
    RecyclerView.LayoutManager mReportsLayoutManager;
    RecyclerView reportsRecyclerView;
    PurchaseReportPagingAdapter purchaseReportPagingAdapter;
    // Each page list arrives empty and its rows follow, so the data layout shows when they do; rows
    // that come late for an adapter a newer search has replaced leave the shown list to decide.
    final RecyclerView.AdapterDataObserver rowsArrived = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // The count comes from whichever adapter the list holds now, not from the adapter that
            // raised the event.
            showData(reportsRecyclerView.getAdapter().getItemCount() > 0);
        }
    };
    CollectedPurchasePagingAdapter collectedPurchasePagingAdapter;
    private DatePickerDialog datePickerDialog;
    MySharedPreference mySharedPreference;

    // supplier selected from autocomplete
    SupplierModel currentSupplierModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_report);
        // init must run before action, because action subscribes to views that
        // initializeComponents looks up.
        init();
        action();
    }

    @Override
    public void init() {
        super.init();
        utilities = new Utilities(this);
        Utilities.hideSoftKeyboard(this);
        // Views, view models and the token must be set first, since getSuppliers and
        // setupUserAutocomplete below both use them.
        initializeComponents();

        // get suppliers from app share preferences
        Utilities.Suppliers = getLocalSuppliers(AppSharedPrefs.mSupplier);

        // if supplier list not get from app shared preferences
        if (Utilities.Suppliers==null)
        {
            // Gson returns null when the preference holds no JSON, as on first launch, so the
            // static list falls back to empty and the autocomplete still has a list to search.
            Utilities.Suppliers=new ArrayList<SupplierModel>();
        }
        // set from date to the start of the current month
        fromSortDate = Utilities.getStartCurrentMonth();
        // set to date to the end of the current month
        toSortDate = Utilities.getEndCurrentMonth();
        // The server reply overwrites both the cached JSON and the static list, so a later
        // autocomplete query sees fresh suppliers.
        getSuppliers();
        // The first report is not requested here; onResume requests it after onCreate finishes.
        setupUserAutocomplete();

    }

    private void initializeComponents() {
        backImg = findViewById(R.id.name_input);
        dataLinearLayout=findViewById(R.id.data_layout);
        noDataLinearLayout=findViewById(R.id.nodata_layout);
        sortImg=findViewById(R.id.sort_img);
        sortTextView=findViewById(R.id.sort_tv);
        lottieAnimationView=findViewById(R.id.lotie_layout);
        allReportsCheckBox =findViewById(R.id.appointment_input);
        // report list
        reportsRecyclerView=findViewById(R.id.reports_recycler);
        // The sort dialog is built once, and its buttons and date inputs are looked up in the
        // dialog's own content, not in the activity layout.
        sortDialog=new Dialog(this);
        sortDialog.setContentView(R.layout.dialog_date_sort);
        sortDialog.setCancelable(true);
        // A transparent window background lets the dialog layout's own shape and corners show.
        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sortBtn=sortDialog.findViewById(R.id.sort_btn);
        clearSortBtn=sortDialog.findViewById(R.id.clear_sort_btn);
        toDateTextInputLayout=sortDialog.findViewById(R.id.to_input);
        toDateTextInputEditText=sortDialog.findViewById(R.id.to_et);
        fromDateTextInputLayout =sortDialog.findViewById(R.id.from_input);
        fromTextInputEditText=sortDialog.findViewById(R.id.from_et);

       nameEditText =findViewById(R.id.customer_name_et);

        closeSortDialogImg=sortDialog.findViewById(R.id.close_img);

        mySharedPreference = new MySharedPreference(this);

        // A vertical list, not reversed, so rows keep the server's order from top to bottom.
        mReportsLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        reportsRecyclerView.setLayoutManager(mReportsLayoutManager);

        salebill_report_total_number = findViewById(R.id.salebill_report_total_number);
        salebill_report_total_value = findViewById(R.id.salebill_report_total_value);
        collectedCheckBox=findViewById(R.id.all_reports_checkbox) ;
        purchaseViewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);
        supplierViewModel = new ViewModelProvider(this).get(SupplierViewModel.class);
        token=mySharedPreference.getToken();
        // clear name search
        clearSearchButton = findViewById(R.id.reports_clear_search);
        optionNameHeader = findViewById(R.id.option_tv);
        downloadReportBtn = findViewById(R.id.download_report_btn);
        purchase_report_header=findViewById(R.id.purchase_report_header);
        purchase_report_header_collected=findViewById(R.id.purchase_report_header_collected);
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(this,R.anim.layout_animation_fall_down);
        // Set delay between item animations
        controller.setDelay(0.05f);
        // The delay is a fraction of each item's animation time, so 0.05 starts each row 5% of the
        // duration after the one above it.
        reportsRecyclerView.setLayoutAnimation(controller);

    }

    /**
     * The chosen supplier travels in the Intent extras under AppParameters.mSelectedSupplier, so
     * SupplierModel must be a type Intent extras accept.
     */
    public void openCollectActivity(SupplierModel supplierModel)
    {
        Intent intent = new Intent(this, CollectActivity.class);
        intent.putExtra(AppParameters.mSelectedSupplier, supplierModel);
        startActivity(intent);
    }

    /**
     * Only the positive button sends the delete request; the negative button has no listener, so
     * it just closes the dialog.
     */
    public void deletePurchase(PurchaseModel purchaseModel)
    {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("هل تريد حذف عملية البيع ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // continue with delete
                        deletePurchaseRequest(purchaseModel);
                    }
                })
                .setNegativeButton("لا", null)
                .show();
    }

    /**
     * Skips silently when the purchase or its id is null, so no progress dialog is shown for such
     * rows.
     */
    public  void deletePurchaseRequest(PurchaseModel purchase)
    {
        if (purchase!=null&&purchase.getId()!=null)
        {
            utilities.showDialog();
            // The progress dialog is dismissed first thing in the observer, whatever the outcome
            // of the request.
            purchaseViewModel.delete(token.getFullToken(), purchase.getId())
                    .observe(this,booleanResponse -> {
                        utilities.dismissDialog();
                        if (booleanResponse!=null&&booleanResponse.getBody()!=null)
                        {
                            // Only a body equal to true reloads the list with the current filters;
                            // a false body shows the failure toast.
                            if (booleanResponse.getBody().equals(true))
                            {
                                getReport();
                            }
                            else
                            {
                                Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            // With no body, the toast shows only if an error code came back; with
                            // neither, the user sees nothing beyond the dialog closing.
                            if (booleanResponse!=null&&booleanResponse.getCode()!=null)
                            {
                                Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
        }
    }
    /**
     * Each Rx stream uses throttleFirst, so after a tap any further taps within one second are
     * dropped, which keeps a double tap from opening a dialog or firing a request twice.
     */
    private void action() {
        super.actions();

        // sort text view on click
        RxView.clicks(sortTextView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> sortDialog.show());

        // sort button in dialog on click
        RxView.clicks(sortBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // The sort icon shows while either bound is set; for example, after a clear
                    // both dates are null and the icon stays hidden.
                    sortDialog.dismiss();
                    if(toSortDate ==null && fromSortDate==null)
                        sortImg.setVisibility(View.GONE);
                    else
                        sortImg.setVisibility(View.VISIBLE);
                    getReport();
                });

        // clear button in dialog on click
        RxView.clicks(clearSortBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // Both the stored dates and the visible text are cleared, so the next picker
                    // opens on today and the search runs with no date bounds.
                    fromSortDate = null;
                    toSortDate = null;
                    fromTextInputEditText.setText(null);
                    toDateTextInputEditText.setText(null);
                    sortDialog.dismiss();
                    sortImg.setVisibility(View.GONE);
                    getReport();
                });

        // close image in dialog on click
        RxView.clicks(closeSortDialogImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> sortDialog.dismiss());

        // TO date in dialog on touch
        RxView.touches(toDateTextInputLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(touchEvent -> getDate(1));

        // Both the input layout and its edit text listen, so a touch on either opens the picker; 1
        // means the to date and any other value the from date.
        RxView.touches(toDateTextInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(touchEvent -> getDate(1));
        // FROM date in dialog on touch

        RxView.touches(fromDateTextInputLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(touchEvent -> getDate(2));

        RxView.touches(fromTextInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(touchEvent -> getDate(2));

        // clear selected supplier and name search
        RxView.clicks(clearSearchButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // Clearing the text also fires the name watcher, so the report is requested
                    // again as well as by the call below.
                    currentSupplierModel =null;
                    nameEditText.setText("");
                    getReport();
                });

        //  Name changed
        nameEditText.addTextChangedListener(new TextWatcher() {
            // Runs on every edit, so each typed character starts a new search with a new adapter.
            public void afterTextChanged(Editable s) {
                getReport();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // The downloaded report follows the checkbox mode and the same filters as the list on
        // screen.
        RxView.clicks(downloadReportBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit ->
                {
                    downloadReport();
                });
        // get colleted report
        RxView.clicks(collectedCheckBox)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit ->
                {
                    // getReport reads isChecked after the tap, so the list switches to the mode
                    // the checkbox now shows.
                    if (collectedCheckBox.isEnabled())
                        getReport();
                });
    }

    /**
     * Builds the search model before the permission check, so the file matches the filters at the
     * moment of the tap.
     */
    private void downloadReport()
    {

        PurchaseSearchModel purchaseSearchModel = getSearchModel();
        if (collectedCheckBox.isChecked())
            downloadCollectedWithPermission(purchaseSearchModel);
        else
            downloadWithPermission(purchaseSearchModel);
    }

    /**
     * Only one of the two column headers is visible at a time, matching the adapter getReport
     * installs.
     */
    public void showAndHideHeader(boolean showCollectedHeader)
    {
        purchase_report_header_collected.setVisibility(showCollectedHeader?View.VISIBLE:View.GONE);
        purchase_report_header.setVisibility(showCollectedHeader?View.GONE:View.VISIBLE);
    }

    /**
     * When checkPermission returns false nothing is downloaded in this call; the user has to tap
     * the button again.
     */
    private void downloadWithPermission(PurchaseSearchModel purchaseSearchModel) {
        boolean hasAppPermission = utilities.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Utilities.WRITE_EXTERNAL_STORAGE_CODE);
        if (hasAppPermission) {
            downloadReportRequest(purchaseSearchModel);
        }
    }

    private void downloadCollectedWithPermission(PurchaseSearchModel purchaseSearchModel) {
        boolean hasAppPermission = utilities.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Utilities.WRITE_EXTERNAL_STORAGE_CODE);
        if (hasAppPermission) {
            downloadCollectedReportRequest(purchaseSearchModel);
        }
    }

    /**
     * The same flow serves both modes; only the view model call differs from
     * downloadCollectedReportRequest.
     */
    private void downloadReportRequest(PurchaseSearchModel purchaseSearchModel) {
        if (purchaseSearchModel!=null)
        {
            utilities.showDialog();
            purchaseViewModel.downloadPurchasesReport(token.getFullToken(), purchaseSearchModel)
                    .observe(this, response -> {
                        utilities.dismissDialog();
                        // Only HTTP 200 counts as success; any other code shows the cannot-connect
                        // message, even when the server did answer.
                        if (response.getCode()==200)
                        {
                            // The toast reflects whether writeResponseBodyToDisk reported that the
                            // body was written.
                            boolean downloadStatus=saveFile(response.getResponseBody(),"");
                            if (downloadStatus)
                            {
                                Toast.makeText(this, "تم حفظ الملف بنجاح ", Toast.LENGTH_SHORT).show();

                            }else
                            {
                                Toast.makeText(this, "لم يتم حفظ الملف  ", Toast.LENGTH_SHORT).show();
                            }
                        }else
                        {
                            Toast.makeText(this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
                        }

                    });
        }
    }

    /**
     * Mirrors downloadReportRequest but asks for the collected report.
     */
    private void downloadCollectedReportRequest(PurchaseSearchModel purchaseSearchModel) {
        if (purchaseSearchModel!=null)
        {
            utilities.showDialog();
            purchaseViewModel.downloadCollectedPurchasesReport(token.getFullToken(), purchaseSearchModel)
                    .observe(this, response -> {
                        utilities.dismissDialog();
                        if (response.getCode()==200)
                        {
                            boolean downloadStatus=saveFile(response.getResponseBody(),"");
                            if (downloadStatus)
                            {
                                Toast.makeText(this, "تم حفظ الملف بنجاح ", Toast.LENGTH_SHORT).show();

                            }else
                            {
                                Toast.makeText(this, "لم يتم حفظ الملف  ", Toast.LENGTH_SHORT).show();
                            }
                        }else
                        {
                            Toast.makeText(this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
                        }

                    });
        }
    }

    /**
     * The file name joins a fixed prefix, the given name and the current date from
     * getDateFileSystem, with a .pdf extension.
     */
    private boolean saveFile(ResponseBody responseBody, String customerName) {
        // write the report body to a pdf file
        String fileName = "تقرير المشتريات: -" + customerName + Utilities.getDateFileSystem(new Date()) + ".pdf";
        return utilities.writeResponseBodyToDisk(responseBody, fileName);
    }

    // get date from system and set it to text inputs
    private void getDate(int dateType) {
        // get current calendar
        final Calendar myCalendar = Calendar.getInstance();
        // get today's date as default date
        // if a sort date is set use it as default for date picker
        if (dateType==1)
        {
            // The picker opens on the stored bound when one is set, otherwise on today from
            // Calendar.getInstance.
            if (toSortDate !=null)
            {
                myCalendar.setTime(toSortDate);
            }
        }
        else
        {
            if(fromSortDate !=null)
            {
                myCalendar.setTime(fromSortDate);
            }
        }
        // Calendar.MONTH is zero based, which is the value DatePickerDialog expects, so no shift
        // is needed here.
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);
        int month = myCalendar.get(Calendar.MONTH);
        int year = myCalendar.get(Calendar.YEAR);

        // The locale is switched before the dialog is built, so the picker's month and day names
        // follow it.
        LocaleHelper.setLocale(this,"ar");
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // The picker's month is zero based, so one is added; day 5 with month index 2
                // gives a string starting with 5/3/ followed by the year.
                String dateStr = day + "/" + (month + 1) + "/" + year;
                Date dateResult=null;
                try
                {
                    // If parsing fails the exception is ignored and dateResult stays null, so the
                    // field shows the text while that bound is cleared.
                    dateResult= Utilities.dateOnlyFormat.parse(dateStr);
                }catch (Exception e)
                {

                }
                // Picking a date only stores it; no search runs until the sort button is pressed.
                if (dateType==1)
                {
                    toDateTextInputEditText.setText(dateStr);
                    toSortDate=dateResult;
                }
                else
                {
                    fromTextInputEditText.setText(dateStr);
                    fromSortDate=dateResult;
                }

            }
        }, year, month, day);
        // The buttons exist only after show, so their labels can only be changed after this call.
        datePickerDialog.show();
        // The labels are set in code after show, not through the dialog's constructor.
        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText("الغاء");
        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("اختر");
    }

    /**
     * Builds the filter from the shared state: supplier, both dates, and a bill number only when
     * the name text parses as an integer.
     */
    public PurchaseSearchModel getSearchModel()
    {
        PurchaseSearchModel purchaseSearchModel = new PurchaseSearchModel();

        purchaseSearchModel.setSupplier(currentSupplierModel);
        purchaseSearchModel.setFromDate(fromSortDate);
        purchaseSearchModel.setToDate(toSortDate);
        // Empty text skips the parse, so no bill number is set.
        if (nameEditText.getText().toString() != null && !nameEditText.getText().toString().isEmpty())
        {
            try
            {
                // For example, 125 sets bill number 125, while a supplier name such as one put in
                // by the autocomplete throws, is ignored and leaves the bill number unset.
                purchaseSearchModel.setBillNumber(Integer.parseInt(nameEditText.getText().toString()));
            }
            catch (NumberFormatException nfe)
            {
            }
        }



        return purchaseSearchModel;
    }

    /**
     * Returns a new model with no fields set here.
     */
    public SupplierEndBalanceRequestSearchModel getCurrentSupplierEndBalanceSearchModel()
    {
        return new SupplierEndBalanceRequestSearchModel();
    }

    /**
     * The header is switched before the request, so the columns match the adapter installed next.
     */
    private void getReport() {
        showAndHideHeader(collectedCheckBox.isChecked());
        if (collectedCheckBox.isChecked())
            getCollectedPurchaseReport();
        else
            getPurchaseReport();
    }

    /**
     * The plain purchase search: it resets the views, installs a new adapter and swaps the list
     * and totals observers.
     */
    private void getPurchaseReport() {
        // Item changes will not change the list's size, so the list can skip re-measuring itself
        // when rows change.
        reportsRecyclerView.setHasFixedSize(true);
        showLoading(true);
        noDataLinearLayout.setVisibility(View.GONE);
        optionNameHeader.setVisibility(View.VISIBLE);
        PurchaseSearchModel purchaseSearchModel = getSearchModel();
        // A new adapter per search means rows from an earlier search never mix with the new list.
        purchaseReportPagingAdapter = new PurchaseReportPagingAdapter(this);
        purchaseReportPagingAdapter.registerAdapterDataObserver(rowsArrived);
        reportsRecyclerView.setAdapter(purchaseReportPagingAdapter);
        // On the first search the field is null, so there is nothing to detach.
        if (reportLiveData != null)
            reportLiveData.removeObservers(this);
        // The LiveData is typed with a wildcard, so the observer below has to cast each value to
        // PagedList.
        reportLiveData = purchaseViewModel.search(token.getFullToken(), purchaseSearchModel);
        reportLiveData
                .observe(this, searchResult -> {
                    PagedList purchases = (PagedList) searchResult;
                    // The page list arrives empty and its rows follow as the first page loads,
                    // so it is handed to the adapter as it is; rowsArrived shows the data then.
                    if (purchases != null) {
                        // showData runs here for a list that arrives with rows; when it arrives
                        // empty and fills later, rowsArrived shows them.
                        purchaseReportPagingAdapter.submitList(purchases);
                        showData(purchases.size() > 0);
                    }
                    // Dismisses the progress dialog even when the value is null, so a null result
                    // does not leave the dialog up.
                    showLoading(false);
                });

        // search total
        if (totalsLiveData != null)
            totalsLiveData.removeObservers(this);
        // Totals come from the same search model as the list, so the counters always describe the
        // filters in use.
        totalsLiveData = purchaseViewModel.getTotals(token.getFullToken(), purchaseSearchModel);
        totalsLiveData
                .observe(this,response->
                {
                    ApiTotalsResponse apiTotalsModel = (ApiTotalsResponse)response;
                    if (apiTotalsModel!=null)
                    {
                        updateCounters(apiTotalsModel.getBody());
                    }
                });

    }

    /**
     * Same steps as getPurchaseReport, using the collected adapter and search; the totals request
     * is the same for both modes.
     */
    private void getCollectedPurchaseReport() {
        reportsRecyclerView.setHasFixedSize(true);
        showLoading(true);
        noDataLinearLayout.setVisibility(View.GONE);
        optionNameHeader.setVisibility(View.VISIBLE);
        PurchaseSearchModel purchaseSearchModel = getSearchModel();
        // This adapter also registers rowsArrived, so the empty-state handling works the same in
        // both modes.
        collectedPurchasePagingAdapter = new CollectedPurchasePagingAdapter(this);
        collectedPurchasePagingAdapter.registerAdapterDataObserver(rowsArrived);
        reportsRecyclerView.setAdapter(collectedPurchasePagingAdapter);
        if (reportLiveData != null)
            reportLiveData.removeObservers(this);
        // Replaces the same reportLiveData field as the plain search, so switching modes drops the
        // other mode's observer.
        reportLiveData = purchaseViewModel.collectedSearch(token.getFullToken(), purchaseSearchModel);
        reportLiveData
                .observe(this, searchResult -> {
                    PagedList collectedPurchases = (PagedList) searchResult;
                    if (collectedPurchases != null) {
                        collectedPurchasePagingAdapter.submitList(collectedPurchases);
                        showData(collectedPurchases.size() > 0);
                    }
                    showLoading(false);
                });

        // search total
        if (totalsLiveData != null)
            totalsLiveData.removeObservers(this);
        // The totals call is the same in both modes, so the counters do not change with the
        // checkbox.
        totalsLiveData = purchaseViewModel.getTotals(token.getFullToken(), purchaseSearchModel);
        totalsLiveData
                .observe(this,response->
                {
                    ApiTotalsResponse apiTotalsModel = (ApiTotalsResponse)response;
                    if (apiTotalsModel!=null)
                    {
                        updateCounters(apiTotalsModel.getBody());
                    }
                });

    }

    // show or hide report data or no data
    public void showData(boolean status) {

        // The data and no-data layouts are always set opposite to each other, so exactly one of
        // them is visible.
        if (status) {
            dataLinearLayout.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);
        } else {
            dataLinearLayout.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    // update report counters
    public void updateCounters(Map<String, Double> totals) {
        // A null map, such as a reply with no body, leaves both counters showing their previous
        // values.
        if (totals != null) {
            // The total entry feeds the value view and the count entry feeds the number view, each
            // passed through formatDouble first.
            utilities.setComponentValue(salebill_report_total_value, Utilities.formatDouble(totals.get("total")), 0.0);
            utilities.setComponentValue(salebill_report_total_number, Utilities.formatDouble(totals.get("count")), 0.0);
        }
    }

    /**
     * Runs once from init; the observer updates the cached JSON and the static list only when the
     * reply has a body.
     */
    private void getSuppliers() {
        Gson gson=new Gson();
        supplierViewModel.getSuppliers(token.getFullToken())
                .observe(this, apiSuppliersResponse -> {
                    if (apiSuppliersResponse!=null && apiSuppliersResponse.getBody()!=null)
                    {
                        // Stored as JSON under the same key getLocalSuppliers reads, so the next
                        // launch starts with this list.
                        mySharedPreference.saveString(AppSharedPrefs.mSupplier, gson.toJson(apiSuppliersResponse.getBody()));
                        Utilities.Suppliers =apiSuppliersResponse.getBody();
                    }
                });
    }

    /**
     * Shares the progress dialog with delete and download, so whichever finishes first dismisses
     * it for all of them.
     */
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            utilities.showDialog();
        } else {
            utilities.dismissDialog();
        }
    }

    /**
     * Attaches a supplier popup to the name field, so that field holds either a bill number or a
     * supplier search.
     */
    private void setupUserAutocomplete() {
        float elevation = 6f;
        Drawable backgroundDrawable = new ColorDrawable(Color.WHITE);
        AutocompleteCallback<SupplierModel> callback = new AutocompleteCallback<SupplierModel>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, SupplierModel item) {
                // current supplier
                currentSupplierModel = item;
                // The supplier is stored before the text changes below, so the searches those
                // edits start already carry it.
                getReport();
                // clear and append each fire the name watcher, which requests the report again;
                // the supplier name then fails the bill-number parse and adds no bill filter.
                editable.clear();
                editable.append(item.getName());
                // Returning true tells the library the click was handled.
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {

            }
        };
        // SupplierPresenter takes this activity as its context and supplies the popup items.
        SupplierPresenter presenter = new SupplierPresenter(this);
        // Elevation, background, presenter and callback are set before build, which returns the
        // Autocomplete bound to the name field.
        userAutocomplete = Autocomplete.<SupplierModel>on(nameEditText)
                .with(elevation)
                .with(backgroundDrawable)
                .with(presenter)
                .with(callback)
                .build();
    }

    /**
     * Reads a JSON array of suppliers from preferences by key; missing JSON gives null, which init
     * replaces with an empty list.
     */
    public List<SupplierModel> getLocalSuppliers(String key)
    {
        Gson gson= new Gson();
        String jsonString=mySharedPreference.getString(key);
        Type type = new TypeToken<List<SupplierModel>>(){}.getType();
        // The TypeToken keeps the generic element type, so Gson builds SupplierModel objects and
        // not plain maps.
        return gson.fromJson(jsonString,type);
    }

    /**
     * Passes the chosen purchase under AppParameters.currentPurchase for PurchaseAddActivity to
     * read.
     */
    public void openPurchaseAddActivity(PurchaseModel currentPurchaseModel)
    {
        Intent intent=new Intent(this,PurchaseAddActivity.class);
        intent.putExtra(AppParameters.currentPurchase, currentPurchaseModel);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
            // Runs on first start and on each return, for example from the add or collect screens,
            // so the list and totals are reloaded with the current filters.
            getReport();
        super.onResume();
    }
}
