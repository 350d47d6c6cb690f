/*
 * Customer profile screen: it shows the selected customer's name and opening balance, sale, paid
 * and rest totals from a dashboard request, and a list of the customer's account entries. It also
 * has buttons to collect, add a sale, open a report, call or send a message. The customer comes
 * from an Intent extra in init. onResume loads the name, balance, totals and entry list each time
 * the screen comes to the foreground, so they are fetched again on every return from the screens
 * it opens. Drawer views inherited from BaseActivity are assigned here before super.actions wires
 * them. Call and message actions go through checkPermission, which requests the runtime permission
 * when it is missing. onRequestPermissionsResult then matches the request code and performs the
 * action after a grant.
 */
package com.obrelia.raseed.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.CustomerProfileAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerAccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CustomerProfileActivity extends BaseActivity {

    /**
     * The two request codes are distinct so onRequestPermissionsResult can tell which action to
     * carry out after the user answers.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;
    private static final int SEND_SMS_PERMISSION_CODE = 101;
    RecyclerView customerAccountsRecyclerView;
    private LinearLayoutManager customerAccountsLayoutManager;
    CustomerProfileAdapter customerProfileAdapter;
    AccountViewModel accountViewModel;
    CustomerViewModel customerViewModel;
    CustomerAccountViewModel customerAccountViewModel;
    MySharedPreference mySharedPreference;
    Gson gson;
    /**
     * Set once in init from the Intent extra; read by the click handlers and by onResume.
     */
    CustomerModel currentCustomerModel;
    Date appointmentDate;
    public Utilities utilities;
    ApiLoginResponse token;
    TextView totalTextView, collectedTextView, restTextView, customer_name_txt, open_balance_tv;
    LinearLayout noDataLinearLayout, dataLayout;
    ImageView menuImg, chat_img, call_img;
    Button collectBtn, salesBtn, open_report;
    SaleBillModel currentSaleBillModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_profile);

        // init must run before action, because action subscribes to views that
        // initializeComponents assigns.
        init();
        action();

    }

    /**
     * Runs the BaseActivity setup first, then looks up this screen's views and reads the selected
     * customer.
     */
    @Override
    public void init() {
        super.init();
        initializeComponents();

        Intent intent = getIntent();
        if (null != intent) { //Null Checking
            currentCustomerModel = (CustomerModel) intent.getSerializableExtra(AppParameters.mSelectedCustomer);
        }
        // Makes sure the static Utilities.Customers list is not null; an existing list is kept
        // with its contents.
        if (Utilities.Customers == null) {
            Utilities.Customers = new ArrayList<>();
        }
    }

    /**
     * Besides this screen's own views, it assigns the inherited drawer, title, logout, share and
     * about views; super.actions in action depends on them being set first. The view models come
     * from ViewModelProvider(this), so they are tied to this activity's scope.
     */
    private void initializeComponents() {
        dataLayout = findViewById(R.id.endbalance_data_layout);
        customerAccountsRecyclerView = findViewById(R.id.customerAccountsRecycler);
        customerAccountsLayoutManager = new LinearLayoutManager(this);
        customerProfileAdapter = new CustomerProfileAdapter(this);
        // The layout manager and adapter are attached here, before any list is submitted from
        // getCustomerAccounts.
        customerAccountsRecyclerView.setLayoutManager(customerAccountsLayoutManager);
        customerAccountsRecyclerView.setAdapter(customerProfileAdapter);
        totalTextView = findViewById(R.id.total_tv);
        collectedTextView = findViewById(R.id.collected_tv);
        restTextView = findViewById(R.id.rest_tv);

        collectBtn = findViewById(R.id.customer_profile_collect_btn);
        salesBtn = findViewById(R.id.customer_profile_sale_btn);
        customerViewModel = new ViewModelProvider(this).get(CustomerViewModel.class);
        customerAccountViewModel = new ViewModelProvider(this).get(CustomerAccountViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        mySharedPreference = new MySharedPreference(this);
        noDataLinearLayout = findViewById(R.id.nodata_layout);

        menuImg = findViewById(R.id.menuBTN);
        chat_img = findViewById(R.id.chat_img);
        call_img = findViewById(R.id.call_img);
        open_report = findViewById(R.id.open_report);
        mainTitleTv = findViewById(R.id.titleToolbarTV);
        drawer = findViewById(R.id.drawer_layout);
        logOutTV = findViewById(R.id.logout_tv);
        shareTv = findViewById(R.id.share_app_tv);
        aboutTv = findViewById(R.id.about_tv);
        customer_name_txt = findViewById(R.id.customer_name_txt);
        open_balance_tv = findViewById(R.id.open_balance_tv);

        utilities = new Utilities(this);
        gson = new Gson();
        token = mySharedPreference.getToken();
        appointmentDate = new Date();
    }

    /**
     * Base actions are wired first. Every click stream then uses throttleFirst, so only the first
     * tap in any one-second window is handled, for example the second tap of a quick double tap on
     * the call icon.
     */
    private void action() {
        super.actions();
        RxView.clicks(menuImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> drawer.open());

        RxView.clicks(shareTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> utilities.shareMyApp());

        RxView.clicks(logOutTV)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // The drawer is closed before the logout helper runs.
                    drawer.close();
                    Utilities.LogOut(this);
                });
        RxView.clicks(aboutTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> startActivity(new Intent(this, AboutActivity.class)));

        RxView.clicks(chat_img)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // A null or empty phone number makes the tap do nothing; only a usable number
                    // goes on to the permission check.
                    if (currentCustomerModel.getPhone() != null && !currentCustomerModel.getPhone().isEmpty()) {
                        sendSmsWithPermission();
                    }

                });

        RxView.clicks(call_img)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    if (currentCustomerModel.getPhone() != null && !currentCustomerModel.getPhone().isEmpty()) {
                        callPhoneWithPermission();
                    }
                });

        RxView.clicks(open_report)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // Each navigation button passes the current customer to the opened screen and
                    // does nothing while no customer was received.
                    if (currentCustomerModel != null) {
                        ActivityUtil.openCustomerAccountReportActivity(CustomerProfileActivity.this, currentCustomerModel);
                    }

                });

        RxView.clicks(collectBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    if (currentCustomerModel != null) {
                        ActivityUtil.openCollectActivity(CustomerProfileActivity.this, currentCustomerModel);
                    }

                });

        RxView.clicks(salesBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    if (currentCustomerModel != null) {
                        ActivityUtil.openAddSellingActivity(CustomerProfileActivity.this, currentCustomerModel);
                    }

                });

    }

    /**
     * Fetches the per-customer totals by id. A null response or body leaves the previous totals on
     * screen, so fillDashBoard is only reached here with a non-null model.
     */
    private void getDashboard(CustomerModel customerModel) {

        if (customerModel != null) {
            accountViewModel.getDashboardCustomer(
                    token.getFullToken(), customerModel.getId()
            ).observe(this, apiDashboardResponse -> {
                if (apiDashboardResponse != null && apiDashboardResponse.getBody() != null) {
                    fillDashBoard(apiDashboardResponse.getBody());
                }
            });
        }
    }

    /**
     * Builds a search for this customer's entries in descending order. It hides the keyboard and
     * calls showLoading(true) before the request. A non-null list is submitted to the adapter and
     * showDataLayout(true) is called; a null result calls showDataLayout(false) instead.
     */
    private void getCustomerAccounts(CustomerModel customerModel) {

        if (customerModel != null) {

            Utilities.hideKeyBoardFromView(this);
            showLoading(true);
            CustomerAccountRequestSearchModel customerAccountRequestSearchModel = new CustomerAccountRequestSearchModel();
            customerAccountRequestSearchModel.setCustomerModel(customerModel);
            customerAccountRequestSearchModel.setOrderDesc(true);
            customerAccountViewModel.getCustomerAccounts(
                    token.getFullToken(), customerAccountRequestSearchModel
            ).observe(this, customerAccounts -> {
                if (customerAccounts != null) {
                    showLoading(false);
                    customerProfileAdapter.submitList(customerAccounts);
                    showDataLayout(true);
                } else {
                    showDataLayout(false);
                }
            });
        }
    }


    public void showDataLayout(boolean show) {
    }

    public void showLoading(boolean show) {
    }

    /**
     * Needs a non-null customer, because the name is read before the null checks inside the two
     * request methods. The opening balance is formatted, and "0.0" is passed to setComponentValue
     * as its fallback. The dashboard and the entry list are then requested independently.
     */
    private void fetchCustomerData(CustomerModel customerModel) {
        customer_name_txt.setText(customerModel.getName());
        utilities.setComponentValue(open_balance_tv, Utilities.formatDouble(customerModel.getOpenBalance()), "0.0");
        getDashboard(customerModel);
        getCustomerAccounts(customerModel);
    }

    /**
     * Each total is replaced only when its value is non-null, so a missing field keeps the earlier
     * text. A null model sets all three views to "-".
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
            totalTextView.setText("-");
            restTextView.setText("-");
            collectedTextView.setText("-");
        }
    }

    /**
     * Also called directly from onRequestPermissionsResult after a grant, so it repeats the
     * customer and phone checks itself.
     */
    public void callPhone() {
        if (currentCustomerModel != null && currentCustomerModel.getPhone() != null) {
            utilities.call(currentCustomerModel.getPhone());
        }
    }

    public void sendSms() {
        if (currentCustomerModel != null && currentCustomerModel.getPhone() != null) {

            utilities.openMessage(currentCustomerModel.getPhone());
        }
    }


    public void callPhoneWithPermission() {
        if (checkPermission(Manifest.permission.CALL_PHONE, CALL_PHONE_PERMISSION_CODE)) {
            callPhone();
        }
    }

    public void sendSmsWithPermission() {
        if (checkPermission(Manifest.permission.SEND_SMS, SEND_SMS_PERMISSION_CODE)) {
            sendSms();
        }
    }


    /**
     * Returns true when the permission is already held. When it is not, it requests it and returns
     * false, and the caller's action then runs from onRequestPermissionsResult. Example: the first
     * tap on call_img without the permission requests CALL_PHONE with code 100; a grant then
     * reaches the code-100 branch, which calls callPhone.
     */
    public boolean checkPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {

            // Requesting the permission
            ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
            return false;
        }else  {
            return true;
        }
    }

    /**
     * Two separate code checks pick the action to carry out. An empty grantResults array, as when
     * the request is interrupted, falls into the denied branch and shows the denied message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == SEND_SMS_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(CustomerProfileActivity.this, "SEND SMS Permission Granted", Toast.LENGTH_SHORT).show();
                sendSms();
            } else {
                Toast.makeText(CustomerProfileActivity.this, "SEND SMS Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == CALL_PHONE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(CustomerProfileActivity.this, "CALL PHONE Permission Granted", Toast.LENGTH_SHORT).show();
                callPhone();
            } else {
                Toast.makeText(CustomerProfileActivity.this, "CALL PHONE Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * onResume follows onCreate and every return to the foreground, so the name, balance, totals
     * and entry list are loaded again each time. Each call also adds new LiveData observers for
     * this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchCustomerData(currentCustomerModel);
    }
}
