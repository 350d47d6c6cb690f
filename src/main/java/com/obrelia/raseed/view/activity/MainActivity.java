/*
 * Main dashboard screen. onCreate builds the view models and views, loads the cached customer list
 * from shared preferences, and then refreshes it from the server; the list is kept in the static
 * Utilities.Customers. actions() then wires the throttled buttons to other screens. Every resume
 * reloads the dashboard totals and the last safe-account entries, so figures changed on other
 * screens show up when the user returns. All requests use the token read once in
 * initializeComponents.
 */
package com.obrelia.raseed.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding4.view.RxView;
import com.otaliastudios.autocomplete.Autocomplete;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.Entities.PhoneComponentsModel;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.Recycler.SafeAccountAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SafeAccountViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity {
    public static TextView mainTitleTv;
    SafeAccountViewModel safeAccountViewModel;
    SafeAccountAdapter safeAccountAdapter;
    RecyclerView safeAccountRecyclerView;
    RecyclerView.LayoutManager safeAccountLayoutManager;
    CustomerViewModel customerViewModel;
    LinearLayout noDataLinearLayout;
    LinearLayout endbalanceLinearLayout;
    MySharedPreference mySharedPreference;
    ApiLoginResponse token;
    TextView collectedTextView, supportTV, customersTextView, suppliersTextview, totalTextView, restTextView, storeTextview, appointCounterTv,purchase_textview, allReportsTv, collectDataBtn, salesTextview, appointmentButton, todayRestSaleBillsText, main_tutorialTv;
    TextView payTv, remender_count_textview;
    Utilities utilities;
    AppEventsLogger logger;
    CardView totalSaleCard, totalRestCard;
    private Menu mOptionsMenu;
    private MenuItem item;
    private Autocomplete mentionsAutocomplete;
    /**
     * Set in init from shared preferences and not read again here.
     */
    UserModel currentUserModel;
    /**
     * Last dashboard body received, kept by getDashboard.
     */
    DashboardModel dashboardModel;
    LottieAnimationView lottieAnimationView;
    Gson gson;
    AccountViewModel accountViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init must come first, because actions() subscribes to views that initializeComponents
        // looks up.
        init();
        actions();
        // Creates the logger that sendLogToFacebook needs, so the two must run in this order; the
        // event is logged again each time the activity is recreated.
        facebookInit();
        sendLogToFacebook();
    }

    public void facebookInit(){
        logger = AppEventsLogger.newLogger(this);
    }
    public void sendLogToFacebook(){
        logger.logEvent("OpenMainScreen");
    }


    @Override
    public void init() {
        super.init();
        initializeComponents();
        utilities = new Utilities(this);
        // Reads mySharedPreference, which initializeComponents has just created.
        currentUserModel = mySharedPreference.getUser();
        // Gson returns null when nothing is stored under the key, as on first launch. That case is
        // replaced with an empty list, so readers of Utilities.Customers get a list before the
        // network reply arrives.
        Utilities.Customers = getLocalCustomers(AppSharedPrefs.mCustomer);
        if (Utilities.Customers == null) {
            Utilities.Customers = new ArrayList<>();
        }
        // Asynchronous: the cached list stays in use until a reply with a body replaces it.
        getCustomers();
    }

    @Override
    public void actions() {
        super.actions();

        // throttleFirst lets only the first click in each one-second window through, so a double
        // tap opens one screen or drawer instead of two. Results are observed on the main thread,
        // where drawer and startActivity must run.
        RxView.clicks(menuImg).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> {
                            drawer.open();
                        }
                );

        RxView.clicks(payTv).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> {
                            startActivity(new Intent(this, PaySupplierActivity.class));
                        }
                );

        RxView.clicks(main_tutorialTv).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> {
                            utilities.openTutorial();

                        }
                );

        RxView.clicks(salesTextview).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> {
                            startActivity(new Intent(this, SaleBillAddActivity.class));
                        }
                );

        RxView.clicks(purchase_textview).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> {
                            startActivity(new Intent(this, PurchaseAddActivity.class));
                        }
                );

        RxView.clicks(storeTextview).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> {
                            startActivity(new Intent(this, StoreListActivity.class));
                        }
                );

        RxView.clicks(collectDataBtn).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> {
                            startActivity(new Intent(this, CollectActivity.class));
                        }
                );

        RxView.clicks(customersTextView).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> {
                            ActivityUtil.openCustomersActivity(this);
                        }
                );

        RxView.clicks(suppliersTextview).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> {
                            ActivityUtil.openSuppliersActivity(this);
                        }
                );

        RxView.clicks(appointmentButton).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> {
                            startActivity(new Intent(this, AppointmentActivity.class));
                        }
                );

        RxView.clicks(allReportsTv).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> {
                            startActivity(new Intent(this, ReportsActionActivity.class));
                        }
                );

        RxView.clicks(totalSaleCard).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> {
                            ActivityUtil.openSaleBillReportActivity(this);
                        }
                );

        RxView.clicks(totalRestCard).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> {
                            ActivityUtil.openPurchaseReportActivity(this);
                        }
                );

        RxView.clicks(supportTV).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> {
                            // On API levels below 23 the tap does nothing. The call uses country
                            // "EG", prefix "+2" and the support_phone string.
                            if (Build.VERSION.SDK_INT >= 23) {
                                Utilities.makeCall(new PhoneComponentsModel("EG", "+2", getString(R.string.support_phone)), this);
                            }
                        }
                );
    }

    private void initializeComponents() {
        // Providers scoped to this activity return the same view models after a configuration
        // change.
        customerViewModel = new ViewModelProvider(this).get(CustomerViewModel.class);
        safeAccountViewModel = new ViewModelProvider(this).get(SafeAccountViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        gson = new Gson();
        noDataLinearLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        totalTextView = (TextView) findViewById(R.id.total_tv);
        collectedTextView = (TextView) findViewById(R.id.collected_tv);
        salesTextview = (TextView) findViewById(R.id.sales_textview);
        purchase_textview = (TextView) findViewById(R.id.purchase_textview);
        storeTextview = (TextView) findViewById(R.id.store_textview);
        customersTextView = (TextView) findViewById(R.id.customers_textview);
        suppliersTextview = (TextView) findViewById(R.id.supplier_textview);
        restTextView = (TextView) findViewById(R.id.rest_tv);
        allReportsTv = (TextView) findViewById(R.id.report_textview);
        // Same view id as todayRestSaleBillsText below, so both fields refer to one TextView.
        appointCounterTv = (TextView) findViewById(R.id.todayRestSaleBills);
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lotie_layout);
        collectDataBtn = (TextView) findViewById(R.id.collect_textview);
        appointmentButton = (TextView) findViewById(R.id.remender_textview);
        endbalanceLinearLayout = (LinearLayout) findViewById(R.id.endbalance_data_layout);
        // Vertical, not reversed: items appear in the order the adapter receives them.
        safeAccountLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        safeAccountRecyclerView = (RecyclerView) findViewById(R.id.last_transactions_recycler);
        safeAccountRecyclerView.setLayoutManager(safeAccountLayoutManager);
        safeAccountAdapter = new SafeAccountAdapter(this);
        safeAccountRecyclerView.setAdapter(safeAccountAdapter);
        mySharedPreference = new MySharedPreference(this);
        // Read once here; getCustomers, getDashboard and fetchLast5SafeAccount all send this
        // token, so it must be set before any of them run.
        token = mySharedPreference.getToken();
        payTv = (TextView) findViewById(R.id.pay_textview);
        main_tutorialTv = (TextView) findViewById(R.id.main_tutorialTv);
        todayRestSaleBillsText = (TextView) findViewById(R.id.todayRestSaleBills);
        totalSaleCard = (CardView) findViewById(R.id.totalSalesCard);
        totalRestCard = (CardView) findViewById(R.id.totalRestCard);
        supportTV = (TextView) findViewById(R.id.support_tv);
        remender_count_textview = (TextView) findViewById(R.id.remender_count_textview);
    }

    /**
     * The loader hides only when a reply arrives with a non-null body. A null reply or a null body
     * leaves the animation showing. An empty body shows the no-data layout, and a non-empty one is
     * handed to the adapter and shows the list.
     */
    private void fetchLast5SafeAccount() {
        showLoading(true);
        safeAccountViewModel.getLast5(token.getFullToken()).observe(this, response -> {
            if (response != null) {
                if (response.getBody() != null) {
                    showLoading(false);
                    if (response.getBody().size() > 0) {
                        safeAccountAdapter.addNewItem(response.getBody());
                        showData(true);
                    } else {
                        showData(false);
                    }
                }
            }
        });
    }

    /**
     * The list layout and the no-data layout are kept mutually exclusive: one visible, the other
     * gone.
     */
    public void showData(boolean show) {
        if (show) {
            endbalanceLinearLayout.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);
        } else {
            endbalanceLinearLayout.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding the loader also hides both content layouts, so a caller must follow
     * showLoading(false) with showData to make either one visible.
     */
    public void showLoading(boolean show) {
        if (show) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);
            endbalanceLinearLayout.setVisibility(View.GONE);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.GONE);
            endbalanceLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null field leaves the previous text unchanged, and a null model changes nothing. The two
     * totals go through Utilities.formatDouble; the task count is shown as a plain integer string.
     */
    public void fillDashboardToView(DashboardModel dashboardModel) {

        if (dashboardModel != null) {
            if (dashboardModel.getTotalSaleBill() != null) {
                totalTextView.setText(Utilities.formatDouble(dashboardModel.getTotalSaleBill()));
            }
            if (dashboardModel.getTotalPurchase() != null) {
                restTextView.setText(Utilities.formatDouble(dashboardModel.getTotalPurchase()));
            }
            if (dashboardModel.getRestTasksCount() != null) {
                remender_count_textview.setText(dashboardModel.getRestTasksCount().toString());
            }

        }
    }

    private void getDashboard() {

        // Null replies and null bodies are ignored, and the views keep their earlier values.
        accountViewModel.getDashboard(token.getFullToken()).observe(this, response -> {
            if (response != null) {
                if (response.getBody() != null) {
                    dashboardModel = response.getBody();
                    fillDashboardToView(response.getBody());
                }
            }
        });
    }

    /**
     * Stores the reply as JSON under AppSharedPrefs.mCustomer, the key init reads back at the next
     * start, and also replaces Utilities.Customers in memory.
     */
    private void getCustomers() {

        customerViewModel.getCustomers(token.getFullToken()).observe(this, response -> {
            if (response != null) {
                if (response.getBody() != null) {
                    String customersJson = gson.toJson(response.getBody());
                    mySharedPreference.saveString(AppSharedPrefs.mCustomer, customersJson);
                    Utilities.Customers = response.getBody();
                }
            }
        });
    }

    public void openCustomerProfileActivity(CustomerModel customerModel) {
        Intent intent = new Intent(this, CustomerProfileActivity.class);
        // putExtra with a CustomerModel compiles only if the model is Serializable or Parcelable;
        // CustomerProfileActivity reads it under AppParameters.mSelectedCustomer.
        intent.putExtra(AppParameters.mSelectedCustomer, customerModel);
        startActivity(intent);
    }

    public List<CustomerModel> getLocalCustomers(String tag) {
        Gson gson = new Gson();
        String customersJson = mySharedPreference.getString(tag);
        // The TypeToken gives Gson the element type List<CustomerModel>, which a plain List.class
        // would lose to erasure. The result is null when no string is stored under the tag.
        return gson.fromJson(customersJson, new TypeToken<List<CustomerModel>>() {
        }.getType());

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDashboard();
        fetchLast5SafeAccount();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with BaseActivity's exitApp.
        exitApp(this);
    }
}
