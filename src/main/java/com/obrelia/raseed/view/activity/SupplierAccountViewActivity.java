/*
 * Shows one supplier account operation passed in the Intent and lets the user delete it or
 * download its invoice PDF. init reads the model from the extra and fills the views straight from
 * it, with no request; a missing model finishes the activity. Deletion asks for confirmation,
 * calls the view model, and finishes the screen when the server answers true. Download goes
 * through the storage permission check, and onRequestPermissionsResult resumes it once granted.
 * Both paths use the supplierAccountModel field.
 */
package com.obrelia.raseed.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.SupplierAccountModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.viewModel.viewModel.Account.SupplierAccountViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class SupplierAccountViewActivity extends AppCompatActivity {
    MySharedPreference mySharedPreference;

    Utilities utilities;
    ApiLoginResponse token;
    SupplierAccountViewModel supplierAccountViewModel;
    SupplierAccountModel supplierAccountModel;
    TextView date_tv, collect_tv, note_tv;
    TextView supplier_name_tv, supplier_phone_tv;
    Button delete_process_btn;
    Button downloadBill_process_btn;
    /**
     * Request code passed to checkPermission; onRequestPermissionsResult does not compare it, so
     * any permission result reaches the download.
     */
    int WRITE_EXTERNAL_STORAGE_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_account_view);
        // init comes first because it binds the views that actions subscribes to.
        init();
        actions();
    }

    private void init() {
        // Views are bound before the intent is read, since getSupplierAccount fills them right
        // away.
        initializeComponents();
        mySharedPreference = new MySharedPreference(this);
        utilities = new Utilities(this);
        token = mySharedPreference.getToken();
        supplierAccountViewModel = new ViewModelProvider(this).get(SupplierAccountViewModel.class);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra finishes the activity; finish only schedules the close, so onCreate
            // still goes on to actions.
            supplierAccountModel = (SupplierAccountModel) intent.getSerializableExtra(AppParameters.currentSupplierAccount);
            if (supplierAccountModel != null)
                getSupplierAccount(supplierAccountModel);
            else
                finish();
        }
    }

    private void fillSupplierAccount(SupplierAccountModel supplierAccountModel) {
        // Name and phone are set only when the operation has a supplier; otherwise those views
        // keep their layout text.
        if (supplierAccountModel.getSupplier() != null) {
            Utilities.setValue(supplier_name_tv, supplierAccountModel.getSupplier().getName());
            Utilities.setValue(supplier_phone_tv, supplierAccountModel.getSupplier().getPhone());
        }
        Utilities.setValue(collect_tv, supplierAccountModel.getDebit(), 0d);
        Utilities.setValue(note_tv, supplierAccountModel.getNote(), "-");
        Utilities.setDateTimeValue(date_tv, supplierAccountModel.getDate());
    }

    private void initializeComponents() {
        date_tv = findViewById(R.id.date_tv);
        collect_tv = findViewById(R.id.collected_tv);
        note_tv = findViewById(R.id.note_tv);
        supplier_name_tv = findViewById(R.id.supplier_name_tv);
        supplier_phone_tv = findViewById(R.id.supplier_phone_tv);
        delete_process_btn = findViewById(R.id.delete_process_btn);
        downloadBill_process_btn = findViewById(R.id.downloadBill_process_btn);
    }

    private void actions() {
        RxView.clicks(delete_process_btn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> deleteSupplierAccount());
        RxView.clicks(downloadBill_process_btn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> downloadWithPermission(supplierAccountModel));
    }

    private void downloadWithPermission(SupplierAccountModel supplierAccountModel) {
        if (utilities.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE_CODE)) {
            downloadInvoiceRequest(supplierAccountModel);

        }
    }

    /**
     * Same flow as the storage prompt elsewhere: an interrupted request (no results) does nothing,
     * a refusal says so, and the invoice of the shown operation is downloaded once it is granted.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;  // interrupted: nothing granted, nothing to say
        } else {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "لم يتم منح الصلاحية لحفظ الملف", Toast.LENGTH_SHORT).show();
            } else {
                // The permission callback has no argument to carry the model, so it uses the
                // field, which still holds the model read from the intent.
                downloadInvoiceRequest(supplierAccountModel);
            }
        }
    }

    private void downloadInvoiceRequest(SupplierAccountModel supplierAccountModel) {
        // Nothing happens without a model and an id. The dialog is dismissed on each response
        // before its code is read; only code 200 saves, and any other code shows the server error
        // toast.
        if (supplierAccountModel != null && supplierAccountModel.getId() != null) {
            utilities.showDialog();
            supplierAccountViewModel.downloadInvoice(token.getFullToken(), supplierAccountModel.getId()).observe(SupplierAccountViewActivity.this, response -> {
                utilities.dismissDialog();
                if (response.getCode() == 200) {
                    if (saveFile(response.getResponseBody(), supplierAccountModel.getId()))
                        Toast.makeText(SupplierAccountViewActivity.this, "تم حفظ الملف بنجاح ", Toast.LENGTH_SHORT).show();

                    else
                        Toast.makeText(SupplierAccountViewActivity.this, "لم يتم حفظ الملف  ", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(SupplierAccountViewActivity.this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
            });
        }

    }

    private boolean saveFile(ResponseBody responseBody, Integer id) {
        // The id is non-null here because downloadInvoiceRequest checks it; id 42 gives
        // supplierInvoice-42.pdf, so a second download of the same operation reuses the name.
        String fileName = "supplierInvoice-" + id.toString() + ".pdf";
        return utilities.writeResponseBodyToDisk(responseBody, fileName);
    }

    public void deleteSupplierAccount() {
        if (supplierAccountModel != null && supplierAccountModel.getId() != null) {
            // Deletion needs an explicit yes; the no button has no listener and just closes the
            // dialog.
            new androidx.appcompat.app.AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("هل تريد حذف العملية ؟")
                    .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSupplierAccountRequest(supplierAccountModel);
                        }
                    })
                    .setNegativeButton("لا", null).show();
        }
    }

    private void deleteSupplierAccountRequest(SupplierAccountModel supplierAccountModel) {
        if (supplierAccountModel != null && supplierAccountModel.getId() != null) {
            utilities.showDialog();
            // A body equal to true finishes the screen, and any other body shows a retry toast.
            // With no body, code 15 shows its own toast and other codes show nothing. A null
            // response, or one with neither body nor code, shows the retry toast.
            supplierAccountViewModel.delete(token.getFullToken(), supplierAccountModel.getId()).observe(this, response -> {
                utilities.dismissDialog();
                if (response != null && response.getBody() != null) {
                    if (response.getBody().equals(true)) {
                        finish();
                    } else {
                        Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                    }
                } else if (response != null && response.getCode() != null) {
                    if (response.getCode().equals(15))
                        Toast.makeText(this, "لا يمكن حذف العملية", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fills the views from the model taken from the intent; no request is made for fresh data.
     */
    private void getSupplierAccount(SupplierAccountModel supplierAccountModel) {
        fillSupplierAccount(supplierAccountModel);
    }
}
