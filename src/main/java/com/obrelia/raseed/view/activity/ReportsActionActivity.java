/*
 * A reports menu screen: six text items and four cards each open a report or list screen, and four
 * of the text views show totals fetched from the server. onCreate sets the layout, then init looks
 * up the views, reads the stored token and gets the AccountViewModel, and only then does action
 * bind the click streams to those views. getDashboard needs the token and the view model, and it
 * runs from onResume, which Android always calls after onCreate. Each response writes its non-null
 * totals into the four total views through fillDashboardToView.
 */
package com.obrelia.raseed.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ReportsActionActivity extends BaseActivity {

    /**
     * Of these, the four endbalance and store_Value views only display totals filled by
     * fillDashboardToView; the other six are tap targets wired in action.
     */
    TextView safe_account_tv, product_report_tv, purchase_report_tv, salebill_report_tv, customer_account_tv, supplier_account_tv,
            reports_actions_customer_endbalance, reports_actions_safe_endbalance, reports_actions_store_Value,
            reports_actions_supplier_endbalance;
    /**
     * Each card sits behind one of the four totals and opens a fuller screen for it when tapped.
     */
    CardView report_actions_customer_endBalance_card, report_actions_supplier_endBalance_card,
            report_actions_safe_endBalance_card, reports_actions_store_Value_card;

    /**
     * Read once in init and used by getDashboard on every resume, so init must run before
     * onResume.
     */
    ApiLoginResponse token;
    MySharedPreference mySharedPreference;
    AccountViewModel accountViewModel;
    Utilities utilities;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since findViewById looks views up in it and would
        // return null otherwise.
        setContentView(R.layout.activity_reports_action);
        // init comes first because action subscribes to views that initializeComponents assigns.
        init();
        action();
    }

    public void init() {
        super.init();
        initializeComponents();
        mySharedPreference = new MySharedPreference(this);
        token = mySharedPreference.getToken();
        utilities = new Utilities(this);
        Utilities.hideSoftKeyboard(this);
        // Scoped to this activity, so the provider hands back the same view model instance after a
        // configuration change.
        accountViewModel = new ViewModelProvider(this).
                get(AccountViewModel.class);
    }

    private void initializeComponents() {

        safe_account_tv = findViewById(R.id.safe_account_tv);
        salebill_report_tv = findViewById(R.id.salebill_report_tv);
        customer_account_tv = findViewById(R.id.customer_account_tv);
        supplier_account_tv = findViewById(R.id.supplier_account_tv);
        purchase_report_tv = findViewById(R.id.purchase_report_tv);
        product_report_tv = findViewById(R.id.product_report_tv);

        reports_actions_customer_endbalance = findViewById(R.id.reports_actions_customer_endbalance);
        reports_actions_supplier_endbalance = findViewById(R.id.reports_actions_supplier_endbalance);
        reports_actions_safe_endbalance = findViewById(R.id.reports_actions_safe_endbalance);
        reports_actions_store_Value = findViewById(R.id.reports_actions_store_Value);

        report_actions_customer_endBalance_card = findViewById(R.id.report_actions_customer_endBalance_card);
        report_actions_supplier_endBalance_card = findViewById(R.id.report_actions_supplier_endBalance_card);
        report_actions_safe_endBalance_card = findViewById(R.id.report_actions_safe_endBalance_card);
        reports_actions_store_Value_card = findViewById(R.id.reports_actions_store_Value_card);
    }

    private void action() {
        super.actions();

        // throttleFirst passes the first tap and drops any others within the next second: taps at
        // 0 ms, 400 ms and 1200 ms open the screen twice, at 0 and 1200.
        RxView.clicks(safe_account_tv).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> ActivityUtil.openSafeAccountReportActivity(this));

        RxView.clicks(salebill_report_tv).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> ActivityUtil.openSaleBillReportActivity(this));

        RxView.clicks(customer_account_tv).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> ActivityUtil.openCustomerAccountReportActivity(this));

        RxView.clicks(supplier_account_tv).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> ActivityUtil.openSupplierAccountReportActivity(this));

        RxView.clicks(purchase_report_tv).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> ActivityUtil.openPurchaseReportActivity(this));


        RxView.clicks(product_report_tv).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> ActivityUtil.openProductReportActivity(this));

        RxView.clicks(report_actions_customer_endBalance_card).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> ActivityUtil.openCustomersActivity(this));

        RxView.clicks(report_actions_supplier_endBalance_card).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> ActivityUtil.openSuppliersActivity(this));

        // This card opens the same report as safe_account_tv, and the store value card below opens
        // the same one as product_report_tv.
        RxView.clicks(report_actions_safe_endBalance_card).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> ActivityUtil.openSafeAccountReportActivity(this));

        RxView.clicks(reports_actions_store_Value_card).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> ActivityUtil.openProductReportActivity(this));

    }

    private void getDashboard() {
        // Observing with this activity as lifecycle owner means results are delivered only while
        // the screen is started.
        accountViewModel.getDashboardEndBalances(token.getFullToken()).observe(this, apiDashboardResponse -> {
            // A null response or body is skipped, and the balances already on screen stay as they
            // are.
            if (apiDashboardResponse != null && apiDashboardResponse.getBody() != null) {
                fillDashboardToView(apiDashboardResponse.getBody());
            }
        });
    }

    /**
     * Each total is set only when its value is non-null, so a missing field keeps whatever text
     * that view already showed.
     */
    public void fillDashboardToView(DashboardModel dashboard) {
        if (dashboard != null) {
            if (dashboard.getTotalCustomersEndBalance() != null) {
                reports_actions_customer_endbalance.setText(Utilities.formatDouble(dashboard.getTotalCustomersEndBalance()));
            }
            if (dashboard.getTotalSuppliersEndBalance() != null) {
                reports_actions_supplier_endbalance.setText(Utilities.formatDouble(dashboard.getTotalSuppliersEndBalance()));
            }
            if (dashboard.getTotalSafeEndBalance() != null) {
                reports_actions_safe_endbalance.setText(Utilities.formatDouble(dashboard.getTotalSafeEndBalance()));
            }
            if (dashboard.getTotalProductsValue() != null) {
                reports_actions_store_Value.setText(Utilities.formatDouble(dashboard.getTotalProductsValue()));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the totals when the user comes back from any report
        // screen opened here.
        getDashboard();
    }

}
