/*
 * Shows one supplier's profile: the name, the opening balance, purchase totals from a dashboard
 * request, and a paged list of the supplier's account entries, with buttons to call, text, pay,
 * add a purchase or open a report. The supplier arrives as a serializable intent extra in init.
 * fetchSupplierData then fills the header and starts both requests through view models, and their
 * LiveData results update the views while the activity is alive. onResume runs fetchSupplierData
 * again, so totals and entries reload whenever the screen comes back to the front. Call and SMS go
 * through checkPermission; when the permission is missing, the action runs later from
 * onRequestPermissionsResult once it is granted.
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SupplierAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.SupplierProfileAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SupplierAccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SupplierViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SupplierProfileActivity extends BaseActivity {
    /**
     * Holds values for the bill, shared preferences, the JSON converter and the appointment date;
     * this class only creates some of them and never reads any of them.
     */
    SaleBillModel currentSaleBillModel;
    SupplierAccountViewModel supplierAccountViewModel;
    AccountViewModel accountViewModel;
    /**
     * Login response read once from shared preferences; getFullToken() on it is sent with every
     * dashboard and account request, so it must be non-null by then.
     */
    ApiLoginResponse token;
    MySharedPreference mySharedPreference;
    private LinearLayoutManager mReportsLayoutManager;
    SupplierViewModel supplierViewModel;
    /**
     * Request codes for the two permission prompts; they must differ so onRequestPermissionsResult
     * can tell which action to resume.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;
    private static final int SEND_SMS_PERMISSION_CODE = 101;
    public Utilities utilities;
    TextView supplier_name_txt;
    /**
     * The supplier this screen shows, taken from the intent; pay and purchase screens and the
     * report get the same object as their extra.
     */
    SupplierModel currentSupplierModel;
    LinearLayout dataLayout;
    ImageView call_img, chat_img;
    TextView open_balance_tv, totalTextView, collectedTextView, restTextView;

    LinearLayout noDataLinearLayout;

    RecyclerView supplierAccountsRecyclerView;
    SupplierProfileAdapter supplierProfileAdapter;
    Gson gson;
    Button collectBtn, open_report, salesBtn;
    Date appointmentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_profile);
        // init must run before action, because the click streams subscribe to views that
        // initializeComponents looks up.
        init();
        action();
    }

    @Override
    public void init() {
        super.init();
        initializeComponents();
        Intent intent = getIntent();

        if (intent != null) {
            // Reads the extra under the same key that openPaySupplierActivity and
            // openPurchaseAddActivity use when they pass a supplier on.
            currentSupplierModel = (SupplierModel) intent.getSerializableExtra(AppParameters.mSelectedSupplier);
        }
        // fetchSupplierData calls getName on the model directly, so the screen needs the supplier
        // extra to be present.
        fetchSupplierData(currentSupplierModel);

        // Creates the shared static supplier list only when it is absent, so a list that already
        // exists is kept.
        if (Utilities.Suppliers == null) {
            Utilities.Suppliers = new ArrayList<>();
        }
    }

    private void initializeComponents() {
        dataLayout = findViewById(R.id.endbalance_data_layout);

        supplierAccountsRecyclerView = findViewById(R.id.supplierAccountsRecycler);
        mReportsLayoutManager = new LinearLayoutManager(this);
        // The adapter is attached empty; getSupplierAccounts later hands it paged lists through
        // submitList.
        supplierProfileAdapter = new SupplierProfileAdapter(this);
        supplierAccountsRecyclerView.setLayoutManager(mReportsLayoutManager);
        supplierAccountsRecyclerView.setAdapter(supplierProfileAdapter);

        totalTextView = findViewById(R.id.total_tv);
        collectedTextView = findViewById(R.id.collected_tv);
        restTextView = findViewById(R.id.rest_tv);
        collectBtn = findViewById(R.id.supplier_profile_collect_btn);
        open_report = findViewById(R.id.open_report);
        salesBtn = findViewById(R.id.supplier_profile_sale_btn);

        // Each view model is scoped to this activity, so they survive configuration changes and
        // are cleared when the activity finishes.
        supplierViewModel = new ViewModelProvider(this).get(SupplierViewModel.class);
        supplierAccountViewModel = new ViewModelProvider(this).get(SupplierAccountViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);

        mySharedPreference = new MySharedPreference(this);
        noDataLinearLayout = findViewById(R.id.nodata_layout);
        chat_img = findViewById(R.id.chat_img);
        call_img = findViewById(R.id.call_img);
        supplier_name_txt = findViewById(R.id.supplier_name_txt);
        open_balance_tv = findViewById(R.id.open_balance_tv);
        utilities = new Utilities(this);

        gson = new Gson();
        token = mySharedPreference.getToken();
        appointmentDate = new Date();
    }

    private void action() {
        super.actions();
        // throttleFirst passes the first tap and drops the others for one second, so taps at 0 ms
        // and 400 ms start only one action. Like the call handler below, it reads
        // currentSupplierModel without a null check and acts only when the phone is non-empty.
        RxView.clicks(chat_img).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            if (currentSupplierModel.getPhone() != null && !currentSupplierModel.getPhone().isEmpty()) {
                sendSmsWithPermission();
            }
        });

        RxView.clicks(call_img).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            if (currentSupplierModel.getPhone() != null && !currentSupplierModel.getPhone().isEmpty()) {
                callPhoneWithPermission();
            }
        });
        // The pay, purchase and report buttons check only that a supplier is loaded, not its
        // phone.
        RxView.clicks(collectBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            if (currentSupplierModel != null) {
                openPaySupplierActivity(currentSupplierModel);
            }
        });


        RxView.clicks(salesBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            if (currentSupplierModel != null) {
                openPurchaseAddActivity(currentSupplierModel);
            }
        });

        RxView.clicks(open_report).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            if (currentSupplierModel != null) {
                ActivityUtil.openSupplierAccountReportActivity(this, currentSupplierModel);
            }
        });
    }


    /**
     * Passes the supplier to the next screen under the key that init reads.
     */
    public void openPaySupplierActivity(SupplierModel supplierModel) {
        Intent intent = new Intent(this, PaySupplierActivity.class);
        intent.putExtra(AppParameters.mSelectedSupplier, supplierModel);
        startActivity(intent);
    }
    public void openPurchaseAddActivity(SupplierModel supplierModel) {
        Intent intent = new Intent(this, PurchaseAddActivity.class);
        intent.putExtra(AppParameters.mSelectedSupplier, supplierModel);
        startActivity(intent);
    }

    /**
     * Nothing is requested when the model is null; a response with a null body leaves the current
     * totals as they are.
     */
    private void getDashboard(SupplierModel supplierModel) {
        if (supplierModel != null) {
            // observe is tied to this activity's lifecycle, so the callback stops once the
            // activity is destroyed.
            accountViewModel.getDashboardSupplier(token.getFullToken(), supplierModel.getId()).observe(this, apiDashboardResponse -> {
                if (apiDashboardResponse != null && apiDashboardResponse.getBody() != null) {
                    fillDashBoard(apiDashboardResponse.getBody());
                }
            });
        }
    }

    private void getSupplierAccounts(SupplierModel supplierModel) {
        if (supplierModel != null) {

            Utilities.hideKeyBoardFromView(this);
            showLoading(true);
            // The search model carries the whole supplier plus a descending-order flag; the view
            // model turns it into a paged source.
            SupplierAccountRequestSearchModel supplierAccountRequestSearchModel = new SupplierAccountRequestSearchModel();
            supplierAccountRequestSearchModel.setSupplierModel(supplierModel);

            supplierAccountRequestSearchModel.setOrderDesc(true);

            supplierAccountViewModel.getSupplierAccounts(token.getFullToken(), supplierAccountRequestSearchModel).observe(this, pagedList -> {
                // A non-null paged list replaces the adapter's current list; submitList compares
                // the old and new lists to update the rows.
                if (pagedList != null) {
                    showLoading(false);
                    supplierProfileAdapter.submitList(pagedList);
                    showDataLayout(true);
                } else {
                    showDataLayout(false);
                }
            });


        }
    }

    public void showLoading(boolean show) {
    }

    public void showDataLayout(boolean show) {
    }

    /**
     * Fills name and opening balance at once from the local model, then starts the dashboard and
     * account requests. It runs from init and from onResume.
     */
    private void fetchSupplierData(SupplierModel supplierModel) {
        supplier_name_txt.setText(supplierModel.getName());
        // The opening balance is formatted with Utilities.formatDouble before it goes to
        // setComponentValue, which also gets "0.0".
        utilities.setComponentValue(open_balance_tv, Utilities.formatDouble(supplierModel.getOpenBalance()), "0.0");
        getDashboard(supplierModel);
        getSupplierAccounts(supplierModel);
    }

    /**
     * Each total is written only when its value is non-null, so a missing figure keeps whatever
     * the view showed before.
     */
    private void fillDashBoard(DashboardModel dashboardModel) {
        if (dashboardModel != null) {
            if (dashboardModel.getTotalPurchase() != null) {
                totalTextView.setText(Utilities.formatDouble(dashboardModel.getTotalPurchase()));
            }
            if (dashboardModel.getTotalRestPurchase() != null) {
                restTextView.setText(Utilities.formatDouble(dashboardModel.getTotalRestPurchase()));
            }

            if (dashboardModel.getTotalPaidPurchase() != null) {
                collectedTextView.setText(Utilities.formatDouble(dashboardModel.getTotalPaidPurchase()));
            }

        } else {

            // A null model shows "-" in all three totals.
            totalTextView.setText("-");
            restTextView.setText("-");
            collectedTextView.setText("-");
        }
    }

    /**
     * Starts the call through Utilities; with no supplier or no phone it does nothing.
     */
    public void callPhone() {
        if (currentSupplierModel != null) {
            if (currentSupplierModel.getPhone() != null) {
                utilities.call(currentSupplierModel.getPhone());
            }
        }
    }

    public void sendSms() {
        if (currentSupplierModel != null) {
            if (currentSupplierModel.getPhone() != null) {
                utilities.openMessage(currentSupplierModel.getPhone());
            }
        }
    }

    /**
     * Calls right away only when the permission is already held; otherwise checkPermission starts
     * the prompt and callPhone waits for its result.
     */
    public void callPhoneWithPermission() {
        if (checkPermission(Manifest.permission.CALL_PHONE, CALL_PHONE_PERMISSION_CODE)) {
            callPhone();
        }
    }

    /**
     * Same flow as callPhoneWithPermission, for SMS with its own request code.
     */
    public void sendSmsWithPermission() {
        if (checkPermission(Manifest.permission.SEND_SMS, SEND_SMS_PERMISSION_CODE)) {
            sendSms();
        }
    }

    // Asks for the permission when it is denied; returns true only if it is already granted.
    public boolean checkPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(SupplierProfileActivity.this, permission) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is matched to its action by request code; with codes 100 and 101, only one of
        // the two branches runs per result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SEND_SMS_PERMISSION_CODE) {
            // grantResults can be empty when the prompt is interrupted, so its length is checked
            // before reading the first entry. A grant shows a toast and then runs the action that
            // was waiting.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(SupplierProfileActivity.this, "SEND SMS Permission Granted", Toast.LENGTH_SHORT).show();
                sendSms();
            } else {
                Toast.makeText(SupplierProfileActivity.this, "SEND SMS Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == CALL_PHONE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(SupplierProfileActivity.this, "CALL PHONE Permission Granted", Toast.LENGTH_SHORT).show();
                callPhone();
            } else {
                Toast.makeText(SupplierProfileActivity.this, "CALL PHONE Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after init on first start as well, and again each time the user returns, for
        // example from the pay or purchase screen.
        fetchSupplierData(currentSupplierModel);
    }
}
