/*
 * Builds a sale bill from the form and posts it through SaleViewModel. Product lines come from a
 * bottom sheet into saleBillProductModels, and their sum is written to the total. Text watchers
 * then chain the total into paid, paid into rest, and rest into the customer switch and the date
 * field. On save, checkForm validates the form, collectData builds the SaleBillModel, and a
 * successful response swaps the form for a summary card, empties the form and reloads products and
 * customers for the autocomplete popups. Images picked from the gallery are held as base64 JPEG
 * and sent as bill files.
 */
package com.obrelia.raseed.view.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.jakewharton.rxbinding4.view.RxView;
import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.AutoComplete.CustomerPresenter;
import com.obrelia.raseed.model.AutoComplete.ProductPresenter;
import com.obrelia.raseed.model.Entities.BillFileModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillProductModel;
import com.obrelia.raseed.model.Entities.UploadFileBase64Model;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.Recycler.ImagesAdapter;
import com.obrelia.raseed.view.adapter.Recycler.SaleBillProductAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SaleViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Creates a sale bill: product lines, total (filled from the lines), paid (defaults to the total),
 * rest, next payment date while money is owed, customer, notes and images. Started with a
 * customer (mSelectedCustomer) the customer is preset; started with a bill (currentSaleBill) it
 * hands over to the bill's view screen. saleBillProductModels and imagesUploadFileBase64Models
 * are kept index-aligned with their adapters.
 */
public class SaleBillAddActivity extends BaseActivity {

    TextInputEditText totalSellInputEditText, totalCollectInputEditText, totalRestInputEditText,
            appointmentInputEditText, noteInputEditText, customerNameInputEditText, customerNumberInputEditText,
            itemPriceInputEditText, itemQuantityInputEditText;
    TextInputLayout appointmentTextInputLayout;
    EditText itemNameTextInputEditText;
    Switch sale_bill_add_customer_switch;
    LinearLayout sale_bill_add_customer_layout, addKindLayout, tableHeaderLayout, uploadImgLayout;
    RecyclerView productRecyclerView, imagesRecyclerView;
    TextView sale_bill_add_empty_product, doneCustomerName, doneTotal, doneCollect, doneRest;
    Button saveSaleBillButton, addProductButton, sale_bill_add_go_to_main, sale_bill_add_go_to_sales;
    CardView congratulateLayout, bottom_sheet;
    ScrollView dataScrollView;
    BottomSheetBehavior behavior;

    SaleViewModel saleViewModel;
    CustomerViewModel customerViewModel;
    ApiLoginResponse token;
    Gson gson;

    /**
     * Request code that onActivityResult matches to recognise the gallery result started by
     * choiceImageOrOpenCamera.
     */
    final int PICK_IMAGE_REQUEST = 111;

    /**
     * This list, not the adapter, is what collectData sends and what getCalculatedTotalSale sums.
     * The positions the adapter reports to updateQuantityBillProduct and removeBillProduct index
     * into it.
     */
    List<SaleBillProductModel> saleBillProductModels = new ArrayList<>();
    SaleBillProductAdapter saleBillProductAdapter;
    List<UploadFileBase64Model> imagesUploadFileBase64Models = new ArrayList<>();
    ImagesAdapter imagesAdapter;
    private Autocomplete<ProductModel> productComplete;
    private Autocomplete<CustomerModel> customerNameComplete;
    private Autocomplete<CustomerModel> customerPhoneComplete;
    /**
     * The product or customer last picked from a popup. They are sent with their ids only while
     * the form still shows their name (and phone).
     */
    private ProductModel currentProductModel;
    private CustomerModel currentCustomerModel;
    /**
     * Set by the date picker, and null when the picked text does not parse. It is sent only while
     * the rest is not 0 and the date field has text.
     */
    Date nextPaidDate;
    /**
     * The server's copy of the last bill saved from this screen, null until a save succeeds. The
     * success card's button opens it.
     */
    private SaleBillModel lastSavedSaleBillModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing bill is shown by the view screen, which also deletes, returns and exports it.
        SaleBillModel saleBillModel = (SaleBillModel) getIntent().getSerializableExtra(AppParameters.currentSaleBill);
        if (saleBillModel != null) {
            // finish() only marks the activity to close and the method keeps running, so the
            // return below is what skips inflating the form and loading data.
            finish();
            ActivityUtil.openSaleBillViewActivity(this, saleBillModel);
            return;
        }
        setContentView(R.layout.activity_sale_bill_add);
        // init must run before actions, because actions subscribes to the views that init looks
        // up. The two loads that follow build the autocomplete popups once their responses arrive.
        init();
        actions();
        getProducts();
        getCustomers();
    }

    @Override
    public void init() {
        super.init();
        initializeComponents();
        mainTitleTv.setText("فاتورة بيع");
        // The shared lists start empty instead of null, so code that reads them before the first
        // response finds an empty list.
        if (Utilities.Products == null)
            Utilities.Products = new ArrayList<>();
        if (Utilities.Customers == null)
            Utilities.Customers = new ArrayList<>();

        CustomerModel selectedCustomer = (CustomerModel) getIntent().getSerializableExtra(AppParameters.mSelectedCustomer);
        if (selectedCustomer != null) {
            // The switch listener is attached only later, in actions(), so setChecked here fires
            // nothing; customerCheckAction is called directly to show the customer fields.
            setCustomerToForm(selectedCustomer);
            sale_bill_add_customer_switch.setChecked(true);
            customerCheckAction();
        }
    }

    private void initializeComponents() {
        totalSellInputEditText = findViewById(R.id.total_sell_et);
        totalCollectInputEditText = findViewById(R.id.total_collect_et);
        totalRestInputEditText = findViewById(R.id.total_rest_et);
        appointmentInputEditText = findViewById(R.id.appointment_et);
        appointmentTextInputLayout = findViewById(R.id.sale_bill_add_collect_date_input);
        noteInputEditText = findViewById(R.id.note_et);
        customerNameInputEditText = findViewById(R.id.name_et);
        customerNumberInputEditText = findViewById(R.id.number_et);
        sale_bill_add_customer_switch = findViewById(R.id.sale_bill_add_customer_switch);
        sale_bill_add_customer_layout = findViewById(R.id.sale_bill_add_customer_layout);
        addKindLayout = findViewById(R.id.sale_bill_add_new_product_layout);
        tableHeaderLayout = findViewById(R.id.sale_bill_add_products_layout);
        sale_bill_add_empty_product = findViewById(R.id.sale_bill_add_empty_product);
        uploadImgLayout = findViewById(R.id.upload_layout);
        saveSaleBillButton = findViewById(R.id.save_process_btn);
        dataScrollView = findViewById(R.id.data_layout);

        congratulateLayout = findViewById(R.id.congratulate_layout);
        doneCustomerName = findViewById(R.id.sales_done_customer_name);
        doneTotal = findViewById(R.id.sales_done_customer_total);
        doneCollect = findViewById(R.id.sales_done_customer_paid);
        doneRest = findViewById(R.id.sales_done_customer_rest);
        sale_bill_add_go_to_main = findViewById(R.id.sale_bill_add_go_to_main);
        sale_bill_add_go_to_sales = findViewById(R.id.sale_bill_add_go_to_sales);

        // The product sheet starts hidden and opens from addKindLayout.
        bottom_sheet = findViewById(R.id.bottom_sheet);
        behavior = BottomSheetBehavior.from(bottom_sheet);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        itemNameTextInputEditText = findViewById(R.id.b_name_et);
        itemPriceInputEditText = findViewById(R.id.b_price_et);
        itemQuantityInputEditText = findViewById(R.id.b_quantity_et);
        addProductButton = findViewById(R.id.continue_btn2);

        productRecyclerView = findViewById(R.id.sale_bill_add_products_recycler);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        saleBillProductAdapter = new SaleBillProductAdapter(this, false);
        productRecyclerView.setAdapter(saleBillProductAdapter);

        imagesRecyclerView = findViewById(R.id.images_recycler);
        imagesRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imagesAdapter = new ImagesAdapter(this, false);
        imagesRecyclerView.setAdapter(imagesAdapter);

        saleViewModel = new ViewModelProvider(this).get(SaleViewModel.class);
        customerViewModel = new ViewModelProvider(this).get(CustomerViewModel.class);
        // The token is read once; every request from this screen sends token.getFullToken().
        token = mySharedPreference.getToken();
        gson = new Gson();
    }

    @Override
    public void actions() {
        super.actions();

        // Each click stream keeps only the first click in any one-second window, so a double tap
        // opens the sheet, adds a line or saves a bill just once.
        RxView.clicks(addKindLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) -> behavior.setState(BottomSheetBehavior.STATE_EXPANDED));

        RxView.clicks(addProductButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) -> addProducts());

        RxView.clicks(uploadImgLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) -> choiceImageOrOpenCamera());

        RxView.clicks(appointmentInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) -> getDate());

        RxView.clicks(saveSaleBillButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) -> addSellProcess());

        RxView.clicks(sale_bill_add_go_to_main)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) -> {
                    // Closes this screen and opens the bill saved last.
                    finish();
                    ActivityUtil.openSaleBillViewActivity(this, lastSavedSaleBillModel);
                });

        // Goes back from the success card to the emptied form for another bill.
        RxView.clicks(sale_bill_add_go_to_sales)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) -> showForm());

        sale_bill_add_customer_switch.setOnCheckedChangeListener((buttonView, isChecked) -> customerCheckAction());

        // Every change of the total is copied into paid, so a bill is fully paid unless the paid
        // field is changed; paid then recomputes the rest.
        totalSellInputEditText.addTextChangedListener(new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                // Setting paid fires paid's own watcher, which already computes the rest, so the
                // explicit call repeats it. Any paid value typed before the total changed is
                // overwritten.
                totalCollectInputEditText.setText(totalSellInputEditText.getText());
                calculateRest();
            }
        });

        totalCollectInputEditText.addTextChangedListener(new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                calculateRest();
            }
        });

        // Money still owed (rest other than 0) needs a customer and may get a next payment date,
        // so the switch is forced on and locked while it lasts.
        totalRestInputEditText.addTextChangedListener(new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty or non-numeric rest gives null and counts as nothing owed. The switch
                // is unlocked but not turned off.
                Double rest = getDouble(totalRestInputEditText);
                if (rest != null && rest != 0) {
                    appointmentTextInputLayout.setVisibility(View.VISIBLE);
                    // Turning the switch on fires its listener, which shows the customer fields.
                    sale_bill_add_customer_switch.setChecked(true);
                    sale_bill_add_customer_switch.setEnabled(false);
                } else {
                    appointmentTextInputLayout.setVisibility(View.GONE);
                    sale_bill_add_customer_switch.setEnabled(true);
                }
            }
        });
    }

    /**
     * TextWatcher with only afterTextChanged to fill in.
     */
    abstract static class AfterTextChanged implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    public void customerCheckAction() {
        // Customer name and phone fields are visible exactly while the switch is on.
        sale_bill_add_customer_layout.setVisibility(sale_bill_add_customer_switch.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * The number in a field, or null when it is empty or not a number.
     */
    private Double getDouble(EditText editText) {
        try {
            // The text is trimmed first. An empty field makes Double.valueOf throw
            // NumberFormatException, which becomes null.
            return Double.valueOf(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Rest is total minus paid, e.g. 150 − 100 gives "50"; an empty paid counts as 0. An empty
     * or bad total leaves the rest as it is.
     */
    private void calculateRest() {
        Double total = getDouble(totalSellInputEditText);
        if (total == null)
            return;
        Double paid = getDouble(totalCollectInputEditText);
        double rest = total - (paid == null ? 0d : paid);
        // Writing the rest fires the rest watcher, which shows or hides the date field and locks
        // or unlocks the switch.
        totalRestInputEditText.setText(Utilities.formatDouble(rest));
    }

    /**
     * Sum of the line totals; 0 with no lines.
     */
    private double getCalculatedTotalSale() {
        double total = 0d;
        for (SaleBillProductModel saleBillProductModel : saleBillProductModels)
            if (saleBillProductModel.getTotal() != null)
                total += saleBillProductModel.getTotal();
        return total;
    }

    /**
     * Writes the lines' sum into the total, which copies it into paid and recomputes the rest.
     */
    private void calculateTotalSale() {
        // Any total or paid typed by hand is replaced whenever a line is added, removed or changes
        // quantity.
        totalSellInputEditText.setText(Utilities.formatDouble(getCalculatedTotalSale()));
    }

    public void showOrHideProductTable() {
        boolean hasProducts = saleBillProductModels.size() > 0;
        productRecyclerView.setVisibility(hasProducts ? View.VISIBLE : View.GONE);
        tableHeaderLayout.setVisibility(hasProducts ? View.VISIBLE : View.GONE);
        sale_bill_add_empty_product.setVisibility(hasProducts ? View.GONE : View.VISIBLE);
    }

    /**
     * Line from the product sheet, or null while name, price or quantity is missing or not a
     * number. The picked product goes with the line while its name is unchanged; otherwise a new
     * product with the typed name is sent, which the server matches by name or creates.
     */
    public SaleBillProductModel getSaleBillProductModelFromForm() {
        Double price = getDouble(itemPriceInputEditText);
        Double quantity = getDouble(itemQuantityInputEditText);
        // The checks run in the order name, price, quantity, the same order addProducts uses to
        // pick the field it marks.
        if (!Utilities.checkValidValue(itemNameTextInputEditText) || price == null || quantity == null)
            return null;
        String name = itemNameTextInputEditText.getText().toString().trim();
        SaleBillProductModel saleBillProductModel = new SaleBillProductModel();
        if (currentProductModel != null && name.equals(currentProductModel.getName()))
            saleBillProductModel.setProduct(currentProductModel);
        else
            saleBillProductModel.setProduct(new ProductModel(name, null));
        saleBillProductModel.setPrice(price);
        saleBillProductModel.setQuantity(quantity);
        // For example, price 12.5 and quantity 3 give a line total of 37.5.
        saleBillProductModel.setTotal(utilities.reformatDouble(price * quantity));
        return saleBillProductModel;
    }

    private void addProducts() {
        SaleBillProductModel saleBillProductModel = getSaleBillProductModelFromForm();
        if (saleBillProductModel == null) {
            // Only these three checks can make the line null, so when name and price pass, the
            // quantity must be the bad field.
            if (!Utilities.checkValidValue(itemNameTextInputEditText)) {
                itemNameTextInputEditText.setError(getString(R.string.required_field));
                itemNameTextInputEditText.requestFocus();
            } else if (getDouble(itemPriceInputEditText) == null) {
                itemPriceInputEditText.setError(getString(R.string.validate_number));
                itemPriceInputEditText.requestFocus();
            } else {
                itemQuantityInputEditText.setError(getString(R.string.validate_number));
                itemQuantityInputEditText.requestFocus();
            }
            return;
        }
        // The line goes into both the list and the adapter so their positions stay the same.
        saleBillProductModels.add(saleBillProductModel);
        saleBillProductAdapter.addNewItem(saleBillProductModel);
        // Recomputing the total also resets paid to the new total and recomputes the rest.
        calculateTotalSale();
        showOrHideProductTable();
        clearProductForm();
        // The sheet closes only after a valid line is added; on a bad field it stays open with the
        // error shown.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        Utilities.hideKeyBoardFromView(this);
    }

    public void clearProductForm() {
        // Clearing the picked product stops the next line from reusing it when the same name is
        // typed.
        currentProductModel = null;
        itemNameTextInputEditText.setText("");
        itemPriceInputEditText.setText("");
        itemQuantityInputEditText.setText("");
    }

    /**
     * Plus adds 1; minus takes 1 off only while the quantity stays above 0, e.g. 2 → 1, 1 stays 1.
     */
    public void updateQuantityBillProduct(int position, boolean isPlus) {
        SaleBillProductModel saleBillProductModel = saleBillProductModels.get(position);
        // A null quantity counts as 0, so plus gives 1.
        double quantity = saleBillProductModel.getQuantity() == null ? 0d : saleBillProductModel.getQuantity();
        if (isPlus)
            quantity += 1d;
        else if (quantity - 1d > 0)
            quantity -= 1d;
        else
            return;
        saleBillProductModel.setQuantity(quantity);
        // The line total is recomputed from the stored price, e.g. price 10 and quantity 3 give
        // 30, and then the bill total follows.
        saleBillProductModel.setTotal(utilities.reformatDouble(saleBillProductModel.getPrice() * quantity));
        calculateTotalSale();
    }

    public void removeBillProduct(int position) {
        // Removing at the same position from both list and adapter keeps them aligned; the table
        // hides when the last line goes.
        saleBillProductModels.remove(position);
        saleBillProductAdapter.remove(position);
        showOrHideProductTable();
        calculateTotalSale();
    }

    public void setProductToForm(ProductModel product) {
        // The name is not set here; the popup callback has already written it into the field, so
        // the name check in getSaleBillProductModelFromForm matches.
        currentProductModel = product;
        // The product's price overwrites any typed price, but a quantity already typed is kept;
        // only an empty quantity becomes 1.
        if (product.getPrice() != null)
            itemPriceInputEditText.setText(Utilities.formatDouble(product.getPrice()));
        if (!Utilities.checkValidValue(itemQuantityInputEditText))
            itemQuantityInputEditText.setText("1");
    }

    public void setCustomerToForm(CustomerModel customer) {
        // The picked customer is stored before the text is written, so getCustomerFromForm sees
        // both fields equal to it and sends it with its id.
        currentCustomerModel = customer;
        customerNameInputEditText.setText(customer.getName());
        customerNumberInputEditText.setText(customer.getPhone());
    }

    /**
     * The picked customer while the form still shows its name and phone; otherwise a new one
     * with the typed name and phone, which the server matches by phone or creates.
     */
    private CustomerModel getCustomerFromForm() {
        String name = customerNameInputEditText.getText().toString().trim();
        String phone = customerNumberInputEditText.getText().toString().trim();
        // The comparison uses the trimmed text. A stored name or phone that is null, or that
        // differs only by spaces, never matches, so a new customer is sent.
        if (currentCustomerModel != null && name.equals(currentCustomerModel.getName()) && phone.equals(currentCustomerModel.getPhone()))
            return currentCustomerModel;
        CustomerModel customerModel = new CustomerModel();
        customerModel.setName(name);
        customerModel.setPhone(phone);
        return customerModel;
    }

    /**
     * Marks the first bad field: total and paid must be numbers, and with the customer switch on
     * the name and phone are required.
     */
    private boolean checkForm() {
        // The rest is not validated; collectData computes it again from total and paid.
        if (getDouble(totalSellInputEditText) == null) {
            totalSellInputEditText.setError(getString(R.string.validate_number));
            totalSellInputEditText.requestFocus();
            return false;
        }
        if (getDouble(totalCollectInputEditText) == null) {
            totalCollectInputEditText.setError(getString(R.string.validate_number));
            totalCollectInputEditText.requestFocus();
            return false;
        }
        if (sale_bill_add_customer_switch.isChecked()) {
            if (!Utilities.checkValidValue(customerNameInputEditText)) {
                customerNameInputEditText.setError(getString(R.string.required_field));
                customerNameInputEditText.requestFocus();
                return false;
            }
            if (!Utilities.checkValidValue(customerNumberInputEditText)) {
                customerNumberInputEditText.setError(getString(R.string.required_field));
                customerNumberInputEditText.requestFocus();
                return false;
            }
        }
        return true;
    }

    private SaleBillModel collectData() {
        SaleBillModel saleBillModel = new SaleBillModel();
        if (sale_bill_add_customer_switch.isChecked())
            saleBillModel.setCustomer(getCustomerFromForm());
        // checkForm has already passed, so total and paid are non-null and the subtraction cannot
        // unbox a null. For example, 150 − 100.5 gives a rest of 49.5.
        Double total = getDouble(totalSellInputEditText);
        Double paid = getDouble(totalCollectInputEditText);
        Double rest = utilities.reformatDouble(total - paid);
        saleBillModel.setTotal(total);
        saleBillModel.setPaid(paid);
        saleBillModel.setRest(rest);
        // A date stays in the field but is not sent when nothing is owed.
        if (rest != 0 && Utilities.checkValidValue(appointmentInputEditText))
            saleBillModel.setNextPaidDate(nextPaidDate);
        if (Utilities.checkValidValue(noteInputEditText))
            saleBillModel.setNotes(noteInputEditText.getText().toString().trim());
        // The lines are copied into a new list, so the bill does not share the list that the
        // screen keeps editing.
        saleBillModel.setSaleBillProducts(new ArrayList<>(saleBillProductModels));
        List<BillFileModel> billFiles = new ArrayList<>();
        for (UploadFileBase64Model uploadFileBase64Model : imagesUploadFileBase64Models)
            billFiles.add(new BillFileModel(uploadFileBase64Model));
        saleBillModel.setBillFiles(billFiles);
        return saleBillModel;
    }

    private void addSellProcess() {
        if (!checkForm())
            return;
        SaleBillModel saleBillModel = collectData();
        // Lines adding up to more than the bill's total are refused, e.g. 120 of items on a 100
        // bill. The margin absorbs rounding in the sum.
        if (getCalculatedTotalSale() - saleBillModel.getTotal() > 0.001) {
            Toast.makeText(this, "اجمالى سعر الاصناف اكبر من فيمة اجمالى الفاتورة", Toast.LENGTH_SHORT).show();
            return;
        }
        Utilities.hideKeyBoardFromView(this);
        // The progress dialog is dismissed first thing when the response arrives, whatever its
        // outcome.
        utilities.showDialog();
        saleViewModel.save(token.getFullToken(), saleBillModel).observe(this, apiSaleBillResponse -> {
            utilities.dismissDialog();
            // Only a response with a body counts as saved. Code 14 gets its own message, and every
            // other failure, including a null response, gets the general retry message.
            if (apiSaleBillResponse != null && apiSaleBillResponse.getBody() != null) {
                lastSavedSaleBillModel = apiSaleBillResponse.getBody();
                showDone(lastSavedSaleBillModel);
                // showDone has already read the server's bill, not the form, so emptying the form
                // afterwards does not change the card.
                resetComponents();
                // New products and customers from this bill join the popups.
                getProducts();
                getCustomers();
            } else if (apiSaleBillResponse != null && apiSaleBillResponse.getCode() != null && apiSaleBillResponse.getCode().equals(14))
                Toast.makeText(this, "هذا الرقم مسجل بالفعل مع عميل اخر", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, "لا يمكن الحفظ برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Success card with the server's figures for the saved bill.
     */
    private void showDone(SaleBillModel saleBillModel) {
        dataScrollView.setVisibility(View.GONE);
        congratulateLayout.setVisibility(View.VISIBLE);
        // A bill saved without a customer shows "-" as the name.
        Utilities.setValue(doneCustomerName, saleBillModel.getCustomer() != null ? saleBillModel.getCustomer().getName() : "-");
        Utilities.setValue(doneTotal, saleBillModel.getTotal(), 0d);
        Utilities.setValue(doneCollect, saleBillModel.getPaid(), 0d);
        Utilities.setValue(doneRest, saleBillModel.getRest(), 0d);
    }

    private void showForm() {
        // The form is scrolled to the top so the next bill starts at its first field.
        dataScrollView.scrollTo(0, 0);
        dataScrollView.setVisibility(View.VISIBLE);
        congratulateLayout.setVisibility(View.GONE);
    }

    /**
     * Empties the form for the next bill. Clearing the rest unlocks the customer switch, which is
     * then turned off.
     */
    private void resetComponents() {
        clearProductForm();
        currentCustomerModel = null;
        nextPaidDate = null;
        customerNameInputEditText.setText("");
        customerNumberInputEditText.setText("");
        // Clearing the total copies the empty value into paid, and calculateRest leaves the rest
        // untouched on an empty total, so the rest is cleared by its own line.
        totalSellInputEditText.setText("");
        totalCollectInputEditText.setText("");
        totalRestInputEditText.setText("");
        appointmentInputEditText.setText("");
        noteInputEditText.setText("");
        sale_bill_add_customer_switch.setChecked(false);

        // Fresh lists replace the old ones, and both adapters are emptied, so list and adapter
        // positions stay aligned from zero.
        saleBillProductModels = new ArrayList<>();
        saleBillProductAdapter.removeAll();
        showOrHideProductTable();
        imagesUploadFileBase64Models = new ArrayList<>();
        imagesAdapter.removeAll();
        // With no images left, the upload area shows again in place of the image strip.
        uploadImgLayout.setVisibility(View.VISIBLE);
        imagesRecyclerView.setVisibility(View.GONE);
    }

    private void getDate() {
        final Calendar c = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            // The picker's month is zero-based, so month index 2 with day 5 is written as "5/3/"
            // followed by the year. The same text is parsed into nextPaidDate and shown in the
            // field.
            String day_month_year_str = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            try {
                nextPaidDate = Utilities.dateOnlyFormat.parse(day_month_year_str);
            } catch (Exception e) {
                // A parse failure leaves nextPaidDate null while the field still shows the text,
                // so collectData sends no date.
                nextPaidDate = null;
            }
            appointmentInputEditText.setText(day_month_year_str);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.show();
    }

    private void getProducts() {
        saleViewModel.getProduct(token.getFullToken()).observe(this, apiProductsResponse -> {
            if (apiProductsResponse != null && apiProductsResponse.getBody() != null) {
                // The list is cached as JSON in shared preferences, and Utilities.Products is
                // replaced with it.
                mySharedPreference.saveString(AppSharedPrefs.mProduct, gson.toJson(apiProductsResponse.getBody()));
                Utilities.Products = apiProductsResponse.getBody();
            }
            // The popup is built only once, after the first response, whether that response
            // succeeded or not; later reloads only refresh the lists.
            if (productComplete == null)
                setupProductAutocomplete();
        });
    }

    private void getCustomers() {
        customerViewModel.getCustomers(token.getFullToken()).observe(this, apiCustomersResponse -> {
            if (apiCustomersResponse != null && apiCustomersResponse.getBody() != null) {
                mySharedPreference.saveString(AppSharedPrefs.mCustomer, gson.toJson(apiCustomersResponse.getBody()));
                Utilities.Customers = apiCustomersResponse.getBody();
            }
            if (customerNameComplete == null)
                setupCustomerAutocomplete();
        });
    }

    private void setupProductAutocomplete() {
        AutocompleteCallback<ProductModel> callback = new AutocompleteCallback<ProductModel>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, ProductModel item) {
                // The typed fragment is replaced by the full product name, so the field matches
                // currentProductModel exactly.
                editable.clear();
                editable.append(item.getName());
                setProductToForm(item);
                productComplete.dismissPopup();
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {
            }
        };
        // The popup is attached to the name field with a white background and the product
        // presenter.
        productComplete = Autocomplete.<ProductModel>on(itemNameTextInputEditText)
                .with(6)
                .with(new ColorDrawable(Color.WHITE))
                .with(new ProductPresenter(this))
                .with(callback)
                .build();
    }

    /**
     * Name and phone share one presenter (it matches either) and one callback, which fills both
     * fields from the picked customer.
     */
    private void setupCustomerAutocomplete() {
        CustomerPresenter presenter = new CustomerPresenter(this);
        AutocompleteCallback<CustomerModel> callback = new AutocompleteCallback<CustomerModel>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, CustomerModel item) {
                // The editable is left alone here, because setCustomerToForm writes both name and
                // phone. Both popups are dismissed, since the pick can come from either field.
                setCustomerToForm(item);
                customerNameComplete.dismissPopup();
                customerPhoneComplete.dismissPopup();
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {
            }
        };
        customerNameComplete = Autocomplete.<CustomerModel>on(customerNameInputEditText)
                .with(6)
                .with(new ColorDrawable(Color.WHITE))
                .with(presenter)
                .with(callback)
                .build();
        customerPhoneComplete = Autocomplete.<CustomerModel>on(customerNumberInputEditText)
                .with(6)
                .with(new ColorDrawable(Color.WHITE))
                .with(presenter)
                .with(callback)
                .build();
    }

    /**
     * Opens the gallery; the picked image comes back in onActivityResult.
     */
    public void choiceImageOrOpenCamera() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_source)), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, is ignored.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The stream is closed by the try-with-resources. A file that does not decode as an
            // image gives a null bitmap and is skipped without a message.
            try (InputStream inputStream = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap != null)
                    setImageToView(bitmap);
            } catch (Exception e) {
                // Any failure to open or read the picked file shows a toast and adds nothing.
                Toast.makeText(this, "لا يمكن اضافة الصورة", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds the image, as full-quality JPEG in one-line base64, to the list and the adapter at the
     * same position.
     */
    public void setImageToView(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG at full quality, and NO_WRAP keeps the base64 text free of
        // line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String encodedImageData = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        // The file name is built from the current time in milliseconds, giving names like "sale_"
        // followed by those digits and ".jpg".
        UploadFileBase64Model uploadFileBase64Model = new UploadFileBase64Model(encodedImageData, "sale_" + System.currentTimeMillis() + ".jpg");
        imagesUploadFileBase64Models.add(uploadFileBase64Model);
        imagesAdapter.addNewItem(uploadFileBase64Model);
        // The upload area is hidden once an image is added.
        uploadImgLayout.setVisibility(View.GONE);
        imagesRecyclerView.setVisibility(View.VISIBLE);
    }

    public void removeImage(int position) {
        // The list and the adapter are removed at the same position to keep them aligned.
        imagesUploadFileBase64Models.remove(position);
        imagesAdapter.remove(position);
        if (imagesUploadFileBase64Models.isEmpty()) {
            uploadImgLayout.setVisibility(View.VISIBLE);
            imagesRecyclerView.setVisibility(View.GONE);
        }
    }

    public boolean checkHasData() {
        // The paid, rest and date fields are not checked: paid follows the total, and rest is
        // derived from both.
        return Utilities.checkValidValue(customerNameInputEditText)
                || Utilities.checkValidValue(customerNumberInputEditText)
                || Utilities.checkValidValue(totalSellInputEditText)
                || Utilities.checkValidValue(noteInputEditText)
                || !saleBillProductModels.isEmpty()
                || !imagesUploadFileBase64Models.isEmpty();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the product sheet, then leaves the success card, then asks before
        // discarding an unsaved form.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        else if (congratulateLayout.getVisibility() == View.VISIBLE)
            showForm();
        else if (checkHasData())
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("الرجوع للخلف")
                    .setMessage("هل تريد الخروج بدون حفظ ؟")
                    .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaving through the dialog drops the form without saving.
                            finish();
                        }
                    })
                    .setNegativeButton("لا", null)
                    .show();
        else
            super.onBackPressed();
    }
}
