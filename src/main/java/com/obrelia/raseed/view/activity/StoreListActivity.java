/*
 * Shows a paged, searchable and sortable product list with dashboard totals, and exports the
 * current search as a PDF report. Each search-text change, clear, sort confirmation and resume
 * runs getProducts. getProducts builds a ProductSearchModel from the search box and the orderBy
 * and orderByType fields, then swaps the observed LiveData for a new one. Layout visibility is
 * shared state: showLoading hides both content layouts, and showDataLayout or the rowsArrived
 * observer then picks one. The export goes through the storage permission check, and
 * onRequestPermissionsResult retries it once permission is granted.
 */
package com.obrelia.raseed.view.activity;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.ProductSearchModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.ProductPagingAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.ProductViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class StoreListActivity extends BaseActivity {
    TextView customer_name_txt, total_products_count, total_product_cost;

    ImageView closeSortDialogImg, sortImg, content_store_clear_search;
    EditText productSearchEt;
    Button addNewProductBtn,downloadReportBtn;
    LinearLayout noDataLinearLayout, dataLayout;
    RecyclerView productsRecyclerView;
    RadioGroup orderByRadioGroup, orderByTypeRadioGroup;
    LottieAnimationView lottieAnimationView;
    CardView customer_info_card;
    MySharedPreference mySharedPreference;
    ProductPagingAdapter productPagingAdapter;
    // Each page list arrives empty and its rows follow, so the data layout shows when they do.
    final RecyclerView.AdapterDataObserver rowsArrived = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            showDataLayout(true);
        }
    };
    ProductViewModel productViewModel;
    // The list of the latest search; an older one is no longer observed.
    LiveData<PagedList<ProductModel>> productsLiveData;
    TextView sortTextView;
    Button sortBtn, clearSortBtn;
    Dialog sortDialog;
    /**
     * Sort fields hold enum names and default to END_BALANCE ascending; only fillOrderValues
     * changes them, and every search and export reads them through getSearchModel.
     */
    String orderBy = ProductSearchModel.orderBy.END_BALANCE.name(),
            orderByType = ProductSearchModel.orderByType.ASC.name();
    public Utilities utilities;
    ApiLoginResponse token;
    private LinearLayoutManager mReportsLayoutManager;
    AccountViewModel accountViewModel;

    Date appointmentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        init();
        action();
        // Moving focus to the customer card keeps it off the search field on start; the keyboard
        // is then hidden.
        customer_info_card.requestFocus();
        Utilities.hideSoftKeyboard(this);
    }


    @Override
    public void init() {
        super.init();
        initializeComponents();
        // Both view models come from a provider scoped to this activity, so the same instances
        // come back after a configuration change.
        productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        // The shared static list is only created when absent, so items already put there are kept.
        if (Utilities.Products == null) {
            Utilities.Products = new ArrayList<>();
        }
    }

    private void initializeComponents() {
        dataLayout = findViewById(R.id.product_list_layout);
        productsRecyclerView = findViewById(R.id.product_list_recycler);
        mReportsLayoutManager = new LinearLayoutManager(this);
        productsRecyclerView.setLayoutManager(mReportsLayoutManager);
        productPagingAdapter = new ProductPagingAdapter(this);
        // rowsArrived is registered once for the adapter's lifetime; every search reuses this
        // adapter and only submits new lists to it.
        productPagingAdapter.registerAdapterDataObserver(rowsArrived);
        productsRecyclerView.setAdapter(productPagingAdapter);
        total_products_count = findViewById(R.id.total_products_count);
        total_product_cost = findViewById(R.id.total_product_cost);
        addNewProductBtn = findViewById(R.id.addNewCustomerBtn);
        mySharedPreference = new MySharedPreference(this);
        lottieAnimationView = findViewById(R.id.lotie_layout);
        noDataLinearLayout = findViewById(R.id.nodata_layout);
        productSearchEt = findViewById(R.id.store_list_product_search_et);

        content_store_clear_search = findViewById(R.id.content_store_clear_search);
        customer_name_txt = findViewById(R.id.customer_name_txt);
        customer_info_card = findViewById(R.id.customer_info_card);
        utilities = new Utilities(this);
        // The token is read once here; every request below takes getFullToken from this object.
        token = mySharedPreference.getToken();
        appointmentDate = new Date();
        sortImg = findViewById(R.id.sort_img);
        sortTextView = findViewById(R.id.sort_tv);

        // The sort dialog is built once and reused, so its radio buttons keep the last choice
        // between openings. Its views are looked up on the dialog because they live in its layout,
        // not the activity's.
        sortDialog = new Dialog(this);
        sortDialog.setContentView(R.layout.dialog_product_sort);
        sortDialog.setCancelable(true);
        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sortBtn = sortDialog.findViewById(R.id.sort_btn);
        clearSortBtn = sortDialog.findViewById(R.id.clear_sort_btn);

        orderByRadioGroup = sortDialog.findViewById(R.id.orderByRadioGroup);
        orderByTypeRadioGroup = sortDialog.findViewById(R.id.orderByTypeRadioGroup);
        closeSortDialogImg = sortDialog.findViewById(R.id.close_img);
        downloadReportBtn = findViewById(R.id.download_report_btn);


    }

    private void action() {
        super.actions();
        // throttleFirst keeps the first tap in each one-second window and drops the rest, so a
        // double tap opens one screen; the same guard is on every button below.
        RxView.clicks(addNewProductBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> ActivityUtil.openProduct(StoreListActivity.this, null));


        // Each edit, down to a single keystroke, starts a new search. Typing three letters runs
        // getProducts three times, and only the last LiveData stays observed.
        productSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                getProducts();
            }
        });

        RxView.clicks(content_store_clear_search).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    // setText fires afterTextChanged, which already searches with an empty key;
                    // the next line then runs the same search again.
                    productSearchEt.setText(null);
                    getProducts();
                });


        RxView.clicks(sortTextView).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> sortDialog.show());

        RxView.clicks(sortBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    // The dialog's radio buttons are read into the fields before getProducts
                    // builds the search model from them, so the new sort applies to this search.
                    sortDialog.dismiss();
                    fillOrderValues();
                    if (orderBy == null && orderByType == null) {
                        sortImg.setVisibility(View.GONE);
                    } else {
                        sortImg.setVisibility(View.VISIBLE);
                    }
                    getProducts();
                });


        RxView.clicks(closeSortDialogImg).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    sortDialog.dismiss();
                });


        // The export takes the same search model as the list, so the report follows the current
        // search text and sort.
        RxView.clicks(downloadReportBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    downloadWithPermission(getSearchModel());
                });


    }

    /**
     * Runs after the storage permission prompt, and only the first result is examined. An
     * interrupted request (no results) does nothing and a refusal says so. Once it is granted, the
     * export is retried with the current search text and sort.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;  // interrupted: nothing granted, nothing to say
        } else {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "لم يتم منح الصلاحية لحفظ الملف", Toast.LENGTH_SHORT).show();
            } else {
                downloadWithPermission(getSearchModel());
            }
        }
    }

    private void downloadWithPermission(ProductSearchModel productSearchModel) {
        // Downloads at once only when checkPermission returns true; otherwise the export waits for
        // onRequestPermissionsResult, which calls this method again after a grant.
        if (utilities.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Utilities.WRITE_EXTERNAL_STORAGE_CODE)) {
            downloadReportRequest(productSearchModel);

        }
    }

    private void downloadReportRequest(ProductSearchModel productSearchModel) {
        if (productSearchModel != null) {
            // The progress dialog is dismissed in the observer on every response, before its code
            // is examined. Only code 200 saves the body; any other code shows the server error
            // toast.
            utilities.showDialog();
            productViewModel.downloadProductsExport(token.getFullToken(), productSearchModel).observe(StoreListActivity.this, response -> {
                utilities.dismissDialog();
                if (response.getCode() == 200) {
                    if (saveFile(response.getResponseBody(),""))
                        Toast.makeText(StoreListActivity.this, "تم حفظ الملف بنجاح ", Toast.LENGTH_SHORT).show();

                    else
                        Toast.makeText(StoreListActivity.this, "لم يتم حفظ الملف  ", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(StoreListActivity.this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
            });
        }
    }

    private boolean saveFile(ResponseBody responseBody, String id) {
        // With the empty id passed by the export, the name is the fixed prefix, then the date text
        // from getDateFileSystem, then .pdf. The boolean from writeResponseBodyToDisk picks the
        // success or failure toast.
        String fileName = "تقرير المخزن: -" + id + Utilities.getDateFileSystem(new Date()) + ".pdf";
        return utilities.writeResponseBodyToDisk(responseBody, fileName);
    }

    /**
     * Reads both radio groups of the sort dialog. An id matching no branch, including -1 when
     * nothing is checked, leaves that field unchanged. For example, checking nameRadio with no
     * type checked gives NAME with the previous type, which is ASC by default.
     */
    private void fillOrderValues() {
        int orderByTypeRadioId = orderByTypeRadioGroup.getCheckedRadioButtonId();
        int orderByRadioId = orderByRadioGroup.getCheckedRadioButtonId();
        if (orderByTypeRadioId == R.id.orderByAscRadio) {
            orderByType = ProductSearchModel.orderByType.ASC.name();
        } else if (orderByTypeRadioId == R.id.orderByDescRadio) {
            orderByType = ProductSearchModel.orderByType.DESC.name();
        }

        if (orderByRadioId == R.id.nameRadio) {
            orderBy = ProductSearchModel.orderBy.NAME.name();
        } else if (orderByRadioId == R.id.totalQuantityRadio) {
            orderBy = ProductSearchModel.orderBy.END_BALANCE.name();
        }
    }

    private void getDashboard() {
        // A null response or body leaves the totals showing whatever they held before.
        accountViewModel.getDashboardProducts(token.getFullToken()).observe(this, response -> {
            if (response != null && response.getBody() != null) {
                fillDashBoard(response.getBody());
            }
        });
    }

    public ProductSearchModel getSearchModel() {
        // A new model is built on each call. The key is set only for non-empty text and is trimmed
        // after that check, so ' milk ' gives the key 'milk', and text of only spaces sets an
        // empty key rather than none.
        ProductSearchModel searchModel = new ProductSearchModel();
        if (productSearchEt.getText().toString() != null && !productSearchEt.getText().toString().isEmpty()) {
            try {
                searchModel.setSearchKey(productSearchEt.getText().toString().trim());
            } catch (NumberFormatException e) {
            }
        }
        searchModel.setOrderBy(orderBy);
        searchModel.setOrderByType(orderByType);
        return searchModel;
    }


    private void getProducts() {
        // Loading hides both content layouts until the observer below picks one.
        showLoading(true);
        // The previous search's LiveData is dropped first, so a late result for old text cannot
        // replace the list of the current search.
        if (productsLiveData != null)
            productsLiveData.removeObservers(this);
        productsLiveData = productViewModel.search(token.getFullToken(), getSearchModel());
        productsLiveData.observe(this, pagedList -> {
            // A null list still ends loading below, but then leaves both content layouts hidden.
            if (pagedList != null && pagedList.size() >= 0) {
                productPagingAdapter.submitList(pagedList);

                // A list with zero items counts as no data until rowsArrived sees its rows.
                showDataLayout(pagedList.size() > 0);
            }

            showLoading(false);
        });
    }


    private void fillDashBoard(DashboardModel dash) {
        if (dash != null) {
            utilities.setComponentValue(total_products_count, Utilities.formatDouble(dash.getTotalProducts()), 0d);
            utilities.setComponentValue(total_product_cost, Utilities.formatDouble(dash.getTotalProductsValue()), 0d);
        }
    }

    /**
     * Exactly one of the two content layouts is visible after each call; the loading animation is
     * left untouched.
     */
    public void showDataLayout(boolean hasData) {
        if (hasData) {
            noDataLinearLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        } else {
            dataLayout.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loading hides both content layouts. Ending it leaves the one that showDataLayout chose.
     */
    public void showLoading(boolean show) {
        if (show) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // This also runs right after onCreate, so the first load of totals and products happens
        // here. Returning from another screen, such as the product screen, refreshes both.
        getDashboard();
        getProducts();
        super.onResume();
    }
}
