/*
 * Shows one saved purchase read-only and lets the user delete it or download its invoice. The
 * launching intent supplies a PurchaseModel whose id is used to fetch the full record through
 * PurchaseViewModel, and fillPurchase copies the fetched model into text views, a product list and
 * an image strip. The shared purchaseModel field is replaced by that fetched copy, and the delete
 * and download buttons read it at click time, so both act on the server's version. Deleting asks
 * for confirmation and closes the screen when the server answers true. Downloading first checks
 * the storage permission, then writes the response body to a PDF through Utilities.
 */
package com.obrelia.raseed.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.PurchaseFileModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.PurchaseProductModel;
import com.obrelia.raseed.model.Entities.UploadFileBase64Model;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.Recycler.ImagesAdapter;
import com.obrelia.raseed.view.adapter.Recycler.PurchaseProductAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.PurchaseViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class PurchaseViewActivity extends AppCompatActivity {
    RecyclerView imagesRecyclerView;
    LinearLayout uploadImgLayout;
    /**
     * Filled by fillPurchase with one entry per purchase file, each carrying only the file name as
     * its url, then handed to ImagesAdapter.
     */
    List<UploadFileBase64Model> imagesUploadFileBase64Models;
    ImagesAdapter imagesAdapter;
    RecyclerView.LayoutManager mimagesLayoutManager;
    ApiLoginResponse token;
    TextView total_tv;
    TextView collect_tv;
    TextView rest_tv;
    TextView date_tv;
    TextView next_collect_tv;
    TextView sale_number_tv;
    TextView notes_tv;
    TextView supplier_name_tv;
    TextView supplier_phone_tv;
    RecyclerView productRecyclerView;
    RecyclerView.LayoutManager mProductLayoutManager;
    PurchaseProductAdapter purchaseProductAdapter;
    /**
     * Starts empty so showOrHideProductTable can call size() before any data arrives; fillPurchase
     * swaps in the server's list.
     */
    List<PurchaseProductModel> purchaseProductModels = new ArrayList<>();
    LinearLayout sale_bill_add_supplier_layout;
    Switch sale_bill_add_supplier_switch;
    LinearLayout allLinearLayout;
    LinearLayout tableHeaderLayout;
    LinearLayout addKindLayout;
    TextView sale_bill_add_empty_product;
    MySharedPreference mySharedPreference;
    PurchaseViewModel purchaseViewModel;
    PurchaseModel purchaseModel;
    ScrollView dataScrollView;
    CardView congratulateLayout;
    Button delete_process_btn;
    Button downloadBill_process_btn;
    Utilities utilities;

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before actions, because actions attaches listeners to views that
        // initializeComponents looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_view);
        init();
        actions();
    }

    //endregion

    //region Methods

    private void init() {
        // Views are looked up first because the fetch started at the end of init delivers into
        // fillPurchase, which writes to them.
        initializeComponents();
        imagesUploadFileBase64Models = new ArrayList<>();
        mySharedPreference = new MySharedPreference(this);
        purchaseViewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);
        utilities = new Utilities(this);
        // Read once here; every request below sends its full token, so getPurchase, delete and
        // download all depend on this value.
        token = mySharedPreference.getToken();

        Intent intent = getIntent();
        if (intent != null) {
            // Only the id of this extra is used; everything shown comes from the copy fetched in
            // getPurchase.
            this.purchaseModel = (PurchaseModel) intent.getSerializableExtra(AppParameters.currentPurchase);

            if (purchaseModel != null) {
                // With no purchase in the extra the screen closes at once, since there is nothing
                // to fetch.
                getPurchase(purchaseModel.getId());
            } else finish();
        }
    }

    /**
     * Runs from the getPurchase observer, and both amounts and optional fields are written from
     * the fetched model. Dates are only set when present, so a null date leaves the text view as
     * the layout defines it.
     */
    private void fillPurchase(PurchaseModel purchaseModel) {
        this.purchaseModel = purchaseModel;

        if (this.purchaseModel.getSupplier() != null) {
            Utilities.setValue(supplier_name_tv, this.purchaseModel.getSupplier().getName());
            Utilities.setValue(supplier_phone_tv, this.purchaseModel.getSupplier().getPhone());
            // Checking the switch may also fire the listener from actions; the direct call below
            // shows the supplier section either way.
            sale_bill_add_supplier_switch.setChecked(true);
            supplierCheckAction();
        }
        Utilities.setValue(total_tv, this.purchaseModel.getTotal(), 0d);
        Utilities.setValue(rest_tv, this.purchaseModel.getRest(), 0d);
        Utilities.setValue(collect_tv, this.purchaseModel.getPaid(), 0d);
        Utilities.setValue(notes_tv, this.purchaseModel.getNotes());
        Utilities.setValue(sale_number_tv, this.purchaseModel.getBillNumber());

        if (this.purchaseModel.getNextPaidDate() != null) {
            Utilities.setValue(next_collect_tv, this.purchaseModel.getNextPaidDate());
        }
        if (this.purchaseModel.getCreationDate() != null) {
            Utilities.setDateTimeValue(date_tv, this.purchaseModel.getCreationDate());
        }
        // A new adapter replaces the one built in initializeComponents, so products from an
        // earlier delivery are not appended to old rows.
        purchaseProductAdapter = new PurchaseProductAdapter(this, true);
        productRecyclerView.setAdapter(purchaseProductAdapter);

        //products
        if (this.purchaseModel.getPurchaseProducts() != null) {
            // The field is replaced so showOrHideProductTable counts the fetched products. When
            // the list is null, the table is left as initialized.
            purchaseProductModels = purchaseModel.getPurchaseProducts();
            purchaseProductAdapter.addNewItem(purchaseProductModels);
            showOrHideProductTable();
        }

        //Images
        if (this.purchaseModel.getPurchaseFiles() != null && !this.purchaseModel.getPurchaseFiles().isEmpty()) {
            for (PurchaseFileModel purchaseFileModel : this.purchaseModel.getPurchaseFiles()) {
                UploadFileBase64Model image = new UploadFileBase64Model();
                image.setUrl(purchaseFileModel.getFileName());
                imagesUploadFileBase64Models.add(image);
            }

            imagesAdapter = new ImagesAdapter(this, true, imagesUploadFileBase64Models);
            imagesRecyclerView.setAdapter(imagesAdapter);
            uploadImgLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initializeComponents() {

        total_tv = findViewById(R.id.total_tv);
        collect_tv = findViewById(R.id.collect_tv);
        rest_tv = findViewById(R.id.rest_tv);
        date_tv = findViewById(R.id.date_tv);
        next_collect_tv = findViewById(R.id.nextPaid_tv);
        sale_number_tv = findViewById(R.id.sale_number_tv);
        notes_tv = findViewById(R.id.notes_tv);
        productRecyclerView = findViewById(R.id.sale_bill_add_products_recycler);
        sale_bill_add_supplier_layout = findViewById(R.id.sale_bill_add_supplier_layout);
        supplier_name_tv = findViewById(R.id.supplier_name_tv);
        supplier_phone_tv = findViewById(R.id.supplier_phone_tv);
        congratulateLayout = findViewById(R.id.congratulate_layout);
        dataScrollView = findViewById(R.id.data_layout);
        uploadImgLayout = findViewById(R.id.sale_bill_add_upload_layout);
        allLinearLayout = findViewById(R.id.all_layout);
        tableHeaderLayout = findViewById(R.id.sale_bill_add_products_layout);
        addKindLayout = findViewById(R.id.sale_bill_add_new_product_layout);
        imagesRecyclerView = findViewById(R.id.images_recycler);
        sale_bill_add_supplier_switch = findViewById(R.id.sale_bill_add_supplier_switch);
        delete_process_btn = findViewById(R.id.delete_process_btn);
        downloadBill_process_btn = findViewById(R.id.downloadBill_process_btn);
        sale_bill_add_empty_product = findViewById(R.id.sale_bill_add_empty_product);

        // Images scroll horizontally and products vertically; both managers are set once here and
        // survive the adapter swap in fillPurchase.
        mimagesLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imagesRecyclerView.setLayoutManager(mimagesLayoutManager);

        mProductLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        purchaseProductAdapter = new PurchaseProductAdapter(this, false);
        productRecyclerView.setAdapter(purchaseProductAdapter);
        productRecyclerView.setLayoutManager(mProductLayoutManager);


        allLinearLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        dataScrollView.requestFocus();
    }

    private void actions() {
        // Any change of the switch, by the user or by setChecked in fillPurchase, re-runs the show
        // or hide of the supplier section.
        sale_bill_add_supplier_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                supplierCheckAction();
            }
        });

        // throttleFirst lets the first click through and drops further clicks for one second, so a
        // double tap opens one confirmation dialog instead of two.
        RxView.clicks(delete_process_btn).
                throttleFirst(1L, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> deletePurchase());

        // The lambda reads the purchaseModel field at click time, so it passes the model fetched
        // in getPurchase, not the one from the intent.
        RxView.clicks(downloadBill_process_btn).
                throttleFirst(1L, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> downloadWithPermission(purchaseModel));

    }

    /**
     * Request code handed to Utilities.checkPermission for the storage permission request.
     */
    int WRITE_EXTERNAL_STORAGE_CODE = 100;

    //region save file
    private void downloadWithPermission(PurchaseModel purchaseModel) {
        // When checkPermission returns true the download starts at once; otherwise it starts only
        // from onRequestPermissionsResult below.
        if (utilities.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE_CODE)) {
            downloadPurchaseRequest(purchaseModel);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. An interrupted request (no results) does nothing, a
        // refusal says so, and the download starts only when it is granted.
        if (grantResults.length == 0) {
            return;  // interrupted: nothing granted, nothing to say
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, "لم يتم منح الصلاحية لحفظ الملف", Toast.LENGTH_SHORT).show();
        } else {
            downloadPurchaseRequest(purchaseModel);
        }
    }

    private void downloadPurchaseRequest(PurchaseModel purchaseModel) {
        // Without a model or id nothing happens, and no progress dialog is shown.
        if (purchaseModel != null && purchaseModel.getId() != null) {
            // The dialog is dismissed on the first emission whatever its result, so every outcome
            // below already runs without it.
            utilities.showDialog();
            purchaseViewModel.downloadInvoice(this.token.getFullToken(), purchaseModel.getId()).observe(this, downloadFileResponse -> {
                utilities.dismissDialog();

                // Only code 200 counts as success; any other code gives the connection error
                // toast, and a 200 whose file cannot be written gives the save failure toast.
                if (downloadFileResponse.getCode() == 200) {
                    if (saveFile(downloadFileResponse.getResponseBody(), purchaseModel.getId())) {
                        Toast.makeText(this, "تم حفظ الملف بنجاح ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "لم يتم حفظ الملف  ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private boolean saveFile(ResponseBody responseBody, Integer idPurchase) {
        // For a purchase with id 42 this builds "purchaseInvoice-42.pdf"; the boolean from
        // Utilities decides which toast the caller shows.
        String fileName = "purchaseInvoice-" + idPurchase.toString() + ".pdf";
        return utilities.writeResponseBodyToDisk(responseBody, fileName);
    }
//endregion

    public void supplierCheckAction() {
        // The supplier section is visible exactly while the switch is checked and removed from
        // layout (GONE) otherwise.
        if (sale_bill_add_supplier_switch.isChecked()) {
            sale_bill_add_supplier_layout.setVisibility(View.VISIBLE);
        } else {
            sale_bill_add_supplier_layout.setVisibility(View.GONE);
        }
    }

    public void deletePurchase() {
        // The dialog opens only when a purchase with an id is loaded; the negative button has no
        // listener and just closes it.
        if (purchaseModel != null && purchaseModel.getId() != null) {
            new AlertDialog.Builder(PurchaseViewActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("هل تريد حذف العملية ؟")
                    .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is sent only after the positive button, with the field
                            // value held at that moment.
                            deletePurchaseRequest(purchaseModel);
                        }
                    })
                    .setNegativeButton("لا", null)
                    .show();
        }
    }

    private void deletePurchaseRequest(PurchaseModel purchaseModel) {
        if (purchaseModel != null && purchaseModel.getId() != null) {
            utilities.showDialog();
            purchaseViewModel.delete(this.token.getFullToken(), purchaseModel.getId()).observe(this, actionResponse -> {
                utilities.dismissDialog();

                // A null response or null body is a failure. If a code came back, only code 14
                // shows a toast; if no code came back, the generic retry toast is shown.
                if (actionResponse == null || actionResponse.getBody() == null) {
                    if (actionResponse != null && actionResponse.getCode() != null) {
                        if (actionResponse.getCode().equals(14)) {
                            Toast.makeText(PurchaseViewActivity.this, "هذا الرقم مسجل بالفعل مع عميل اخر", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(PurchaseViewActivity.this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                    }
                } else if (actionResponse.getBody().equals(true)) {
                    finish();
                } else {
                    Toast.makeText(PurchaseViewActivity.this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Compresses at JPEG quality 100 and encodes with NO_WRAP, so the Base64 text is one line with
     * no line breaks.
     */
    public String getBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }

    public void showOrHideProductTable() {
        // An empty product list hides both the rows and their header and shows the empty-state
        // text instead; any product reverses all three.
        if (purchaseProductModels.size() > 0) {
            productRecyclerView.setVisibility(View.VISIBLE);
            tableHeaderLayout.setVisibility(View.VISIBLE);
            sale_bill_add_empty_product.setVisibility(View.GONE);
        } else {
            productRecyclerView.setVisibility(View.GONE);
            tableHeaderLayout.setVisibility(View.GONE);
            sale_bill_add_empty_product.setVisibility(View.VISIBLE);
        }
    }


    //endregion

    //region WebService requests

    private void getPurchase(Integer id) {
        // The observer is tied to this activity's lifecycle. A null response or body closes the
        // screen, while a body replaces purchaseModel and fills the views.
        purchaseViewModel.get(token.getFullToken(), id).observe(this, purchaseResponse -> {

            if (purchaseResponse == null || purchaseResponse.getBody() == null) {
                finish();
            } else {
                purchaseModel = purchaseResponse.getBody();
                fillPurchase(purchaseModel);
            }
        });

    }

//endregion


}
