/*
 * Records a purchase bill and, when opened with a purchase extra, shows an existing one read-only
 * with a delete button. The user enters a total, a paid amount and a remainder, an optional
 * supplier, product lines from a bottom sheet and attached images; saving builds a PurchaseModel
 * and sends it through PurchaseViewModel, and a summary card replaces the form. Text watchers form
 * a chain: editing the total copies it into paid, paid and total recompute the remainder, and a
 * nonzero remainder forces the supplier section on. Every watcher then re-evaluates whether the
 * save button is activated. Product rows and image rows are each held in a list that must stay
 * index-aligned with its adapter. Products and suppliers are fetched from the server at start and
 * after every save, cached in shared preferences and in static Utilities lists, and then the
 * autocomplete popups are built.
 */
package com.obrelia.raseed.view.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding4.view.RxView;
import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiPurchaseResponse;
import com.obrelia.raseed.model.AutoComplete.ProductPresenter;
import com.obrelia.raseed.model.AutoComplete.SupplierPresenter;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.PurchaseFileModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.PurchaseProductModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.Entities.UploadFileBase64Model;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.ImageUtil;
import com.obrelia.raseed.model.Utilities.LocaleHelper;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.Recycler.ImagesAdapter;
import com.obrelia.raseed.view.adapter.Recycler.PurchaseProductAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.PurchaseViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SupplierViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the date-set callback with an empty body; the picker built in getDate reports through
 * its own lambda instead.
 */
public class PurchaseAddActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    TextInputEditText totalSellInputEditText;
    TextInputEditText totalCollectInputEditText;
    TextInputEditText totalRestInputEditText;
    TextInputEditText billNumberInputEditText;
    TextInputEditText appointmentInputEditText;
    TextInputEditText noteInputEditText;
    TextInputLayout totalSellTextInputLayout;
    TextInputLayout totalCollectTextInputLayout;
    TextInputLayout totalRestTextInputLayout;
    TextInputLayout billNumberTextInputLayout;
    TextInputLayout appointmentTextInputLayout;
    TextInputLayout noteTextInputLayout;
    TextInputEditText supplierNameInputEditText;
    TextInputEditText supplierNumberInputEditText;
    TextInputLayout supplierNameTextInputLayout;
    TextInputLayout supplierNumberTextInputLayout;
    AppCompatButton pickup_contact_button;
    Button deletePurchaseButton;
    Button savePurchaseButton;
    Button addProductButton;

    RecyclerView productRecyclerView;
    RecyclerView imagesRecyclerView;

    /**
     * Labels on the summary card that resetComponents fills from the server's saved purchase, not
     * from the form.
     */
    TextView doneSupplierName, doneCollect, doneRest, doneTotal, sale_bill_add_empty_product;
    CardView congratulateLayout;

    Switch sale_bill_add_supplier_switch;

    LinearLayout sale_bill_add_supplier_layout;

    AppCompatButton scan_barcode_btn;

    private DatePickerDialog picker;
    /**
     * Set by the date picker or by fillPurchase. collectData copies it into the model only while
     * the appointment field has text, so a stale date with an empty field is not sent.
     */
    Date nextPaidDate;
    EditText itemNameTextInputEditText;
    EditText barcode_et;
    TextInputEditText itemPriceInputEditText, itemQuantityInputEditText;

    TextInputLayout itemNameTextInputLayout, itemPriceTextInputLayout, itemQuantityTextInputLayout;
    ScrollView dataScrollView;

    LinearLayout tableHeaderLayout, uploadImgLayout, addKindLayout, allLinearLayout;

    MySharedPreference mySharedPreference;
    PurchaseViewModel purchaseViewModel;
    SupplierViewModel supplierViewModel;
    ApiLoginResponse token;
    Gson gson;

    RecyclerView.LayoutManager mProductLayoutManager, mimagesLayoutManager;
    Utilities utilities;

    Button sale_bill_add_go_to_sales, sale_bill_add_go_to_main;

    /**
     * Request code for the image chooser, kept apart from PICK_CONTACT so onActivityResult can
     * tell the two results apart.
     */
    final int PICK_IMAGE_REQUEST = 111;

    /**
     * Product lines of the bill. Every add and remove is applied here and to
     * purchaseProductAdapter at the same index, because positions passed back from the adapter are
     * used to index this list.
     */
    List<PurchaseProductModel> purchaseProductModels = new ArrayList<>();
    /**
     * Assigned only from a successful getProducts response. Until then searchByBarcode has nothing
     * to search and returns null.
     */
    List<ProductModel> productModels;
    PurchaseProductAdapter purchaseProductAdapter;
    private ProductModel currentProductModel;
    private SupplierModel currentSupplierModel;
    private Autocomplete<ProductModel> productComplete;
    private Autocomplete<SupplierModel> supplierNameComplete;
    private Autocomplete<SupplierModel> supplierPhoneComplete;
    /**
     * Bottom sheet holding the product entry form. It starts hidden, is expanded by tapping
     * addKindLayout outside view mode, and is hidden again by the back key.
     */
    BottomSheetBehavior behavior;
    private CardView bottom_sheet;
    /**
     * Starts false and stays true once calculateTotalSale has filled the total, so later product
     * changes keep overwriting the total field.
     */
    boolean useAutoCalculate = false;
    /**
     * In view mode this holds the loaded purchase. collectData replaces it with a fresh model
     * built from the form, or with null when a number fails to parse.
     */
    PurchaseModel purchaseModel; // to fill view from it
    /**
     * Images to upload, kept in the same order as imagesAdapter's rows. removeImage relies on that
     * alignment.
     */
    List<UploadFileBase64Model> imagesUploadFileBase64Models;
    ImagesAdapter imagesAdapter;
    /**
     * Output location handed to camera apps by getPickImageChooserIntent. It is read when a result
     * comes back without data and cleared after every image result.
     */
    private Uri cameraImageUrl;
    /**
     * Body of the last successful save, passed to the purchase view screen from the summary card.
     */
    private PurchaseModel lastSavedPurchaseModel;
    private static final int CAMERA_PERMISSION_CODE = 100;
    private static final int STORAGE_PERMISSION_CODE = 101;
    static final int PICK_CONTACT = 1;
    private static final int READ_CONTACTS_PERMISSION_CODE = 200;
    /**
     * True when the screen was opened with an existing purchase. It blocks the product bottom
     * sheet and skips the unsaved-data prompt on back.
     */
    boolean viewOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        // init must bind views, view models and the token before actions attaches listeners and
        // before the two fetches, which read token.
        init();
        actions();
        // Both fetches are asynchronous; their autocompletes are built only when the responses
        // arrive, so the name fields have no popup until then.
        getProducts();
        getSuppliers();
        totalSellInputEditText.requestFocus();
    }

    @Override
    public void init() {
        super.init();
        initializeComponents();

        Intent intent = getIntent();
        if (intent != null) {

            // A purchase extra switches the screen to view mode; otherwise a supplier extra may
            // prefill the supplier fields.
            purchaseModel = (PurchaseModel) intent.getSerializableExtra(AppParameters.currentPurchase);
            if (purchaseModel != null) {
                viewOnly = true;
                mainTitleTv.setText("عرض الفاتورة");
                savePurchaseButton.setVisibility(View.GONE);
                deletePurchaseButton.setVisibility(View.VISIBLE);
                // The details arrive asynchronously through fillPurchase, while the fields are
                // disabled right away.
                getPurchase(purchaseModel.getId());
                disableAllComponent();

            } else {
                currentSupplierModel = (SupplierModel) intent.getSerializableExtra(AppParameters.mSelectedSupplier);
                if (currentSupplierModel != null) {
                    Utilities.setValue(supplierNameInputEditText, currentSupplierModel.getName());
                    Utilities.setValue(supplierNumberInputEditText, currentSupplierModel.getPhone());

                    // init runs before actions registers the switch listener, so this setChecked
                    // triggers no callback. The explicit supplierCheckAction call below is what
                    // shows the supplier section and updates the save button.
                    sale_bill_add_supplier_switch.setChecked(true);
                    supplierCheckAction();
                }
            }


        }
    }

    /**
     * Disables the bill and supplier inputs only. The product form is reached through the bottom
     * sheet, which viewOnly already blocks.
     */
    private void disableAllComponent() {
        supplierNameInputEditText.setEnabled(false);
        itemQuantityInputEditText.setEnabled(false);
        itemPriceInputEditText.setEnabled(false);
        supplierNumberInputEditText.setEnabled(false);
        totalSellInputEditText.setEnabled(false);
        totalCollectInputEditText.setEnabled(false);
        totalRestInputEditText.setEnabled(false);
        appointmentInputEditText.setEnabled(false);
        billNumberInputEditText.setEnabled(false);
        noteInputEditText.setEnabled(false);
    }

    /**
     * Fills the form from a purchase loaded by getPurchase. The watchers from actions are already
     * registered when the response arrives, so any text written into the totals passes through
     * them as user input would. Paid is written last, and its watcher recomputes the remainder
     * from the total and paid shown.
     */
    private void fillPurchase(PurchaseModel purchaseModel) {
        this.purchaseModel = purchaseModel;

        if (purchaseModel.getSupplier() != null) {
            Utilities.setValue(supplierNameInputEditText, purchaseModel.getSupplier().getName());
            Utilities.setValue(supplierNumberInputEditText, purchaseModel.getSupplier().getPhone());
        }

        // The third argument is the fallback used by Utilities.setValue; a missing total is
        // handled there.
        Utilities.setValue(totalSellInputEditText, this.purchaseModel.getTotal(), 0d);
        Utilities.setValue(totalRestInputEditText, this.purchaseModel.getRest(), 0d);
        Utilities.setValue(totalCollectInputEditText, this.purchaseModel.getPaid(), 0d);

        Utilities.setValue(noteInputEditText, this.purchaseModel.getNotes());
        Utilities.setValue(billNumberInputEditText, this.purchaseModel.getBillNumber());

        if (this.purchaseModel.getNextPaidDate() != null)
            Utilities.setValue(appointmentInputEditText, this.purchaseModel.getNextPaidDate());

        nextPaidDate = this.purchaseModel.getNextPaidDate();


        // Replaces the editable adapters created in initializeComponents with ones built with a
        // true flag, and points the product list at the model's own list.
        purchaseProductAdapter = new PurchaseProductAdapter(this, true);
        productRecyclerView.setAdapter(purchaseProductAdapter);
        if (this.purchaseModel.getPurchaseProducts() != null) {
            purchaseProductModels = purchaseModel.getPurchaseProducts();
            purchaseProductAdapter.addNewItem(purchaseProductModels);
        }


        imagesAdapter = new ImagesAdapter(this, true);
        imagesRecyclerView.setAdapter(imagesAdapter);

        // Only the stored file name is kept, as the URL of each row. No base64 data is attached,
        // so these rows show existing files rather than new uploads.
        if (this.purchaseModel.getPurchaseFiles() != null && !this.purchaseModel.getPurchaseFiles().isEmpty()) {

            uploadImgLayout.setVisibility(View.GONE);
            imagesRecyclerView.setVisibility(View.VISIBLE);

            for (PurchaseFileModel fileModel : this.purchaseModel.getPurchaseFiles()) {
                UploadFileBase64Model uploadFileBase64Model = new UploadFileBase64Model();
                uploadFileBase64Model.setUrl(fileModel.getFileName());
                imagesUploadFileBase64Models.add(uploadFileBase64Model);
                imagesAdapter.addNewItem(uploadFileBase64Model);
            }
        }

    }

    /**
     * Steps a line's quantity by one. A missing quantity counts as 0, so plus gives 1. Minus
     * applies only while the result stays above zero, so 3 goes to 2 and 1 stays at 1.
     */
    public void updateQuantityBillProduct(int position, boolean isPlus) {
        PurchaseProductModel purchaseProductModel = purchaseProductModels.get(position);
        if (purchaseProductModel != null) {
            Double quantity = purchaseProductModel.getQuantity();
            if (quantity == null)
                quantity = 0d;
            if (isPlus) {
                quantity += 1d;
                purchaseProductModel.setQuantity(quantity);
                updatePurchaseProduct(position, purchaseProductModel);
            } else if ((quantity - 1d) > 0) {
                quantity -= 1d;
                purchaseProductModel.setQuantity(quantity);
                updatePurchaseProduct(position, purchaseProductModel);
            }
        }
    }

    /**
     * Recomputes the line total, puts the line back at the same index, and then lets
     * calculateTotalSale decide whether the bill total follows.
     */
    public void updatePurchaseProduct(int position, PurchaseProductModel purchaseProductModel) {
        PurchaseProductModel purchaseProductModelUpdated = updateTotalSaleBillProductModel(purchaseProductModel);
        purchaseProductModels.remove(position);
        purchaseProductModels.add(position, purchaseProductModelUpdated);

        calculateTotalSale();
    }


    /**
     * Mutates and returns the same object. The line total is price times quantity passed through
     * reformatDouble, for example 2.5 × 3 = 7.5 before reformatting. It is set to null when either
     * value is missing.
     */
    public PurchaseProductModel updateTotalSaleBillProductModel(PurchaseProductModel purchaseProductModel) {

        Double total = null;
        Double price = purchaseProductModel.getPrice();
        Double quantity = purchaseProductModel.getQuantity();
        if (price != null && quantity != null) {
            total = utilities.reformatDouble(price * quantity);
        }
        purchaseProductModel.setTotal(total);

        return purchaseProductModel;
    }

    private void initializeComponents() {
        supplierNameTextInputLayout = findViewById(R.id.name_input);
        supplierNumberTextInputLayout = findViewById(R.id.number_input);
        totalCollectTextInputLayout = findViewById(R.id.total_collect_input);
        totalRestTextInputLayout = findViewById(R.id.total_rest_input);
        totalSellTextInputLayout = findViewById(R.id.total_sell_input);

        appointmentTextInputLayout = findViewById(R.id.sale_bill_add_collect_date_input);
        billNumberTextInputLayout = findViewById(R.id.bill_number_input);
        noteTextInputLayout = findViewById(R.id.note_input);
        productRecyclerView = findViewById(R.id.sale_bill_add_products_recycler);
        sale_bill_add_supplier_layout = findViewById(R.id.sale_bill_add_supplier_layout);

        gson = new Gson();
        supplierNameInputEditText = findViewById(R.id.name_et);
        supplierNumberInputEditText = findViewById(R.id.number_et);
        totalCollectInputEditText = findViewById(R.id.total_collect_et);
        totalRestInputEditText = findViewById(R.id.total_rest_et);
        totalSellInputEditText = findViewById(R.id.total_sell_et);

        appointmentInputEditText = findViewById(R.id.appointment_et);
        billNumberInputEditText = findViewById(R.id.bill_number_et);
        noteInputEditText = findViewById(R.id.note_et);
        congratulateLayout = findViewById(R.id.congratulate_layout);
        dataScrollView = findViewById(R.id.data_layout);
        uploadImgLayout = findViewById(R.id.upload_layout);
        allLinearLayout = findViewById(R.id.all_layout);
        tableHeaderLayout = findViewById(R.id.sale_bill_add_products_layout);
        addKindLayout = findViewById(R.id.sale_bill_add_new_product_layout);
        savePurchaseButton = findViewById(R.id.save_process_btn);
        deletePurchaseButton = findViewById(R.id.delete_process_btn);
        addProductButton = findViewById(R.id.continue_btn2);
        imagesRecyclerView = findViewById(R.id.images_recycler);
        sale_bill_add_supplier_switch = findViewById(R.id.sale_bill_add_supplier_switch);

        // Images scroll horizontally; product lines use a vertical list.
        mimagesLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        imagesRecyclerView.setLayoutManager(mimagesLayoutManager);
        imagesAdapter = new ImagesAdapter(this, false);
        imagesRecyclerView.setAdapter(imagesAdapter);

        mProductLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        purchaseProductAdapter = new PurchaseProductAdapter(this, false);
        productRecyclerView.setAdapter(purchaseProductAdapter);
        productRecyclerView.setLayoutManager(mProductLayoutManager);
        bottom_sheet = findViewById(R.id.bottom_sheet);
        // The sheet starts hidden. The page background is white here, turns transparent while the
        // sheet is open, and turns white again after a product is added.
        behavior = BottomSheetBehavior.from(bottom_sheet);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        allLinearLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

        // components of product item
        itemNameTextInputLayout = findViewById(R.id.b_name_input);
        itemNameTextInputEditText = findViewById(R.id.b_name_et);
        barcode_et = findViewById(R.id.barcode_et);
        itemPriceInputEditText = findViewById(R.id.b_price_et);
        itemPriceTextInputLayout = findViewById(R.id.b_price_input);
        itemQuantityTextInputLayout = findViewById(R.id.b_quantity_input);
        itemQuantityInputEditText = findViewById(R.id.b_quantity_et);
        // Created before any fillPurchase call, which appends the loaded file rows to this list.
        imagesUploadFileBase64Models = new ArrayList<>();

        doneSupplierName = findViewById(R.id.sales_done_supplier_name);
        doneTotal = findViewById(R.id.sales_done_supplier_total);
        doneCollect = findViewById(R.id.sales_done_supplier_paid);
        doneRest = findViewById(R.id.sales_done_supplier_rest);
        sale_bill_add_empty_product = findViewById(R.id.sale_bill_add_empty_product);
        mySharedPreference = new MySharedPreference(this);
        // ViewModelProvider scoped to this activity returns the same view model instances for the
        // activity's lifetime, including across configuration changes.
        purchaseViewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);
        supplierViewModel = new ViewModelProvider(this).get(SupplierViewModel.class);
        utilities = new Utilities(this);

        // Seeds the shared product list from the shared-preference cache. Gson returns null for
        // empty or missing json, which is turned into an empty list here.
        Utilities.Products = getLocalProducts(AppSharedPrefs.mProduct);
        if (Utilities.Products == null)
            Utilities.Products = new ArrayList<>();
        // The stored login token; its full token string is sent with every server call below.
        token = mySharedPreference.getToken();

        sale_bill_add_go_to_sales = findViewById(R.id.sale_bill_add_go_to_sales);
        sale_bill_add_go_to_main = findViewById(R.id.sale_bill_add_go_to_main);
        pickup_contact_button = findViewById(R.id.pickup_contact_button);
        scan_barcode_btn = findViewById(R.id.scan_barcode_btn);
    }

    @Override
    public void actions() {
        super.actions();

        // throttleFirst passes the first click and drops the others within one second, so a quick
        // double tap adds only one product line.
        RxView.clicks(addProductButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) ->
                {
                    addProducts();
                });

        sale_bill_add_supplier_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                supplierCheckAction();
            }
        });


        // Both the edit text and its layout open the picker on touch. A single gesture emits
        // several touch events, and the one-second throttle keeps it to one dialog.
        RxView.touches(appointmentInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((event) -> {
                    getDate();
                });

        RxView.touches(appointmentTextInputLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((event) -> {
                    getDate();
                });


        RxView.clicks(addKindLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) ->
                {

                    // In view mode the product sheet stays closed.
                    if (!viewOnly) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        allLinearLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                });

        RxView.clicks(uploadImgLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) ->
                {
                    choiceImageOrOpenCamera();
                });


        RxView.clicks(savePurchaseButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) ->
                {
                    // The activated state is the validity flag maintained by checkButtonActivate.
                    // An inactive button does not block clicks; it routes them to findError, which
                    // marks the first bad field.
                    if (savePurchaseButton.isActivated())
                        addSellProcess();
                    else
                        findError();
                });

        RxView.clicks(deletePurchaseButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) ->
                {
                    deletePurchase();
                });

        RxView.clicks(scan_barcode_btn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) ->
                {
                    // The scanner does not return a result. It leaves the code in shared
                    // preferences, and onResume picks it up when this screen comes back.
                    startActivity(new Intent(this, ScannedBarcodeActivity.class));
                });


        RxView.clicks(sale_bill_add_go_to_main)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) ->
                {
                    // Closes this screen and opens the view screen for the purchase that was just
                    // saved.
                    finish();
                    ActivityUtil.openPurchaseViewActivity(this, lastSavedPurchaseModel);
                });


        RxView.clicks(sale_bill_add_go_to_sales)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) ->
                {
                    // Returns from the summary card to a cleared form for the next bill, scrolled
                    // to the top.
                    dataScrollView.scrollTo(0, 0);
                    dataScrollView.setVisibility(View.VISIBLE);
                    congratulateLayout.setVisibility(View.GONE);

                });


        supplierNameInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A supplier pick turns the phone autocomplete off. This turns it back on once the
                // name field no longer holds a valid value, for example after it is emptied.
                if (!Utilities.checkValidValue(supplierNameInputEditText) && supplierNameComplete != null)
                    supplierPhoneComplete.setEnabled(true);

                checkButtonActivate();
            }
        });


        supplierNumberInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButtonActivate();
            }
        });


        billNumberInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButtonActivate();
            }
        });

        totalSellInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Paid defaults to the full total. For example, a total of 250 writes 250 into
                // paid, and calculateRest then yields a remainder of 0.0. The paid watcher
                // recomputes the same remainder again.
                totalCollectInputEditText.setText(totalSellInputEditText.getText());
                calculateRest();
                checkButtonActivate();
            }
        });

        totalCollectInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateRest();
                checkButtonActivate();
            }
        });


        totalRestInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // Any nonzero remainder, negative included, shows the payment-date field and
                    // makes the supplier mandatory by turning the switch on and locking it.
                    // Checking the switch runs its listener, which shows the supplier section.
                    // Zero or empty hides the date field and unlocks the switch but leaves it
                    // checked. Text that is not a number throws and is swallowed, leaving
                    // visibility and the save button unchanged.
                    if (s.toString() != null && !s.toString().isEmpty() && (Double.valueOf(s.toString()) > 0 || Double.valueOf(s.toString()) < 0)) {
                        appointmentTextInputLayout.setVisibility(View.VISIBLE);
                        sale_bill_add_supplier_switch.setChecked(true);
                        sale_bill_add_supplier_switch.setEnabled(false);
                    } else {

                        appointmentTextInputLayout.setVisibility(View.GONE);
                        sale_bill_add_supplier_switch.setEnabled(true);
                    }
                    checkButtonActivate();
                } catch (NumberFormatException e) {
                }

            }
        });

        appointmentInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButtonActivate();
            }
        });

        noteInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButtonActivate();
            }
        });

        RxView.clicks(pickup_contact_button)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((v) ->
                {
                    openContactListWithCheckPermission();
                });


    }

    /**
     * When the permission is missing, checkPermission only requests it and the list is not opened.
     * onRequestPermissionsResult does not handle this code, so the user has to tap again after
     * granting.
     */
    public void openContactListWithCheckPermission() {

        if (checkPermission(Manifest.permission.READ_CONTACTS, READ_CONTACTS_PERMISSION_CODE))
            openContactList();
    }

    public void openContactList() {
        // The picked contact comes back in onActivityResult under PICK_CONTACT.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    public void supplierCheckAction() {
        if (sale_bill_add_supplier_switch.isChecked())
            sale_bill_add_supplier_layout.setVisibility(View.VISIBLE);
        else
            sale_bill_add_supplier_layout.setVisibility(View.GONE);

        checkButtonActivate();
    }

    /**
     * The remainder is total minus paid; for example, 100 and 30 give "70.0". With no paid value
     * the remainder equals the total. With no parsable total the remainder field is left
     * untouched. If only paid fails to parse, the toast shows and the remainder is set to the
     * total.
     */
    private void calculateRest() {
        Double totalSell = null, collected = null, rest = null;
        try {
            if (totalSellInputEditText.getText() != null && !totalSellInputEditText.getText().toString().trim().isEmpty())
                totalSell = Double.parseDouble(totalSellInputEditText.getText().toString());

            if (totalCollectInputEditText.getText() != null && !totalCollectInputEditText.getText().toString().trim().isEmpty())
                collected = Double.parseDouble(totalCollectInputEditText.getText().toString());

        } catch (NumberFormatException e) {
            Toast.makeText(this, "ادخل قيمة رقيمة", Toast.LENGTH_SHORT).show();
        }

        if (totalSell != null) {
            if (collected != null)
                rest = totalSell - collected;
            else
                rest = totalSell;

            totalRestInputEditText.setText(rest.toString());
        }
    }

    private void addSellProcess() {


        // collectData leaves purchaseModel null when a field fails to parse, and then nothing is
        // sent.
        collectData();
        if (purchaseModel != null) {
            // With product lines present, their summed totals may not exceed the bill total. For
            // example, lines of 60 and 50 against a total of 100 give 110 > 100, so a toast shows
            // and the save stops.
            if (purchaseProductModels.size() > 0 && purchaseModel.getTotal() != null)
                if (getCalculatedTotalSale() > purchaseModel.getTotal()) {
                    Toast.makeText(this, "اجمالى سعر الاصناف اكبر من فيمة اجمالى الفاتورة", Toast.LENGTH_SHORT).show();
                    return;
                }


            utilities.showDialog();
            purchaseViewModel.save(token.getFullToken(), purchaseModel).observe(this, apiPurchaseResponse ->
            {
                utilities.dismissDialog();
                // On success the saved body is kept for the summary's navigation button and the
                // form is reset. Code 14 gets its own toast. A response with another code shows
                // nothing, and a null response or one without a code gets the generic failure
                // toast.
                if (apiPurchaseResponse != null && apiPurchaseResponse.getBody() != null) {
                    lastSavedPurchaseModel = apiPurchaseResponse.getBody();
                    resetComponents(apiPurchaseResponse);
                } else
                    if (apiPurchaseResponse != null && apiPurchaseResponse.getCode() != null) {
                        if (apiPurchaseResponse.getCode().equals(14))
                            Toast.makeText(this, "هذا الرقم مسجل بالفعل مع عميل اخر", Toast.LENGTH_SHORT).show();

                    } else
                        Toast.makeText(this, "لا يمكن الحفظ برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
            });

        }
    }

    private void deletePurchase() {

        // Only a purchase loaded with an id can be deleted, which in practice means view mode.
        if (purchaseModel != null && purchaseModel.getId() != null) {
            utilities.showDialog();
            purchaseViewModel.delete(token.getFullToken(), purchaseModel.getId()).observe(this, apiBooleanResponse ->
            {
                utilities.dismissDialog();
                if (apiBooleanResponse != null && apiBooleanResponse.getBody() != null) {

                    // The server answers with a boolean body. Only true closes the screen; false
                    // shows the failure toast.
                    if (apiBooleanResponse.getBody().equals(true))
                        finish();
                    else
                        Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();

                } else
                    if (apiBooleanResponse != null && apiBooleanResponse.getCode() != null) {
                        if (apiBooleanResponse.getCode().equals(14))
                            Toast.makeText(this, "هذا الرقم مسجل بالفعل مع عميل اخر", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
            });

        }
    }

    /**
     * The TypeToken keeps the List<ProductModel> element type that Gson needs at runtime. The
     * result is null when nothing is stored under the key.
     */
    public List<ProductModel> getLocalProducts(String key) {
        Gson gson = new Gson();
        String json = mySharedPreference.getString(key);
        Type type = new TypeToken<List<ProductModel>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Shows the summary card with values from the server response, then clears every input so the
     * next bill starts empty. useAutoCalculate is not touched, so once set, the next bill's total
     * keeps following its product lines.
     */
    private void resetComponents(ApiPurchaseResponse apiPurchaseResponse) {

        dataScrollView.setVisibility(View.GONE);
        congratulateLayout.setVisibility(View.VISIBLE);


        utilities.setValue(doneSupplierName, apiPurchaseResponse.getBody().getSupplier() != null ? apiPurchaseResponse.getBody().getSupplier().getName() : "-");
        utilities.setValue(doneTotal, apiPurchaseResponse.getBody().getTotal());
        utilities.setValue(doneRest, apiPurchaseResponse.getBody().getRest());
        utilities.setValue(doneCollect, apiPurchaseResponse.getBody().getPaid());

        itemQuantityInputEditText.setText("");
        itemPriceInputEditText.setText("");
        itemNameTextInputEditText.setText("");
        barcode_et.setText("");


        // Clearing these fields runs their watchers, so the save button ends up inactive.
        supplierNameInputEditText.setText("");
        supplierNumberInputEditText.setText("");
        totalSellInputEditText.setText("");
        totalCollectInputEditText.setText("");
        totalRestInputEditText.setText("");
        appointmentInputEditText.setText("");
        billNumberInputEditText.setText("");
        noteInputEditText.setText("");

        // The list is replaced and the adapter emptied together, keeping the two aligned at zero
        // rows.
        purchaseProductModels = new ArrayList<>();
        purchaseModel = new PurchaseModel();

        purchaseProductAdapter.removeAll();
        imagesUploadFileBase64Models = new ArrayList<>();
        // A new editable image adapter replaces any read-only one and drops the old rows; the
        // upload placeholder is shown again.
        imagesAdapter = new ImagesAdapter(this, false);
        imagesRecyclerView.setAdapter(imagesAdapter);
        uploadImgLayout.setVisibility(View.VISIBLE);
        imagesRecyclerView.setVisibility(View.GONE);

        // Refetches both lists so the autocompletes reflect what the server holds after this save.
        getProducts();
        getSuppliers();

    }


    private void collectData() {
        // Builds a new model on every call, so nothing from a loaded purchase carries over. Empty
        // fields stay null in the model.
        purchaseModel = new PurchaseModel();
        try {
            SupplierModel supplierModel = null;
            // The supplier is sent only while the switch is on; otherwise the model carries a null
            // supplier.
            if (sale_bill_add_supplier_switch.isChecked()) {
                supplierModel = new SupplierModel();
                supplierModel.setName(supplierNameInputEditText.getText().toString());
                supplierModel.setPhone(supplierNumberInputEditText.getText().toString());
            }

            purchaseModel.setSupplier(supplierModel);

            if (!totalSellInputEditText.getText().toString().isEmpty())
                purchaseModel.setTotal(Double.valueOf(totalSellInputEditText.getText().toString()));

            if (!totalRestInputEditText.getText().toString().isEmpty())
                purchaseModel.setRest(Double.valueOf(totalRestInputEditText.getText().toString()));


            if (!totalCollectInputEditText.getText().toString().isEmpty())
                purchaseModel.setPaid(Double.valueOf(totalCollectInputEditText.getText().toString()));


            // Integer.valueOf rejects non-digits and values beyond the int range, such as
            // 2147483648. That throws into the catch below.
            if (!billNumberInputEditText.getText().toString().isEmpty())
                purchaseModel.setBillNumber(Integer.valueOf(billNumberInputEditText.getText().toString()));


            if (!appointmentInputEditText.getText().toString().isEmpty()) {
                purchaseModel.setNextPaidDate(nextPaidDate);
            }


            if (!noteInputEditText.getText().toString().isEmpty())
                purchaseModel.setNotes(noteInputEditText.getText().toString());


            // The model shares the live product list rather than a copy of it.
            purchaseModel.setPurchaseProducts(purchaseProductModels);
            purchaseModel.setPurchaseFiles(getPurchaseFiles(imagesUploadFileBase64Models));

        } catch (NumberFormatException e) {

            Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
            // A null model is how addSellProcess learns that the form did not parse.
            purchaseModel = null;
        }
    }

    /**
     * Wraps each pending upload in a PurchaseFileModel, in order. An empty input gives an empty
     * list, never null.
     */
    private List<PurchaseFileModel> getPurchaseFiles(List<UploadFileBase64Model> imagesUploadFileBase64Models) {
        List<PurchaseFileModel> purchaseFileModels = new ArrayList<>();
        for (int i = 0; i < imagesUploadFileBase64Models.size(); i++) {
            purchaseFileModels.add(new PurchaseFileModel(imagesUploadFileBase64Models.get(i)));
        }
        return purchaseFileModels;
    }

    private void findError() {
        // Checks the fields in a fixed order and flags only the first that fails both Utilities
        // checks, giving it an error and focus. Supplier fields are checked only while the switch
        // is on.
        if (!Utilities.checkValidValue(totalSellInputEditText) && !Utilities.checkNumberValidate(totalSellInputEditText.getText().toString())) {
            totalSellInputEditText.setError(getString(R.string.validate_number));
            totalSellInputEditText.requestFocus();
        } else if (!Utilities.checkValidValue(totalRestInputEditText) && !Utilities.checkNumberValidate(totalRestInputEditText.getText().toString())) {
            totalRestInputEditText.setError(getString(R.string.validate_number));
            totalRestInputEditText.requestFocus();

        } else if (!Utilities.checkValidValue(totalRestInputEditText) && !Utilities.checkNumberValidate(totalRestInputEditText.getText().toString())) {
            totalRestInputEditText.setError(getString(R.string.validate_number));
            totalRestInputEditText.requestFocus();

        } else if (!Utilities.checkValidValue(totalCollectInputEditText) && !Utilities.checkNumberValidate(totalCollectInputEditText.getText().toString())) {
            totalCollectInputEditText.setError(getString(R.string.validate_number));
            totalCollectInputEditText.requestFocus();

        } else if (sale_bill_add_supplier_switch.isChecked()) {
            if (!Utilities.checkValidValue(supplierNameInputEditText)) {
                supplierNameInputEditText.setError(getString(R.string.required_field));
                supplierNameInputEditText.requestFocus();
            } else if (!Utilities.checkValidValue(supplierNumberInputEditText)) {
                supplierNumberInputEditText.setError(getString(R.string.required_field));
                supplierNumberInputEditText.requestFocus();
            }
        }
    }

    /**
     * Total, remainder and paid must all pass checkValidValue. When the supplier switch is on,
     * name and number must pass too. Bill number, note and payment date never affect the result.
     * For example, with the switch on and an empty number, the button stays inactive.
     */
    private void checkButtonActivate() {
        if (Utilities.checkValidValue(totalSellInputEditText) &&
                Utilities.checkValidValue(totalRestInputEditText) &&
                Utilities.checkValidValue(totalCollectInputEditText)) {
            if (sale_bill_add_supplier_switch.isChecked()) {
                if (Utilities.checkValidValue(supplierNameInputEditText) &&
                        Utilities.checkValidValue(supplierNumberInputEditText))
                    savePurchaseButton.setActivated(true);
                else
                    savePurchaseButton.setActivated(false);
            } else
                savePurchaseButton.setActivated(true);

        } else savePurchaseButton.setActivated(false);
    }

    private void getDate() {
        // calender class's instance and get current date , month and year from calender
        final Calendar c = Calendar.getInstance();
        // The picker opens on today's date.
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        final int mMonth = c.get(Calendar.MONTH); // current month
        final int mYear = c.get(Calendar.YEAR); // current year
        // Sets the locale to "ar" through LocaleHelper before the dialog is built.
        LocaleHelper.setLocale(this, "ar");
        // date picker dialog
        picker = new DatePickerDialog(PurchaseAddActivity.this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // set day of month , month and year value in the edit text
                    String day_month_year_str = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                    // The picker month is zero-based, hence the +1. For example, dayOfMonth 5 and
                    // monthOfYear 2 give the text 5/3/ followed by the year. When parsing fails
                    // the text is still shown but nextPaidDate becomes null.
                    Date date = null;
                    try {
                        date = Utilities.dateOnlyFormat.parse(day_month_year_str);
                    } catch (Exception e) {
                    }
                    appointmentInputEditText.setText(day_month_year_str);
                    nextPaidDate = date;

                }, mYear, mMonth, mDay);

        // getButton returns the buttons only after the dialog has been shown and built, so their
        // labels are set after show.
        picker.show();
        // arabic buttons hint.
        picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setText("الغاء");
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).setText("اختر");

    }


    /**
     * Create a chooser intent to select the source to get image from.<br/>
     * The source can be camera's (ACTION_IMAGE_CAPTURE) or gallery's (ACTION_GET_CONTENT).<br/>
     * All possible sources are added to the intent chooser.
     *
     * @return Intent
     */
    public Intent getPickImageChooserIntent() {

        // Determine Uri of camera image save on gallery.
        this.cameraImageUrl = ImageUtil.getCaptureImageOutputUri(this);

        // Collects one explicit intent per installed app that can capture or pick images, so the
        // chooser lists each app separately.
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();

        // Collect all camera intents.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every camera intent carries the same EXTRA_OUTPUT location when one was obtained, so the
        // photo is written there instead of being returned in the result data.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (cameraImageUrl != null)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUrl);
            allIntents.add(intent);
        }

        // collect all gallery intents
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent1 = new Intent(galleryIntent);
            intent1.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent1.setPackage(res.activityInfo.packageName);
            allIntents.add(intent1);
        }

        // the main intent is the documents UI if present, otherwise the last in the list.
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        // Prefers the system documents picker as the chooser's main intent when it is among the
        // targets.
        for (Intent intent1 : allIntents) {
            if (intent1.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent1;
                break;
            }
        }
        // The main intent is removed so it does not appear twice next to the extra initial
        // intents.
        allIntents.remove(mainIntent);

        // Create a chooser from the main intent
        Intent chooserIntent = Intent.createChooser(mainIntent, getString(R.string.select_source));

        // Add all other intents
                chooserIntent
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }


    /**
     * A media document id has the form "type:id"; the part after the colon is looked up as an _ID
     * in external images. For example, "image:42" queries 42. Returns the DATA path, or "" when no
     * row matches.
     */
    private String getPathUpperOs(Uri _uri) {
        String filePath = "";
        String wholeID = DocumentsContract.getDocumentId(_uri);
        String id = wholeID.split(":")[1];
        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{id}, null);
        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {

            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    /**
     * Encodes the bitmap once and appends the same row to the list and the adapter, keeping them
     * aligned. The placeholder is swapped for the image list.
     */
    public void setImageToView(Bitmap imageVal, File file) {

        String encodedImageData = getBase64(imageVal);
        UploadFileBase64Model imagesUploadFileBase64Model = new UploadFileBase64Model(encodedImageData, file.getName());
        imagesUploadFileBase64Models.add(imagesUploadFileBase64Model);
        imagesAdapter.addNewItem(imagesUploadFileBase64Model);
        uploadImgLayout.setVisibility(View.GONE);
        imagesRecyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Handles an image chosen from gallery or camera, or a contact picked from the contacts list.
     *
     * @param requestCode Request code that has been added when use startActivityForResult(intent, requestCode).
     * @param data        An intent carrying the result data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An image result with data is treated as a picked file; one without data falls back to
        // the camera output location. A row is added only when both a file path and a decoded
        // bitmap were obtained.
        super.onActivityResult(requestCode, resultCode, data);
        File file = null;
        Bitmap bitmap = null;
        String path = null;
        if (requestCode == PICK_IMAGE_REQUEST) {

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri imageUri = data.getData();
                    // The gallery path goes through ImageUtil for sampling and rotation. The
                    // camera path below decodes the file directly.
                    path = ImageUtil.getPathFromStorage(this, imageUri);
                    file = path != null ? new File(path) : null;
                    try {
                        bitmap = ImageUtil.handleSamplingAndRotationBitmap(this, imageUri, path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else if (cameraImageUrl != null) {

                    path = ImageUtil.getCapturedFromCameraMedia(this, cameraImageUrl);
                    if (path != null) {
                        file = new File(path);
                        bitmap = BitmapFactory.decodeFile(path);
                    }

                }

                // An image that could not be read or decoded is not added.
                if (file!= null && bitmap != null)
                    setImageToView(bitmap, file);
            }
            // Runs for every image result, including cancelled ones. The camera location is
            // cleared so the next chooser call makes a new one.
            checkButtonActivate();
            cameraImageUrl = null;

        }  else {
            switch (requestCode) {
                case (PICK_CONTACT):
                    if (resultCode == RESULT_OK) {
                        Uri contactData = data.getData();


                        // Reads the picked contact's row; its _ID links it to the phone table
                        // queried next.
                        Cursor c = managedQuery(contactData, null, null, null, null);

                        if (c.moveToFirst()) {
                            String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                            String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            // Only contacts flagged with a phone number are queried. The first
                            // number is taken and every non-digit is stripped, so "(01) 23-45"
                            // becomes "012345".
                            if (hasPhone.equalsIgnoreCase("1")) {
                                Cursor phones = getContentResolver().query(
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id},
                                        null);
                                phones.moveToFirst();
                                String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("[^0-9]", "");
                                utilities.setComponentValue(supplierNumberInputEditText, cNumber, "");
                            }
                            // The name is set after the number. Setting either field runs its
                            // watcher and re-evaluates the save button.
                            String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                            utilities.setComponentValue(supplierNameInputEditText, name, "");

                        }
                    }
                    break;
            }
        }
    }

    /**
     * JPEG at quality 100, encoded with NO_WRAP so the base64 text has no line breaks.
     */
    public String getBase64(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        return Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);
    }

    /**
     * Removes the same index from the list and the adapter. When the last image goes, the upload
     * placeholder returns.
     */
    public void removeImage(int position) {
        imagesUploadFileBase64Models.remove(position);
        imagesAdapter.remove(position);
        if (imagesUploadFileBase64Models.size() == 0) {
            uploadImgLayout.setVisibility(View.VISIBLE);
            imagesRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Called with an adapter position. After removal the header follows the row count and the bill
     * total is recalculated under the same rule as when adding.
     */
    public void removeBillProduct(int position) {
        purchaseProductModels.remove(position);
        purchaseProductAdapter.remove(position);
        if (this.purchaseProductModels.size() > 0)
            tableHeaderLayout.setVisibility(View.VISIBLE);
        else
            tableHeaderLayout.setVisibility(View.GONE);
        calculateTotalSale();
    }

    /**
     * Fills name, price in and barcode from a known product and closes the product popup. A
     * missing code clears the barcode field, and the quantity field is left as it is.
     */
    public void setProductToForm(ProductModel product) {
        if (product != null) {

            String name = null;
            String priceStr = null;
            if (product.getName() != null)
                name = product.getName();
            if (product.getPriceIn() != null)
                priceStr = Double.toString(product.getPriceIn());

            if (product.getCode() != null)
                barcode_et.setText(product.getCode());
            else
                barcode_et.setText(null);


            itemNameTextInputEditText.setText(name);
            itemPriceInputEditText.setText(priceStr);
            productComplete.dismissPopup();
        }
    }

    /**
     * Writing both fields runs their watchers, so the save button state follows the selected
     * supplier.
     */
    public void setSupplierToForm(SupplierModel selectedSupplier) {
        if (selectedSupplier != null) {

            String name = null;
            String phone = null;
            if (selectedSupplier.getName() != null)
                name = selectedSupplier.getName();

            if (selectedSupplier.getPhone() != null)
                phone = selectedSupplier.getPhone();


            supplierNameInputEditText.setText(name);
            supplierNumberInputEditText.setText(phone);


        }
    }

    /**
     * A form that fails validation adds nothing and shows no error. On success the line goes into
     * both the list and the adapter, then the total, the table visibility and the form are
     * updated.
     */
    private void addProducts() {
        PurchaseProductModel purchaseProductModel = getPurchaseProductModelFromForm();


        if (purchaseProductModel != null) {
            purchaseProductModels.add(purchaseProductModel);
            purchaseProductAdapter.addNewItem(purchaseProductModel);

            calculateTotalSale();
            showOrHideProductTable();

            clearProductForm();
            allLinearLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
            Utilities.hideKeyBoardFromView(this);
        }

    }


    /**
     * Writes the summed line totals into the bill total only when that field fails checkValidValue
     * or auto mode is already on. For example, if the user typed 500 first, adding a 7.5 line
     * leaves 500. If the field was empty, 7.5 is written, and from then on every product change
     * overwrites the total.
     */
    private void calculateTotalSale() {
        if (!Utilities.checkValidValue(totalSellInputEditText) || useAutoCalculate) {
            double total = getCalculatedTotalSale();

            utilities.setValue(totalSellInputEditText, total, 0d);
            useAutoCalculate = true;
        }
    }

    /**
     * Sums the line totals, for example 7.5 + 12 = 19.5; an empty or null list gives 0.
     */
    private Double getCalculatedTotalSale() {
        double totalPrice = 0d;
        if (purchaseProductModels != null && purchaseProductModels.size() > 0) {

            for (PurchaseProductModel purchaseProductModel : purchaseProductModels) {
                totalPrice += purchaseProductModel.getTotal();
            }
            return totalPrice;
        } else return totalPrice;
    }

    /**
     * Either the list with its header or the empty-state text is shown, never both.
     */
    public void showOrHideProductTable() {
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

    /**
     * Clears the inputs only; currentProductModel keeps the last pick.
     */
    public void clearProductForm() {
        itemPriceInputEditText.setText("");
        itemNameTextInputEditText.setText("");
        itemQuantityInputEditText.setText("");
        barcode_et.setText("");
    }

    /**
     * Price and quantity must be numbers and the name present. The line total is quantity × price
     * without reformatDouble, for example 3 × 2.5 = 7.5.
     */
    public PurchaseProductModel getPurchaseProductModelFromForm() {
        PurchaseProductModel purchaseProductModel = null;
        if (Utilities.checkNumberValidate(itemPriceInputEditText.getText().toString()) &&
                Utilities.checkNumberValidate(itemQuantityInputEditText.getText().toString()) &&
                Utilities.checkValidValue(itemNameTextInputEditText)) {

            purchaseProductModel = new PurchaseProductModel();
            purchaseProductModel.setPrice(Double.valueOf(itemPriceInputEditText.getText().toString()));
            purchaseProductModel.setQuantity(Double.valueOf(itemQuantityInputEditText.getText().toString()));
            // The line's product is built from the typed name and barcode, not from
            // currentProductModel.
            purchaseProductModel.setProduct(new ProductModel(itemNameTextInputEditText.getText().toString(), barcode_et.getText().toString()));
            purchaseProductModel.setTotal(Double.valueOf(itemQuantityInputEditText.getText().toString()) * Double.valueOf(itemPriceInputEditText.getText().toString()));


        }
        return purchaseProductModel;
    }

    private void getProducts() {
        // Caches the list as json in shared preferences and in Utilities.Products. The
        // autocomplete is built on every response, failed ones included, so the name field always
        // ends up with one.
        purchaseViewModel.getProduct(token.getFullToken()).observe(this, apiProductsResponse ->
        {
            if (apiProductsResponse != null && apiProductsResponse.getBody() != null) {
                productModels = apiProductsResponse.getBody();

                String json = gson.toJson(apiProductsResponse.getBody());
                mySharedPreference.saveString(AppSharedPrefs.mProduct, json);

                Utilities.Products = apiProductsResponse.getBody();
            }
            setupProductAutocomplete();

        });
    }

    private void getSuppliers() {
        // Same pattern for suppliers: cached under its own key, stored in Utilities.Suppliers, and
        // both supplier autocompletes are built on every response.
        supplierViewModel.getSuppliers(token.getFullToken()).observe(this, apiSuppliersResponse ->
        {
            if (apiSuppliersResponse != null && apiSuppliersResponse.getBody() != null) {


                String json = gson.toJson(apiSuppliersResponse.getBody());
                mySharedPreference.saveString(AppSharedPrefs.mSupplier, json);
                Utilities.Suppliers = apiSuppliersResponse.getBody();
            }

            setupSupplierAutocomplete();


        });
    }

    private void getPurchase(Integer purchaseId) {
        purchaseViewModel.get(token.getFullToken(), purchaseId).observe(this, apiPurchaseResponse ->
        {
            // A failed load closes the screen, since view mode has nothing to show without it.
            if (apiPurchaseResponse != null && apiPurchaseResponse.getBody() != null) {
                fillPurchase(apiPurchaseResponse.getBody());
            } else finish();
        });
    }

    private void setupProductAutocomplete() {
        final int backgroundColor = Color.WHITE;
        final Drawable backgroundDrawable = new ColorDrawable(backgroundColor);
        ProductPresenter productPresenter = new ProductPresenter(this);

        AutocompleteCallback<ProductModel> callback = new AutocompleteCallback<ProductModel>() {
            @Override
            public void onPopupVisibilityChanged(boolean shown) {
            }

            @Override
            public boolean onPopupItemClicked(Editable editable, ProductModel item) {
                // Keeps the picked product, fills the price and barcode, and replaces the typed
                // text with the product's name. Returning true tells the library the click was
                // handled.
                currentProductModel = item;
                setProductToForm(currentProductModel);

                editable.clear();
                editable.append(item.getName());
                return true;
            }
        };

        productComplete = Autocomplete.<ProductModel>on(itemNameTextInputEditText)
                .with(6)
                .with(backgroundDrawable)
                .with(productPresenter)
                .with(callback)
                .build();

    }

    private void setupSupplierAutocomplete() {
        final int backgroundColor = Color.WHITE;
        final Drawable backgroundDrawable = new ColorDrawable(backgroundColor);
        SupplierPresenter supplierPresenter = new SupplierPresenter(this);

        AutocompleteCallback<SupplierModel> callback = new AutocompleteCallback<SupplierModel>() {
            @Override
            public void onPopupVisibilityChanged(boolean shown) {
            }

            @Override
            public boolean onPopupItemClicked(Editable editable, SupplierModel item) {
                // One callback serves both the name and the phone popups, so the field it was
                // handed gets its own value back. After a pick the phone autocomplete is turned off
                // until the name is emptied again.
                boolean phoneField = editable == supplierNumberInputEditText.getText();
                currentSupplierModel = item;
                setSupplierToForm(currentSupplierModel);


                editable.clear();
                editable.append(phoneField ? item.getPhone() : item.getName());

                supplierNameComplete.dismissPopup();
                supplierPhoneComplete.setEnabled(false);
                return true;

            }
        };


        // The name and phone fields share one presenter and one callback, so a pick from either
        // popup fills both fields.
        supplierNameComplete = Autocomplete.<SupplierModel>on(supplierNameInputEditText)
                .with(6)
                .with(backgroundDrawable)
                .with(supplierPresenter)
                .with(callback)
                .build();

        supplierPhoneComplete = Autocomplete.<SupplierModel>on(supplierNumberInputEditText)
                .with(6)
                .with(backgroundDrawable)
                .with(supplierPresenter)
                .with(callback)
                .build();


    }


    @Override
    protected void onResume() {
        super.onResume();
        // The scanner leaves its value in shared preferences. It is cleared to "" right away so
        // returning to this screen again does not reapply it.
        String barcode = mySharedPreference.getString(ScannedBarcodeActivity.QR_CODE_VALUE);
        if (barcode != null && !barcode.trim().isEmpty()) {
            barcode_et.setText(barcode);
            mySharedPreference.saveString(ScannedBarcodeActivity.QR_CODE_VALUE, "");

            ProductModel productModel = searchByBarcode(barcode);
            // A known code fills the product form with quantity 1. An unknown one shows a toast,
            // and the scanned text stays in the barcode field.
            if (productModel != null) {
                itemQuantityInputEditText.setText("1");
                setProductToForm(productModel);
            } else {
                Toast.makeText(this, "هذا الكود غير مسجل", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

    }

    /**
     * Compares trimmed codes exactly, so " 123 " matches "123". Returns the first match, or null
     * when the list has not loaded or nothing matches.
     */
    public ProductModel searchByBarcode(String value) {

        if (productModels != null && value != null)
            for (ProductModel productModel : productModels)
                if (productModel.getCode() != null && value.trim().equals(productModel.getCode().trim()))
                    return productModel;

        return null;
    }

    /**
     * True when any bill field has text or any image or product row exists. The payment-date field
     * is not checked.
     */
    public boolean checkHasData() {
        return Utilities.checkValidValue(supplierNameInputEditText)
                || Utilities.checkValidValue(supplierNumberInputEditText)
                || Utilities.checkValidValue(totalSellInputEditText)
                || Utilities.checkValidValue(totalRestInputEditText)
                || Utilities.checkValidValue(totalCollectInputEditText)
                || Utilities.checkValidValue(billNumberInputEditText)
                || Utilities.checkValidValue(noteInputEditText)
                || imagesAdapter.getItemCount() > 0
                || purchaseProductAdapter.getItemCount() > 0;

    }


    @Override
    public void onBackPressed() {
        // Back undoes the innermost state first: the open sheet, then the summary card. Only then,
        // in edit mode with data, it asks before leaving; otherwise it leaves directly.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        else if (congratulateLayout.getVisibility() == View.VISIBLE) {
            dataScrollView.setVisibility(View.VISIBLE);
            congratulateLayout.setVisibility(View.GONE);
        } else if (!viewOnly && checkHasData())
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("الرجوع للخلف")
                    .setMessage("هل تريد الخروج بدون حفظ ؟")
                    .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }

                    })
                    .setNegativeButton("لا", null)
                    .show();
        else
            super.onBackPressed();
    }

    public void choiceImageOrOpenCameraAction() {
        // The result comes back in onActivityResult under PICK_IMAGE_REQUEST.
        startActivityForResult(getPickImageChooserIntent(), PICK_IMAGE_REQUEST);

    }

    /**
     * Because of the short-circuit, a missing camera permission is requested alone and storage is
     * not asked in the same tap. The chooser opens only on a tap where both are already granted.
     */
    public void choiceImageOrOpenCamera() {
        if (checkPermission(Manifest.permission.CAMERA, CAMERA_PERMISSION_CODE) &&
                checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE))
            choiceImageOrOpenCameraAction();
    }

    /**
     * True only when the permission is already held. Otherwise it starts the asynchronous request
     * and returns false, so callers must not proceed on this call.
     */
    public boolean checkPermission(String permission, int permissionCode) {

        if (ContextCompat.checkSelfPermission(PurchaseAddActivity.this, permission) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(PurchaseAddActivity.this,
                    new String[]{permission},
                    permissionCode);
            return false;
        } else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant result only produces a toast; the chooser is not reopened, so the user taps
        // again.
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Camera Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Storage Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads each file of the loaded purchase from BASE_URL_Image plus its file name,
     * re-encodes it as base64 and appends it as an upload row. The name kept is the part after the
     * last slash, so "uploads/a.jpg" becomes "a.jpg".
     */
    class LoadImagesTask extends AsyncTask<String, Void, Void> {
        private Exception exception;

        @Override
        protected Void doInBackground(String... strings) {
            try {
                if (!purchaseModel.getPurchaseFiles().isEmpty())

                    for (PurchaseFileModel fileModel : purchaseModel.getPurchaseFiles()) {
                        InputStream inputStream = new URL(Utilities.BASE_URL_Image + fileModel.getFileName()).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        String name = fileModel.getFileName().substring(fileModel.getFileName().lastIndexOf("/") + 1, fileModel.getFileName().length());

                        String encodedImageData = getBase64(bitmap);
                        UploadFileBase64Model imagesUploadFileBase64Model = new UploadFileBase64Model(encodedImageData, name);

                        imagesUploadFileBase64Models.add(imagesUploadFileBase64Model);
                        imagesAdapter.addNewItem(imagesUploadFileBase64Model);
                    }

            } catch (Exception e) {
                // The first failure is stored and ends the loop; the files already added stay in
                // place.
                this.exception = e;

                return null;
            }
            return null;
        }

        protected void onPostExecute() {

        }
    }
}
