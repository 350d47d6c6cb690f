/*
 * Shows one selected customer's reminder screen: name, sale, paid and remaining totals, a paged
 * list of the customer's accounts, and buttons to message, call, collect or add a sale. onCreate
 * runs init, which wires views and view models, reads the customer from the launching intent and
 * starts both loads, then action, which binds the click handlers. The dashboard and account
 * requests each use the stored token and the customer's id or model, and their results are
 * observed with this activity as lifecycle owner. The collect and sale buttons pass the same
 * customer on to the next screen.
 */
package com.obrelia.raseed.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.ReminderAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerAccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ReminderActivity extends BaseActivity {
    ImageView menuImg, chat_img, call_img;

    TextView customer_name_txt;
    LinearLayout dataLayout;
    public Utilities utilities;
    RecyclerView customerAccountsRecyclerView;
    private LinearLayoutManager mCustomerAccountsLayoutManager;
    ReminderAdapter reminderAdapter;

    TextView totalTextView;
    TextView collectedTextView;
    TextView restTextView;
    /**
     * Set only from the launching intent's extra; every load and button handler reads it.
     */
    CustomerModel currentCustomerModel;
    Button collectBtn;
    Button salesBtn;
    LinearLayout noDataLinearLayout;
    Gson gson;
    /**
     * Read once from shared preferences in initializeComponents; its full token is the first
     * argument of each view model request.
     */
    ApiLoginResponse token;
    MySharedPreference mySharedPreference;
    CustomerViewModel customerViewModel;
    CustomerAccountViewModel customerAccountViewModel;
    AccountViewModel accountViewModel;
    /**
     * Request code sent with the SMS permission request so the result can be matched to it.
     */
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 0;
    Date appointmentDate;

    /**
     * init must finish before action, because action subscribes to views that init looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        init();
        action();
    }


    @Override
    public void init() {
        super.init();
        initializeComponents();
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Stays null if the intent has no serialized customer under this key.
            currentCustomerModel = (CustomerModel) mIntent.getSerializableExtra(AppParameters.mSelectedCustomer);
        }
        // Runs after initializeComponents because it writes to customer_name_txt and uses the view
        // models and token set there.
        fetchCustomerData(currentCustomerModel);
        // Creates the shared static customer list on first use so later code can add to it without
        // a null check.
        if (Utilities.Customers == null)
            Utilities.Customers = new ArrayList<>();
    }

    private void initializeComponents() {
        dataLayout = findViewById(R.id.endbalance_data_layout);
        customerAccountsRecyclerView = findViewById(R.id.customerAccountsRecycler);
        mCustomerAccountsLayoutManager = new LinearLayoutManager(this);
        reminderAdapter = new ReminderAdapter(this);
        customerAccountsRecyclerView.setLayoutManager(mCustomerAccountsLayoutManager);
        customerAccountsRecyclerView.setAdapter(reminderAdapter);
        totalTextView = findViewById(R.id.total_tv);
        collectedTextView = findViewById(R.id.collected_tv);
        restTextView = findViewById(R.id.rest_tv);
        collectBtn = findViewById(R.id.customer_profile_collect_btn);
        salesBtn = findViewById(R.id.customer_profile_sale_btn);
        // Each view model comes from a ViewModelProvider scoped to this activity, so it survives
        // configuration changes.
        customerViewModel = new ViewModelProvider(this).get(CustomerViewModel.class);
        customerAccountViewModel =  new ViewModelProvider(this).get(CustomerAccountViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        mySharedPreference = new MySharedPreference(this);
        noDataLinearLayout = findViewById(R.id.nodata_layout);
        menuImg = findViewById(R.id.menuBTN);
        chat_img = findViewById(R.id.chat_img);
        call_img = findViewById(R.id.call_img);
        customer_name_txt = findViewById(R.id.customer_name_txt);
        utilities = new Utilities(this);
        gson = new Gson();
        token = mySharedPreference.getToken();
        appointmentDate = new Date();
    }


    /**
     * Every handler uses throttleFirst, so only the first click in each one-second window passes;
     * tapping collect twice within half a second opens one CollectActivity.
     */
    @SuppressLint("CheckResult")
    public void action() {
        super.actions();

        RxView.clicks(chat_img).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            // Nothing happens for a null or empty phone number.
            if (currentCustomerModel.getPhone() != null && !currentCustomerModel.getPhone().isEmpty()) {
                // The permission is requested only when it isn't granted and no rationale should
                // be shown; when a rationale is due, no request is made here.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.SEND_SMS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.SEND_SMS)) {
                        // No explanation needed, we can request the permission.

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.SEND_SMS},
                                MY_PERMISSIONS_REQUEST_SEND_SMS);

                    }

                }
                // Called right after the check, whether or not a request was just shown.
                utilities.openMessage(currentCustomerModel.getPhone());
            }
        });

        RxView.clicks(call_img).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            if (currentCustomerModel.getPhone() != null && !currentCustomerModel.getPhone().isEmpty())
                utilities.call(currentCustomerModel.getPhone());
        });

        // The collect and sale buttons forward the current customer only when one was received.
        RxView.clicks(collectBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            if (currentCustomerModel != null)
                openCollectActivity(currentCustomerModel);
        });
        RxView.clicks(salesBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            if (currentCustomerModel != null)
                openAddSellingActivity(currentCustomerModel);
        });
    }

    /**
     * The customer travels under the same extra key this activity reads, so the next screen finds
     * it the same way.
     */
    public void openCollectActivity(CustomerModel customerModel) {
        Intent intent = new Intent(this, CollectActivity.class);
        intent.putExtra(AppParameters.mSelectedCustomer, customerModel);
        startActivity(intent);
    }

    public void openAddSellingActivity(CustomerModel customerModel) {
        Intent intent = new Intent(this, SaleBillAddActivity.class);
        intent.putExtra(AppParameters.mSelectedCustomer, customerModel);
        startActivity(intent);
    }

    /**
     * Does nothing for a null customer; otherwise asks for that customer's totals by id.
     */
    private void getDashboard(CustomerModel customerModel) {
        if (customerModel != null) {
            accountViewModel.getDashboardCustomer(token.getFullToken(), customerModel.getId()).observe(this, response -> {
                // fillDashBoard runs only when both the response and its body exist, so a failed
                // response leaves the totals as they were.
                if (response != null) {
                if (response.getBody() != null)
                        fillDashBoard(response.getBody());
                }
            });
        }
    }

    /**
     * Hides the keyboard and calls showLoading before requesting, and each list the view model
     * emits replaces the adapter's contents through submitList.
     */
    private void getCustomerAccounts(CustomerModel customerModel) {
        if (customerModel != null) {
            Utilities.hideKeyBoardFromView(this);
            showLoading(true);
            CustomerAccountRequestSearchModel customerAccountRequestSearchModel =
                    new CustomerAccountRequestSearchModel();
            customerAccountRequestSearchModel.setCustomerModel(customerModel);
            // Asks for the customer's accounts in descending order.
            customerAccountRequestSearchModel.setOrderDesc(true);
            customerAccountViewModel.getCustomerAccounts(token.getFullToken(), customerAccountRequestSearchModel)
                    .observe(this, reminderAdapter::submitList);
        }
    }


    /**
     * Sets the name first, then starts the dashboard and account loads, which run independently.
     */
    private void fetchCustomerData(CustomerModel customerModel) {
        customer_name_txt.setText(customerModel.getName());

        getDashboard(customerModel);
        getCustomerAccounts(customerModel);
    }


    /**
     * Each total is formatted only when its value is present; a missing value keeps the text
     * already shown.
     */
    private void fillDashBoard(DashboardModel dashboardModel) {
        if (dashboardModel != null) {
            if (dashboardModel.getTotalSaleBill() != null) {
                totalTextView.setText(Utilities.formatDouble(dashboardModel.getTotalSaleBill()));
            }
            if (dashboardModel.getTotalRest() != null) {
                restTextView.setText(Utilities.formatDouble(dashboardModel.getTotalRest()));
            }
            if (dashboardModel.getTotalPaid() != null) {
                collectedTextView.setText(Utilities.formatDouble(dashboardModel.getTotalPaid()));
            }
        } else {
            // A null model shows a dash in all three totals.
            totalTextView.setText("-");
            restTextView.setText("-");
            collectedTextView.setText("-");
        }
    }

    public void showDataLayout(boolean show) {
    }

    public void showLoading(boolean show) {
    }

}
