/*
 * Shows a paged product report that follows a search field, a sort dialog and an autocomplete
 * popup, and can export the current filter as a PDF file. onCreate runs init, which finds the
 * views, seeds the shared product list from the preference cache and refreshes it from the server,
 * then action, which attaches click and text listeners. Every filter change and every onResume
 * goes through getReport, which builds a ProductReportSearchModel from the search text and the
 * orderBy and orderByType fields, stops observing the previous search and observes a new paged
 * one. The download button and a granted permission both send a fresh search model through the
 * storage permission check before the export is requested and its body written to disk.
 */
package com.obrelia.raseed.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding4.view.RxView;
import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.AutoComplete.ProductPresenter;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.ProductReportModel;
import com.obrelia.raseed.model.Entities.ProductReportSearchModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.ProductReportPagingAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.ProductViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/**
 * Both init and action call into BaseActivity first, so the base setup is in place before this
 * screen adds its own.
 */
public class ReportProductActivity extends BaseActivity {


    /**
     * Owns the loading dialog, the permission check and the file write; it is created at the start
     * of init, before any of these are used.
     */
    public Utilities utilities;

    ImageView backImg, sortImg, clearSearchButton;
    Button sortBtn, clearSortBtn, downloadReportBtn;
    EditText nameEditText;
    TextView sortTextView;
    LottieAnimationView lottieAnimationView;
    CheckBox allReportsCheckBox;
    LinearLayout dataLinearLayout, noDataLinearLayout;
    ImageView closeSortDialogImg;
    /**
     * Built once in initializeComponents; the sort and clear buttons, both radio groups and the
     * close icon are looked up in this dialog's content view, not in the activity layout.
     */
    Dialog sortDialog;
    RecyclerView reportsRecyclerView;
    RecyclerView.LayoutManager mReportsLayoutManager;
    ProductReportPagingAdapter productReportPagingAdapter;
    // Each page list arrives empty and its rows follow, so the data layout shows when they do.
    final RecyclerView.AdapterDataObserver rowsArrived = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            showData(true);
        }
    };
    ProductViewModel productViewModel;
    // The rows of the latest search; an older search is no longer observed.
    LiveData<PagedList<ProductReportModel>> reportLiveData;
    MySharedPreference mySharedPreference;
    /**
     * Read once from shared preferences; every server call below passes its full token, so it must
     * be set before getProducts runs at the end of init.
     */
    ApiLoginResponse token;

    /**
     * Enum names written by fillOrderValues and set back to null by the clear-sort button; null
     * means no sort and is copied as is into the search model.
     */
    String orderByType, orderBy;
    RadioGroup orderByTypeRadioGroup, orderByRadioGroup;
    private Autocomplete userAutocomplete;
    ProductModel currentProductModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_report);
        init();
        // action has to come after init, because its listeners attach to views and dialog widgets
        // that initializeComponents looks up.
        action();
    }


    @Override
    public void init() {
        super.init();
        utilities = new Utilities(this);
        Utilities.hideSoftKeyboard(this);
        initializeComponents();
        // The cached list fills Utilities.Products at once, so the autocomplete has entries before
        // the server replies; a missing or unparsable cache gives null, hence the empty-list
        // fallback.
        Utilities.Products = getLocalProducts(AppSharedPrefs.mProduct);
        if (Utilities.Products == null)
            Utilities.Products = new ArrayList<>();
        // The reply comes back asynchronously and replaces both the shared list and the cache.
        getProducts();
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
        sortDialog = new Dialog(this);
        sortDialog.setContentView(R.layout.dialog_product_sort_report);
        sortDialog.setCancelable(true);
        // A transparent window background leaves only the dialog layout's own drawing visible,
        // without the default frame.
        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sortBtn = sortDialog.findViewById(R.id.sort_btn);
        clearSortBtn = sortDialog.findViewById(R.id.clear_sort_btn);
        orderByRadioGroup = sortDialog.findViewById(R.id.orderByRadioGroup);
        orderByTypeRadioGroup = sortDialog.findViewById(R.id.orderByTypeRadioGroup);

        nameEditText = findViewById(R.id.customer_name_et);

        closeSortDialogImg = sortDialog.findViewById(R.id.close_img);
        mySharedPreference = new MySharedPreference(this);
        mReportsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        reportsRecyclerView.setLayoutManager(mReportsLayoutManager);
        productReportPagingAdapter = new ProductReportPagingAdapter(this);
        // Registered once here, so any later submitList that inserts rows switches the screen to
        // the data layout.
        productReportPagingAdapter.registerAdapterDataObserver(rowsArrived);
        reportsRecyclerView.setAdapter(productReportPagingAdapter);
        productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        token = mySharedPreference.getToken();

        clearSearchButton = findViewById(R.id.reports_clear_search);
        downloadReportBtn = findViewById(R.id.download_report_btn);

        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        // The delay is a fraction of the animation's length: each row starts 5% of the duration
        // after the row above it.
        animation.setDelay(0.05f);
        reportsRecyclerView.setLayoutAnimation(animation);
    }

    /**
     * Starts CollectActivity with the product under the AppParameters.mSelectedProduct key; the
     * model has to be a type Intent.putExtra accepts.
     */
    public void openCollectActivity(ProductModel model) {
        Intent mIntent = new Intent(this,CollectActivity.class);
        mIntent.putExtra(AppParameters.mSelectedProduct, model);
        startActivity(mIntent);
    }

    public void deletePurchase(PurchaseModel purchaseModel) {
        // A confirmation dialog; the negative button's null listener only closes it.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("هل تريد حذف عملية البيع ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("لا", null)
                .show();
    }

    private void action() {
        super.actions();

        // throttleFirst lets the first click through and drops the others for one second, so a
        // double tap opens the dialog or sends a request once; each button below uses the same
        // pattern.
        RxView.clicks(sortTextView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> sortDialog.show());

        RxView.clicks(sortBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    sortDialog.dismiss();
                    fillOrderValues();
                    // The sort icon shows while either field is set. Because fillOrderValues only
                    // writes when a known radio is checked, a group left unchecked keeps its
                    // earlier value.
                    if (orderBy != null || orderByType != null) {
                        sortImg.setVisibility(View.VISIBLE);
                    } else {
                        sortImg.setVisibility(View.GONE);
                    }
                    getReport();
                });
        RxView.clicks(clearSortBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    sortDialog.dismiss();
                    sortImg.setVisibility(View.GONE);

                    // Both fields go back to null, so the next search model carries no sort at
                    // all.
                    orderBy = null;
                    orderByType = null;
                    getReport();
                });

        RxView.clicks(closeSortDialogImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> sortDialog.dismiss());

        RxView.clicks(clearSearchButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    currentProductModel = null;
                    // setText also fires the text watcher below, which asks for the report as
                    // well; each call stops observing the previous search, so only the latest
                    // stays observed.
                    nameEditText.setText("");
                    getReport();
                });

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, down to one typed character, starts a new search.
                getReport();
            }
        });



        RxView.clicks(downloadReportBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> downloadWithPermission(getSearchModel()));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(grantResults.length == 0){
            return;  // interrupted: nothing granted, nothing to say
        }else if(grantResults[0] == PackageManager.PERMISSION_DENIED){
            Toast.makeText(this, "لم يتم منح الصلاحية لحفظ الملف", Toast.LENGTH_SHORT).show();
        }else{
            // Once granted, the export goes through the same path as the button, with the search
            // model rebuilt from the current filter.
            downloadWithPermission(getSearchModel());
        }

    }

    private void downloadWithPermission(ProductReportSearchModel searchModel) {

        // The export is requested only when checkPermission returns true; otherwise nothing is
        // sent until the permission result handler above calls back in.
        if (utilities.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Utilities.WRITE_EXTERNAL_STORAGE_CODE)) {
            downloadReportRequest(searchModel);
        }
    }

    private void downloadReportRequest(ProductReportSearchModel searchModel) {
        if (searchModel != null) {
            utilities.showDialog();
            // The loading dialog is dismissed on every reply. Only status 200 leads to a file
            // write; any other code shows the connection error message.
            productViewModel.downloadProductReportExport(token.getFullToken(), searchModel).observe(this, apiResponse -> {
                        utilities.dismissDialog();
                        if (apiResponse.getCode() == 200) {
                            // The empty label leaves only the fixed prefix and the date in the
                            // file name.
                            if (saveFile(apiResponse.getResponseBody(), "")) {
                                Toast.makeText(this, "تم حفظ الملف بنجاح ", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(this, "لم يتم حفظ الملف  ", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    }

    private boolean saveFile(ResponseBody body, String content) {
        String name;
        // The name is the fixed prefix, the content label, the date text from
        // Utilities.getDateFileSystem and ".pdf".
        name = "تقرير المخزن: -" + content + Utilities.getDateFileSystem(new Date()) + ".pdf";
        return utilities.writeResponseBodyToDisk(body, name);
    }


    /**
     * getCheckedRadioButtonId gives -1 when nothing is checked, which matches no branch, so that
     * field keeps its last value. For example, Desc with the total-quantity radio gives
     * orderByType "DESC" and orderBy "END_BALANCE".
     */
    private void fillOrderValues() {
        int checkedOrderTypeId = orderByTypeRadioGroup.getCheckedRadioButtonId();
        int checkedOrderById = orderByRadioGroup.getCheckedRadioButtonId();
        if (checkedOrderTypeId == R.id.orderByAscRadio) {
            orderByType = ProductReportSearchModel.orderByType.ASC.name();

        } else if (checkedOrderTypeId == R.id.orderByDescRadio) {
            orderByType = ProductReportSearchModel.orderByType.DESC.name();

        }


        if (checkedOrderById == R.id.nameRadio) {
            orderBy = ProductReportSearchModel.orderBy.NAME.name();
        } else if (checkedOrderById == R.id.totalSalesRadio) {
            orderBy = ProductReportSearchModel.orderBy.TOTAL_SALES.name();
        } else if (checkedOrderById == R.id.totalEarnRadio) {
            orderBy = ProductReportSearchModel.orderBy.TOTAL_EARN.name();

        }else if (checkedOrderById == R.id.totalQuantityRadio) {
            orderBy = ProductReportSearchModel.orderBy.END_BALANCE.name();
        } else if (checkedOrderById == R.id.totalValueRadio) {
            orderBy = ProductReportSearchModel.orderBy.TOTAL_VALUE.name();

        }

    }

    /**
     * Empty text leaves the search key unset. Other text is trimmed: "  tea " becomes "tea", and
     * text made only of spaces becomes an empty key.
     */
    public ProductReportSearchModel getSearchModel() {
        ProductReportSearchModel productReportSearchModel = new ProductReportSearchModel();
        if (nameEditText.getText().toString() != null && !nameEditText.getText().toString().isEmpty())
            try {
                productReportSearchModel.setSearchKey(nameEditText.getText().toString().trim());
            } catch (NumberFormatException e) {
            }

        productReportSearchModel.setOrderBy(orderBy);
        productReportSearchModel.setOrderByType(orderByType);

        return productReportSearchModel;
    }

    /**
     * The single entry point used by the listeners, the autocomplete and onResume.
     */
    private void getReport() {
        getProductReport();
    }


    private void getProductReport() {
        reportsRecyclerView.setHasFixedSize(true);

        // The loading dialog shows and the no-data view hides until the first emission arrives.
        showLoading(true);
        noDataLinearLayout.setVisibility(View.GONE);
        /** get reports and fill*/
        if (reportLiveData != null)
            reportLiveData.removeObservers(this);
        reportLiveData = productViewModel.searchReport(token.getFullToken(), getSearchModel());
        reportLiveData.observe(this, reportModelPagedLists -> {
            // The page list arrives empty and its rows follow as the first page loads, so it is
            // handed to the adapter as it is; rowsArrived shows the data then. A null result
            // leaves the adapter's previous list.
            if (reportModelPagedLists != null) {
                productReportPagingAdapter.submitList(reportModelPagedLists);
                showData(reportModelPagedLists.size() > 0);
            }

            // The dialog is dismissed on every emission, including a null one.
            showLoading(false);
        });
    }

    /**
     * The two layouts are always set to opposite visibilities.
     */
    public void showData(boolean showData) {
        if (showData) {
            dataLinearLayout.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);
        } else {
            dataLinearLayout.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-null body is serialized and stored under AppSharedPrefs.mProduct, the key
     * getLocalProducts reads in init, so the next start begins with the last server list. A null
     * response or body changes neither the cache nor the list.
     */
    private void getProducts() {
        Gson gson = new Gson();
        productViewModel.getProducts(token.getFullToken()).observe(this, productsApiResponse -> {
            if (productsApiResponse != null && productsApiResponse.getBody() != null) {
                mySharedPreference.saveString(AppSharedPrefs.mProduct, gson.toJson(productsApiResponse.getBody()));
                Utilities.Products = productsApiResponse.getBody();
            }
        });
    }

    public void showLoading(boolean show) {
        if (show)
            utilities.showDialog();
        else
            utilities.dismissDialog();
    }

    /**
     * ProductPresenter supplies the popup entries for the search field, drawn on a white
     * background with a 6-unit elevation.
     */
    private void setupUserAutocomplete() {
        ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);
        float elevation = 6f;
        ProductPresenter presenter = new ProductPresenter(this);

        AutocompleteCallback<ProductModel> callback = new AutocompleteCallback<ProductModel>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, ProductModel item) {

                currentProductModel = item;
                // The report is requested with the text as typed, before the text is replaced by
                // the picked product's name.
                getReport();
                editable.clear();
                editable.append(item.getName());
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {
            }
        };
        userAutocomplete = Autocomplete.<ProductModel>on(nameEditText)
                .with(elevation)
                .with(backgroundDrawable)
                .with(presenter)
                .with(callback)
                .build();
    }


    /**
     * The anonymous TypeToken subclass keeps the generic List<ProductModel> type that erasure
     * would otherwise drop, so Gson builds ProductModel items.
     */
    public List<ProductModel> getLocalProducts(String key) {
        Gson gson = new Gson();
        String json = mySharedPreference.getString(key);
        return gson.fromJson(json, new TypeToken<List<ProductModel>>() {
        }.getType());
    }

    /**
     * Starts PurchaseAddActivity with the purchase under the AppParameters.currentPurchase key.
     */
    public void openPurchaseAddActivity(PurchaseModel purchaseModel) {
        Intent mIntent = new Intent(this, PurchaseAddActivity.class);
        mIntent.putExtra(AppParameters.currentPurchase, purchaseModel);
        startActivity(mIntent);
    }

    @Override
    protected void onResume() {
        // onCreate never loads the report itself; this first load comes here, and the report is
        // fetched again each time the screen returns to the foreground.
        getReport();
        super.onResume();
    }
}
