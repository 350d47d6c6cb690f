/*
 * Shows one saved sale bill read-only and lets the user delete it, record a partial return of its
 * products, or download it as a PDF. onCreate runs init, which wires views and view models and
 * uses the bill passed in the intent only for its id; getSaleBill fetches the full bill and
 * fillSaleBill writes it into the views. Taps on the three buttons are throttled and lead to a
 * delete confirmation, the return dialog built in showReturnDialog, or a storage permission check
 * before the download. A successful return reloads the bill through the same getSaleBill path, so
 * fillSaleBill has to cope with running more than once. The saleBillModel field, shared by every
 * flow, holds the intent's bill until the first fetch and the latest server copy after that.
 */
package com.obrelia.raseed.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.BillFileModel;
import com.obrelia.raseed.model.Entities.ReturnSalesBill;
import com.obrelia.raseed.model.Entities.ReturnSalesBillProduct;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillProductModel;
import com.obrelia.raseed.model.Entities.UploadFileBase64Model;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.Recycler.ImagesAdapter;
import com.obrelia.raseed.view.adapter.Recycler.ReturnSaleBillProductAdapter;
import com.obrelia.raseed.view.adapter.Recycler.SaleBillProductAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SaleViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class SaleBillViewActivity extends AppCompatActivity {

    //Components
    TextView total_tv, collect_tv, rest_tv, date_tv, next_collect_tv,
            customer_name_tv, customer_phone_tv, sale_number_tv,
            notes_tv, total_returned_tv, paid_tv, discount_tv, netprofit_tv,
            oragin_total_tv, sale_bill_add_empty_product;
    LinearLayout sale_bill_add_customer_layout, uploadImgLayout, allLinearLayout, tableHeaderLayout, sale_view_return_layout,
            addKindLayout, sale_view_discount_layout;
    Button delete_process_btn, return_process_btn, downloadBill_process_btn;
    RecyclerView.LayoutManager mProductLayoutManager, mimagesLayoutManager;
    SaleBillProductAdapter saleBillProductAdapter;
    RecyclerView productRecyclerView;
    Switch sale_bill_add_customer_switch;
    RecyclerView imagesRecyclerView;
    CardView congratulateLayout;
    ScrollView dataScrollView;

    //Variables
    MySharedPreference mySharedPreference;
    SaleViewModel saleViewModel;
    CustomerViewModel customerViewModel;
    ApiLoginResponse token;
    public Utilities utilities;

    /**
     * Starts as the bill from the intent and is replaced by each server response in getSaleBill
     * and fillSaleBill. Button handlers read it at tap time, so they see the newest copy.
     */
    SaleBillModel saleBillModel;
    Dialog returnDialog;

    /**
     * Replaced by the bill's own product list in fillSaleBill; showOrHideProductTable reads this
     * field, so it must be assigned before that call.
     */
    List<SaleBillProductModel> saleBillProductModels = new ArrayList<>();
    /**
     * Cleared and refilled on every fill that has bill files, so a reload does not show duplicate
     * thumbnails.
     */
    List<UploadFileBase64Model> imagesUploadFileBase64Models;
    ImagesAdapter imagesAdapter;
    /**
     * Request code handed to checkPermission for the storage permission used by the PDF download.
     */
    int WRITE_EXTERNAL_STORAGE_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_bill_view);

        // init starts the asynchronous fetch before actions wires the listeners. LiveData only
        // delivers to a started owner, so the fill callback runs after actions has finished.
        init();
        actions();
    }

    private void init() {
        initializeComponents();
        imagesUploadFileBase64Models = new ArrayList<>();

        mySharedPreference = new MySharedPreference(this);
        saleViewModel = new ViewModelProvider(this).get(SaleViewModel.class);
        customerViewModel = new ViewModelProvider(this).get(CustomerViewModel.class);
        utilities = new Utilities(this);

        token = mySharedPreference.getToken();
        Intent intent = getIntent();
        if (intent != null) {
            // Only the id of the passed bill is used here; the views are filled from the fetched
            // copy. A missing extra closes the screen at once, because every later flow needs a
            // bill id.
            saleBillModel = (SaleBillModel) intent.getSerializableExtra(AppParameters.currentSaleBill);
            if (saleBillModel != null) {
                getSaleBill(saleBillModel.getId());
            } else {
                finish();
            }
        }
    }

    /**
     * Called on each successful fetch, both the first load and the reload after a return. It
     * overwrites every view it touches, and it replaces adapters rather than appending to them.
     */
    private void fillSaleBill(SaleBillModel saleBillModel) {
        this.saleBillModel = saleBillModel;
        if (saleBillModel.getCustomer() != null) {
            Utilities.setValue(customer_name_tv, saleBillModel.getCustomer().getName());
            Utilities.setValue(customer_phone_tv, saleBillModel.getCustomer().getPhone());

            // setChecked(true) does not fire the change listener when the switch is already
            // checked. The explicit call makes sure the customer layout is shown either way.
            sale_bill_add_customer_switch.setChecked(true);
            customerCheckAction();
        }
        // With a discount, total_tv shows the pre-discount amount and netprofit_tv shows the
        // stored total. For example, total 90 and discount 10 give total_tv 100, discount_tv 10
        // and netprofit_tv 90.
        if (saleBillModel.getTotalDiscount() != null) {
            Double total = this.saleBillModel.getTotal();
            // A zero total is left as zero, so for total 0 and discount 10, total_tv shows 0
            // rather than 10.
            if (saleBillModel.getTotal() != 0) {
                total = this.saleBillModel.getTotal() + saleBillModel.getTotalDiscount();
            }
            Utilities.setValue(netprofit_tv, this.saleBillModel.getTotal(), 0.0);
            Utilities.setValue(discount_tv, this.saleBillModel.getTotalDiscount(), 0.0);
            Utilities.setValue(total_tv, total, 0.0);

            sale_view_discount_layout.setVisibility(View.VISIBLE);
        } else {
            Utilities.setValue(total_tv, this.saleBillModel.getTotal(), 0.0);

            sale_view_discount_layout.setVisibility(View.GONE);
        }
        // Shows the returned amount and the original total, and relabels the paid caption. There
        // is no else branch, so the section stays visible on later fills once it has appeared.
        if (saleBillModel.getTotalReturned() != null) {
            Utilities.setValue(total_returned_tv, this.saleBillModel.getTotalReturned(), 0.0);
            Utilities.setValue(oragin_total_tv, this.saleBillModel.getOriginalTotal(), 0.0);

            sale_view_return_layout.setVisibility(View.VISIBLE);
            paid_tv.setText("التحصيل الاساسي");
        }
        Utilities.setValue(rest_tv, this.saleBillModel.getRest(), 0.0);
        Utilities.setValue(collect_tv, this.saleBillModel.getPaid(), 0.0);
        Utilities.setValue(notes_tv, this.saleBillModel.getNotes());
        Utilities.setValue(sale_number_tv, this.saleBillModel.getBillNumber());
        // The next payment date and the creation date are written only when present; otherwise
        // those views keep whatever text they already had.
        if (this.saleBillModel.getNextPaidDate() != null) {
            Utilities.setValue(next_collect_tv, this.saleBillModel.getNextPaidDate());
        }
        if (saleBillModel.getCreationDate() != null) {
            Utilities.setDateTimeValue(date_tv, this.saleBillModel.getCreationDate());
        }

        // A fresh adapter per fill replaces the one from initializeComponents, or the one from the
        // previous fill. This way a reload after a return does not add its products on top of the
        // old rows.
        saleBillProductAdapter = new SaleBillProductAdapter(this, true);
        productRecyclerView.setAdapter(saleBillProductAdapter);

        if (this.saleBillModel.getSaleBillProducts() != null) {
            saleBillProductModels = saleBillModel.getSaleBillProducts();
            saleBillProductAdapter.addNewItem(saleBillProductModels);

            showOrHideProductTable();
        }

        if (this.saleBillModel.getBillFiles() != null && !this.saleBillModel.getBillFiles().isEmpty()) {
            // A reloaded bill (after a return) lists its files again, so the old list goes first.
            imagesUploadFileBase64Models.clear();
            for (BillFileModel saleBillFile : this.saleBillModel.getBillFiles()) {
                UploadFileBase64Model imgPart = new UploadFileBase64Model();
                imgPart.setUrl(saleBillFile.getFileName());
                imagesUploadFileBase64Models.add(imgPart);
            }

            imagesAdapter = new ImagesAdapter(this, true, imagesUploadFileBase64Models);
            imagesRecyclerView.setAdapter(imagesAdapter);

            uploadImgLayout.setVisibility(View.VISIBLE);
        }
        // The return button appears only when the bill has at least one product, because the
        // return dialog is built from that list.
        if(this.saleBillModel.getSaleBillProducts() != null && !this.saleBillModel.getSaleBillProducts().isEmpty())
            return_process_btn.setVisibility(View.VISIBLE);
        else
            return_process_btn.setVisibility(View.GONE);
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
        sale_bill_add_customer_layout = findViewById(R.id.sale_bill_add_customer_layout);
        customer_name_tv = findViewById(R.id.customer_name_tv);
        customer_phone_tv = findViewById(R.id.customer_phone_tv);
        congratulateLayout = findViewById(R.id.congratulate_layout);
        dataScrollView = findViewById(R.id.data_layout);
        uploadImgLayout = findViewById(R.id.sale_bill_add_upload_layout);
        allLinearLayout = findViewById(R.id.all_layout);
        tableHeaderLayout = findViewById(R.id.sale_bill_add_products_layout);
        addKindLayout = findViewById(R.id.sale_bill_add_new_product_layout);
        imagesRecyclerView = findViewById(R.id.images_recycler);
        sale_bill_add_customer_switch = findViewById(R.id.sale_bill_add_customer_switch);
        delete_process_btn = findViewById(R.id.delete_process_btn);
        return_process_btn = findViewById(R.id.return_process_btn);
        downloadBill_process_btn = findViewById(R.id.downloadBill_process_btn);
        sale_bill_add_empty_product = findViewById(R.id.sale_bill_add_empty_product);


        // Horizontal list for the bill's image thumbnails; the adapter is attached later in
        // fillSaleBill, and only when files exist.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mimagesLayoutManager = layoutManager;
        imagesRecyclerView.setLayoutManager(layoutManager);

        mProductLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Placeholder adapter so the list has one before the first fetch; fillSaleBill swaps it
        // for one created with the other flag.
        saleBillProductAdapter = new SaleBillProductAdapter(this, false);
        productRecyclerView.setAdapter(saleBillProductAdapter);
        productRecyclerView.setLayoutManager(mProductLayoutManager);

        // discount
        sale_view_discount_layout = findViewById(R.id.sale_view_discount_layout);
        // return
        sale_view_return_layout = findViewById(R.id.sale_view_return_layout);
        netprofit_tv = findViewById(R.id.netprofit_tv);
        discount_tv = findViewById(R.id.discount_tv);
        total_returned_tv = findViewById(R.id.total_returned_tv);
        oragin_total_tv = findViewById(R.id.oragin_total_tv);
        paid_tv = findViewById(R.id.paid_tv);

        allLinearLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        dataScrollView.requestFocus();

        // The discount and return sections stay hidden until fillSaleBill finds a discount or a
        // returned total.
        sale_view_discount_layout.setVisibility(View.GONE);
        sale_view_return_layout.setVisibility(View.GONE);
    }

    private void actions() {
        sale_bill_add_customer_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                customerCheckAction();
            }
        });

        // throttleFirst lets the first tap through and drops further taps for one second, so a
        // double tap opens only one dialog or request. The handlers are observed on the main
        // thread because they build dialogs and touch views.
        RxView.clicks(delete_process_btn).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> deleteSaleBill());

        RxView.clicks(return_process_btn).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> returnSaleBill());

        // The lambda reads the saleBillModel field when the tap arrives, not when the listener is
        // set, so it downloads the latest fetched bill.
        RxView.clicks(downloadBill_process_btn).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> downloadWithPermission(saleBillModel));

    }

    public void customerCheckAction() {
        if (sale_bill_add_customer_switch.isChecked()) {
            sale_bill_add_customer_layout.setVisibility(View.VISIBLE);
        } else {
            sale_bill_add_customer_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Works only once a bill with an id is held, and asks for confirmation first. The actual
     * request happens in deleteSaleBillRequest from the positive button.
     */
    public void deleteSaleBill() {
        if (saleBillModel != null && saleBillModel.getId() != null) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("هل تريد حذف العملية ؟")
                    .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSaleBillRequest(saleBillModel);

                        }
                    })
                    .setNegativeButton("لا", null)
                    .show();
        }
    }

    public void returnSaleBill() {
        if (saleBillModel != null && saleBillModel.getId() != null) {
            showReturnDialog();
        }
    }

    /**
     * The dialog is kept in a field so returnSalesBillRequest can dismiss it after the server
     * accepts the return. Each call builds a new dialog and replaces the field.
     */
    public void showReturnDialog() {
        returnDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        returnDialog.setContentView(R.layout.return_sale_bill_dialog);
        returnDialog.setCancelable(true);
        Window window = returnDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.flags &= ~0;

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setAttributes(wlp);
        // A transparent window background lets the dialog layout's own background define its
        // shape.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Components
        RecyclerView itemRecycler = returnDialog.findViewById(R.id.item_recycler);
        Button closeBtn = returnDialog.findViewById(R.id.close_btn);
        Button editButton = returnDialog.findViewById(R.id.edit_btn);
        CheckBox reurn_full_cb = returnDialog.findViewById(R.id.reurn_full_cb);
        TextView total_bill_tv = returnDialog.findViewById(R.id.total_bill_tv);
        RadioGroup paid_to_customer_type_rb = returnDialog.findViewById(R.id.paid_to_customer_type_rb);
        LinearLayout customer_pay_layout = returnDialog.findViewById(R.id.customer_pay_layout);
        RadioButton paid_to_customer_cash_rb = returnDialog.findViewById(R.id.paid_to_customer_cash_rb);
        RadioButton paid_to_customer_no_cash_rb = returnDialog.findViewById(R.id.paid_to_customer_no_cash_rb);

        // With a customer who has paid nothing, only the no-cash option is possible, so both
        // radios are locked with no-cash selected. Without a customer, the payment choice is
        // hidden and never sent.
        if (saleBillModel.getCustomer() != null) {
            if (saleBillModel.getPaid() == 0) {
                paid_to_customer_cash_rb.setEnabled(false);
                paid_to_customer_no_cash_rb.setEnabled(false);
                paid_to_customer_no_cash_rb.setChecked(true);
            }
        } else {
            customer_pay_layout.setVisibility(View.GONE);
        }

        utilities.setComponentValue(total_bill_tv, saleBillModel.getTotal(), "0.0");

        //set sale bill products to adapter
        ReturnSaleBillProductAdapter returnSaleBillProductAdapter = new ReturnSaleBillProductAdapter(this);
        // Each sold line becomes a return row whose sold quantity is the upper limit for the
        // amount returned.
        returnSaleBillProductAdapter.addItems(fillReturnSalesBillProducts(saleBillModel.getSaleBillProducts()));

        // The full-return checkbox state is passed straight to the adapter, which decides what it
        // does to the rows.
        reurn_full_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                returnSaleBillProductAdapter.setDemandEditStatus(true);
            else
                returnSaleBillProductAdapter.setDemandEditStatus(false);
        });

        editButton.setOnClickListener(v -> {
            List<ReturnSalesBillProduct> dataList = returnSaleBillProductAdapter.getItems();
            List<ReturnSalesBillProduct> newDataList = new ArrayList<>();
            if (dataList != null) {
                for (ReturnSalesBillProduct salesProduct : dataList) {
                    // A row is sent only if its returned quantity is set, positive and no more
                    // than the sold quantity. For example, with 5 sold, 3 is kept while 0, 6 or an
                    // empty value are dropped.
                    if (salesProduct.getReturnedQuantity() != null && salesProduct.getReturnedQuantity() > 0 && salesProduct.getReturnedQuantity() <= salesProduct.getQuantity())
                        newDataList.add(salesProduct);
                }

                if (!newDataList.isEmpty()) {
                    ReturnSalesBill returnSalesBill = new ReturnSalesBill();
                    returnSalesBill.setReturnSalesBillProducts(newDataList);
                    returnSalesBill.setSalesId(saleBillModel.getId());
                    if (saleBillModel.getCustomer() != null) {
                        Boolean paidToCustomer = null;
                        // getCheckedRadioButtonId returns -1 when nothing is checked, which
                        // matches neither id. In that case paidToCustomer stays null and the user
                        // is asked to choose before anything is sent.
                        int selectedRadioGroupId = paid_to_customer_type_rb.getCheckedRadioButtonId();
                        if (selectedRadioGroupId == paid_to_customer_cash_rb.getId()) {
                            paidToCustomer = true;
                        } else if (selectedRadioGroupId == paid_to_customer_no_cash_rb.getId()) {
                            paidToCustomer = false;
                        }

                        if (paidToCustomer == null) {
                            Toast.makeText(this, "اختر نوع دفع المرتجع للعميل", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        returnSalesBill.setPaidToCustomer(paidToCustomer);
                    }
                    // Bills without a customer are sent with no paidToCustomer value at all.
                    returnSalesBillRequest(returnSalesBill);
                } else {
                    Toast.makeText(this, "ادخل قيمة الاسترجاع فى صنف واحد على الاقل", Toast.LENGTH_SHORT).show();
                }
            }
        });

        itemRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        itemRecycler.setNestedScrollingEnabled(false);
        itemRecycler.setHasFixedSize(false);
        itemRecycler.setAdapter(returnSaleBillProductAdapter);

        closeBtn.setOnClickListener(v -> returnDialog.dismiss());

        returnDialog.show();
    }

    /**
     * Builds one return row per sale line, copying the line id, the sold quantity and the product
     * name. The returned quantity is left unset, so rows the user never edits fail the check in
     * the edit handler and are not sent.
     */
    public List<ReturnSalesBillProduct> fillReturnSalesBillProducts(List<SaleBillProductModel> saleBillProductModels) {
        List<ReturnSalesBillProduct> returnSalesBillProductModels = new ArrayList<>();
        for (SaleBillProductModel saleBillProductModel : saleBillProductModels) {
            ReturnSalesBillProduct returnSalesBillProductModel = new ReturnSalesBillProduct();
            returnSalesBillProductModel.setSalesBillProductId(saleBillProductModel.getId());
            returnSalesBillProductModel.setQuantity(saleBillProductModel.getQuantity());
            returnSalesBillProductModel.setName(saleBillProductModel.getProduct().getName());

            returnSalesBillProductModels.add(returnSalesBillProductModel);
        }
        return returnSalesBillProductModels;
    }

    /**
     * Linear search by id. It returns the first line whose id equals the given one, or null when
     * none matches.
     */
    public SaleBillProductModel findSaleBillProductModel(List<SaleBillProductModel> saleBillProductModels, SaleBillProductModel saleBillProductModel) {
        for (SaleBillProductModel model : saleBillProductModels) {
            if (model.getId().equals(saleBillProductModel.getId())) {
                return model;
            }
        }
        return null;
    }

    public void returnSalesBillRequest(ReturnSalesBill returnSalesBill) {
        utilities.showDialog();
        // A non-null body counts as success: the return dialog closes and the bill is fetched
        // again, so totals, the return section and products are redrawn by fillSaleBill.
        saleViewModel.returnSaleBill(token.getFullToken(), returnSalesBill).observe(this, apiSaleBillResponse -> {
            utilities.dismissDialog();
            if (apiSaleBillResponse.getBody() != null) {
                returnDialog.dismiss();
                getSaleBill(saleBillModel.getId());
            } else {
                Toast.makeText(this, "خطا فى لا يمكن الاسترجاع", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Outcomes: a body of true closes the screen; a body of false shows a retry message. A missing
     * body with code 14 shows its own message, while other codes show nothing. A null response, or
     * one without body or code, shows the retry message.
     */
    private void deleteSaleBillRequest(SaleBillModel deletedSaleBill) {
        if (deletedSaleBill != null && deletedSaleBill.getId() != null) {
            utilities.showDialog();
            saleViewModel.delete(token.getFullToken(), deletedSaleBill.getId())
                    .observe(this, apiBooleanResponse -> {
                        utilities.dismissDialog();
                        if (apiBooleanResponse != null && apiBooleanResponse.getBody() != null) {
                            if (apiBooleanResponse.getBody().equals(true))
                                finish();
                            else
                                Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                        } else if (apiBooleanResponse != null && apiBooleanResponse.getCode() != null) {
                            if (apiBooleanResponse.getCode().equals(14))
                                Toast.makeText(this, "هذا الرقم مسجل بالفعل مع عميل اخر", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                        }

                    });

        }
    }

    /**
     * If checkPermission reports the permission as held, the download starts now. Otherwise
     * nothing happens here, and onRequestPermissionsResult starts the download when a grant
     * arrives.
     */
    private void downloadWithPermission(SaleBillModel saleBillModel) {
        if (utilities.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE_CODE))
            downloadSaleBillRequest(saleBillModel);
    }

    /**
     * Looks only at the first result and does not compare requestCode, so any permission result
     * enters this flow. An interrupted request (no results) does nothing; a refusal says so.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //checking permission granted status
        if (grantResults.length == 0) {
            return;  // interrupted: nothing granted, nothing to say
        } else {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                //show toast
                Toast.makeText(this, "لم يتم منح الصلاحية لحفظ الملف", Toast.LENGTH_SHORT).show();
            } else {
                // Uses the field, not a parameter, so the bill downloaded is the one currently
                // held.
                downloadSaleBillRequest(saleBillModel);
            }
        }
    }

    /**
     * Only an HTTP 200 result is written to disk; any other code shows the cannot-connect message.
     * The write result decides between the saved and not-saved messages.
     */
    private void downloadSaleBillRequest(SaleBillModel saleBillModel) {
        if (saleBillModel != null && saleBillModel.getId() != null) {
            utilities.showDialog();
            saleViewModel.downloadSaleBill(token.getFullToken(), saleBillModel.getId())
                    .observe(this, apiDownloadFileResponse -> {
                        utilities.dismissDialog();
                        if (apiDownloadFileResponse.getCode() == 200) {
                            if (saveFile(apiDownloadFileResponse.getResponseBody(), saleBillModel.getId()))
                                Toast.makeText(this, "تم حفظ الملف بنجاح ", Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(this, "لم يتم حفظ الملف  ", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private boolean saveFile(ResponseBody responseBody, Integer saleBillId) {
        // The bill id names the file; for example, bill 42 is saved as saleInvoice-42.pdf.
        String fileName = "saleInvoice-" + saleBillId.toString() + ".pdf";
        return utilities.writeResponseBodyToDisk(responseBody, fileName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and returns it as Base64. NO_WRAP keeps the text
     * on one line with no line breaks.
     */
    public String getBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * With no products, the table and its header are hidden and the empty-list message is shown
     * instead; otherwise it is the reverse.
     */
    public void showOrHideProductTable() {

        if (saleBillProductModels.size() > 0) {
            productRecyclerView.setVisibility(View.VISIBLE);
            tableHeaderLayout.setVisibility(View.VISIBLE);
            sale_bill_add_empty_product.setVisibility(View.GONE);
        } else {
            productRecyclerView.setVisibility(View.GONE);
            tableHeaderLayout.setVisibility(View.GONE);
            sale_bill_add_empty_product.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The single load path for both the first fill and the reload after a return. A null response
     * or body closes the screen, so a failed reload also leaves the activity.
     */
    private void getSaleBill(Integer id) {
        saleViewModel.get(token.getFullToken(), id).observe(this, apiSaleBillResponse -> {
            if (apiSaleBillResponse != null && apiSaleBillResponse.getBody() != null) {
                saleBillModel = apiSaleBillResponse.getBody();
                fillSaleBill(saleBillModel);
            } else {
                finish();
            }
        });
    }

}
