/*
 * Shows one customer account entry and lets the user delete it or download its invoice as a PDF.
 * The entry arrives as a serializable extra in the launching Intent. init reads the stored login
 * token and that entry and fills the views from it without any request; if the extra is missing,
 * the activity finishes. Both buttons are throttled click streams. Delete asks for confirmation,
 * then calls the view model and closes the screen when the server answers true. Download first
 * passes through the write-storage permission check, and a later grant in
 * onRequestPermissionsResult starts the same download.
 */
package com.obrelia.raseed.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerAccountViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class CustomerAccountViewActivity extends AppCompatActivity {

    Button delete_process_btn, downloadBill_process_btn;
    ScrollView dataScrollView;
    TextView date_tv, collect_tv, customer_name_tv, customer_phone_tv, note_tv;
    CustomerAccountViewModel customerAccountViewModel;
    CustomerAccountModel customerAccountModel;
    MySharedPreference mySharedPreference;
    Utilities utilities;
    /**
     * Saved login response read once in init; its full token string is sent with both the delete
     * and the invoice request.
     */
    ApiLoginResponse token;
    /**
     * Request code handed to Utilities.checkPermission; onRequestPermissionsResult never compares
     * it, so any permission result reaching this activity is treated as the storage answer.
     */
    int WRITE_EXTERNAL_STORAGE_CODE = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_account_view);
        // init must come before actions, because actions reads the button fields that init assigns
        // through initializeComponents.
        init();
        actions();
    }

    private void init() {
        initializeComponents();
        mySharedPreference = new MySharedPreference(this);
        utilities = new Utilities(this);
        token = mySharedPreference.getToken();
        customerAccountViewModel = new ViewModelProvider(this).get(CustomerAccountViewModel.class);
        Intent intent = getIntent();
        // With no Intent nothing is filled and the activity stays open showing the layout's
        // default texts.
        if (null != intent) { //Null Checking
            customerAccountModel = (CustomerAccountModel) intent.getSerializableExtra(AppParameters.currentCustomerAccount);

            if (customerAccountModel != null) {
                getCustomerAccount(customerAccountModel);
            } else {
                // finish only schedules closing, so onCreate still goes on to actions and
                // subscribes the buttons.
                finish();
            }

        }
    }

    /**
     * Name and phone are set only when a customer is attached; otherwise they keep the layout
     * text. Credit falls back to 0.0 and the note to "-" through the fallback overloads of
     * Utilities.setValue.
     */
    private void fillCustomerAccount(CustomerAccountModel customerAccountModel) {
        if (customerAccountModel.getCustomer() != null) {
            Utilities.setValue(customer_name_tv, customerAccountModel.getCustomer().getName());
            Utilities.setValue(customer_phone_tv, customerAccountModel.getCustomer().getPhone());
        }
        Utilities.setValue(collect_tv, customerAccountModel.getCredit(), 0.0);
        Utilities.setValue(note_tv, customerAccountModel.getNote(), "-");
        Utilities.setDateTimeValue(date_tv, customerAccountModel.getCreationDate());
    }

    private void initializeComponents() {
        date_tv = findViewById(R.id.date_tv);
        collect_tv = findViewById(R.id.collected_tv);
        note_tv = findViewById(R.id.note_tv);
        customer_name_tv = findViewById(R.id.customer_name_tv);
        customer_phone_tv = findViewById(R.id.customer_phone_tv);
        delete_process_btn = findViewById(R.id.delete_process_btn);
        downloadBill_process_btn = findViewById(R.id.downloadBill_process_btn);
    }

    private void actions() {


        // throttleFirst lets the first click through and drops further clicks for one second, so a
        // double tap opens one confirmation dialog, not two.
        RxView.clicks(delete_process_btn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> deleteCustomerAccount());

        // The lambda reads the customerAccountModel field at click time, which is the model set in
        // init.
        RxView.clicks(downloadBill_process_btn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> downloadWithPermission(customerAccountModel));

    }

    /**
     * Downloads at once only when Utilities.checkPermission returns true; otherwise nothing
     * happens here, and the grant branch of onRequestPermissionsResult starts the download
     * instead.
     */
    private void downloadWithPermission(CustomerAccountModel customerAccountModel) {
        if (utilities.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE_CODE)) {
            downloadSaleBillRequest(customerAccountModel);
        }
    }

    /**
     * Only the first result is inspected, and requestCode is not compared. An interrupted request
     * (no results) does nothing; a refusal says so; a grant starts the invoice download.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != grantResults && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(CustomerAccountViewActivity.this, "لم يتم منح الصلاحية لحفظ الملف", Toast.LENGTH_SHORT).show();
            } else {
                downloadSaleBillRequest(customerAccountModel);
            }
        }
    }


    /**
     * Entries without an id are ignored. The progress dialog is shown before the request and
     * dismissed on each emission. Only code 200 leads to saving the body; any other code shows the
     * cannot-connect-server message. The observer is tied to this activity's lifecycle, so it runs
     * only while the screen is active.
     */
    private void downloadSaleBillRequest(CustomerAccountModel customerAccountModel) {
        if (customerAccountModel != null && customerAccountModel.getId() != null) {

            utilities.showDialog();
            customerAccountViewModel.downloadCustomerAccountInvoice(token.getFullToken(), customerAccountModel.getId()).observe(this, response -> {
                utilities.dismissDialog();

                if (response.getCode() == 200) {
                    if (saveFile(response.getResponseBody(), customerAccountModel.getId())) {
                        Toast.makeText(CustomerAccountViewActivity.this, "تم حفظ الملف بنجاح ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CustomerAccountViewActivity.this, "لم يتم حفظ الملف  ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CustomerAccountViewActivity.this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The file name is built from the entry id, for example id 42 gives "customerInvoice-42.pdf";
     * the boolean from Utilities.writeResponseBodyToDisk decides which message the caller shows.
     */
    private boolean saveFile(ResponseBody responseBody, Integer id) {
        String fileName = "customerInvoice-" + id.toString() + ".pdf";
        return utilities.writeResponseBodyToDisk(responseBody, fileName);
    }


    /**
     * Asks for confirmation before deleting. The negative button has no listener, so it only
     * closes the dialog. Only the positive button leads to deleteCustomerAccountRequest.
     */
    public void deleteCustomerAccount() {

        if (customerAccountModel != null && customerAccountModel.getId() != null) {

            new AlertDialog.Builder(CustomerAccountViewActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("هل تريد حذف العملية ؟").setPositiveButton("نعم",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            deleteCustomerAccountRequest(customerAccountModel);
                        }
                    })
                    .setNegativeButton("لا", null).show();
        }


    }

    /**
     * There are three outcomes. If a body is present, finish runs only when it equals Boolean
     * true; a false body or a body of any other type shows the retry message. If the body is null
     * but a code is present, only code 15 shows a message and other codes stay silent. Otherwise
     * the retry message is shown.
     */
    private void deleteCustomerAccountRequest(CustomerAccountModel customerAccountModel) {
        if (customerAccountModel != null && customerAccountModel.getId() != null) {

            utilities.showDialog();
            customerAccountViewModel.delete(token.getFullToken(), customerAccountModel.getId()).observe(this, response -> {
                utilities.dismissDialog();
                if (response != null && response.getBody() != null) {
                    if (response.getBody().equals(true)) {
                        finish();
                    } else {
                        Toast.makeText(CustomerAccountViewActivity.this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                    }
                } else if (response.getCode() != null) {
                    if (response.getCode().equals(15)) {
                        Toast.makeText(CustomerAccountViewActivity.this, "لا يمكن حذف العملية", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CustomerAccountViewActivity.this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    /**
     * Fills the options menu from the drawer menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Makes no request: the screen shows exactly the fields serialized by the screen that opened
     * it.
     */
    private void getCustomerAccount(CustomerAccountModel customerAccountModel) {
        fillCustomerAccount(customerAccountModel);
    }
}
