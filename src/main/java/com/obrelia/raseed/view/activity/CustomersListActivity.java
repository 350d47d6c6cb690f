/*
 * Shows the user's customers with dashboard totals, a search box, a sort dialog and a bottom-sheet
 * form for adding or editing a customer, plus a confirmed delete. onCreate finds the views and
 * view models and wires the click handlers. onResume reloads both the totals and the list, and so
 * does every successful save, update or delete. The list request always carries the current search
 * text and the orderBy/orderByType pair taken from the sort dialog. The form's mode lives in
 * currentEditCustomerModel: null makes the save button create a customer, and otherwise the save
 * updates that customer's id. Picking a device contact fills the name and phone fields, and the
 * contacts permission is requested first when it is missing.
 */
package com.obrelia.raseed.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.CustomerListAdapter;
import com.obrelia.raseed.view.dialog.GeneralSortDialog;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerAccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CustomersListActivity extends BaseActivity {

    AccountViewModel accountViewModel;
    CustomerViewModel customerViewModel;
    CustomerAccountViewModel customerAccountViewModel;
    MySharedPreference mySharedPreference;
    /**
     * Read once in init from shared preferences; its full token string is passed to every
     * view-model request made here.
     */
    ApiLoginResponse token;
    AppCompatButton pickup_contact_button;
    /**
     * The customer being edited in the bottom sheet, or null when the form creates a new customer;
     * it is reset by the add button and just before an update request is sent.
     */
    private CustomerModel currentEditCustomerModel;
    Date appointmentDate;
    BottomSheetBehavior bottomSheetBehavior;
    DashboardModel dashboardModel;
    Button cancelBtn, saveNewCustomerButton, collectBtn;
    Button addNewCustomerBtn;
    TextInputLayout name_input, phone_input, address_input, notes_input, balance_input;
    TextInputEditText phone_et, name_et, address_et, notes_et, balance_et;
    public Utilities utilities;
    private CardView bottomSheetCard;
    TextView total_count_tv, total_endbalance_tv, sortTextView;
    RecyclerView customersRecyclerView;
    private LinearLayoutManager customersLayoutManager;
    CustomerListAdapter customerListAdapter;
    LottieAnimationView lottieAnimationView;
    LinearLayout noDataLinearLayout;
    EditText searchKeyEt;
    ImageView clearSearchKeyIm;
    ImageView sort_red_flag_img;
    GeneralSortDialog generalSortDialog;
    /**
     * Sort column and direction passed to getCustomers with every list request; the clear-sort
     * action sets both back to null.
     */
    String orderBy, orderByType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        // init must also run before action, which subscribes to those views.
        setContentView(R.layout.activity_customers_list);
        init();
        action();
    }

    @Override
    public void init() {
        super.init();
        // This must run before the token read below, because initializeComponents is where
        // mySharedPreference is created.
        initializeComponents();
        utilities = new Utilities(this);
        token = mySharedPreference.getToken();
        appointmentDate = new Date();
        initSortDialog();
    }

    /**
     * Called from onResume and after each successful save, update or delete, so the totals and the
     * list are refreshed together.
     */
    private void fetchData() {
        getDashboard();
        getCustomers();
    }

    private void getDashboard() {

        // The observer is bound to this activity's lifecycle. A null response or body leaves the
        // totals shown before untouched.
        accountViewModel.getDashboardCustomers(token.getFullToken()).observe(this, response -> {
            if (response != null && response.getBody() != null) {
                dashboardModel = response.getBody();
                fillDashboardToView(dashboardModel);
            }
        });

    }

    /**
     * Each total is written only when present, so a dashboard missing one value keeps that field's
     * earlier text.
     */
    public void fillDashboardToView(DashboardModel dashboardModel) {
        if (dashboardModel != null) {
            if (dashboardModel.getTotalCustomers() != null) {
                total_count_tv.setText(Utilities.formatLong(dashboardModel.getTotalCustomers()));
            }
            if (dashboardModel.getTotalCustomersEndBalance() != null) {
                total_endbalance_tv.setText(Utilities.formatDouble(dashboardModel.getTotalCustomersEndBalance()));
            }

        }
    }

    private void initializeComponents() {

        customersRecyclerView = findViewById(R.id.customerAccountsRecycler);
        customersLayoutManager = new LinearLayoutManager(this);
        customerListAdapter = new CustomerListAdapter(this);
        customersRecyclerView.setLayoutManager(customersLayoutManager);
        customersRecyclerView.setAdapter(customerListAdapter);
        collectBtn = findViewById(R.id.collect_btn);
        // ViewModelProvider scopes these view models to this activity, so they survive
        // configuration changes such as rotation.
        customerViewModel= new ViewModelProvider(this).get(CustomerViewModel.class);
        customerAccountViewModel = new ViewModelProvider(this).get(CustomerAccountViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        mySharedPreference = new MySharedPreference(this);
        lottieAnimationView = findViewById(R.id.lotie_layout);
        noDataLinearLayout = findViewById(R.id.nodata_layout);
        pickup_contact_button = findViewById(R.id.pickup_contact_button);
        customer_name_txt = findViewById(R.id.customer_name_txt);
        addNewCustomerBtn = findViewById(R.id.addNewCustomerBtn);
        saveNewCustomerButton = findViewById(R.id.save_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        name_input = findViewById(R.id.name_input);
        balance_input = findViewById(R.id.balance_input);
        phone_input = findViewById(R.id.phone_input);
        address_input = findViewById(R.id.address_input);
        notes_input = findViewById(R.id.notes_input);
        phone_et = findViewById(R.id.phone_et);
        address_et = findViewById(R.id.address_et);
        notes_et = findViewById(R.id.notes_et);
        name_et = findViewById(R.id.name_et);
        balance_et = findViewById(R.id.balance_et);
        bottomSheetCard = findViewById(R.id.bottom_sheet_card);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the card's layout params
        // carry a bottom-sheet behavior.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetCard);
        // Starts hidden, so the form only appears after the add button or editCustomer.
        showOrHideBottomSheet(false);
        total_endbalance_tv = findViewById(R.id.total_endbalance_tv);
        total_count_tv = findViewById(R.id.total_count_tv);
        searchKeyEt = findViewById(R.id.searchKeyEt);
        clearSearchKeyIm = findViewById(R.id.clearSearchKeyIm);
        sort_red_flag_img = findViewById(R.id.sort_red_flag_img);
        sortTextView = findViewById(R.id.sort_tv);
    }

    private void action() {
        super.actions();
        // throttleFirst passes the first tap and drops further taps for one second, so a double
        // tap cannot open the form twice or send two save requests.
        RxView.clicks(addNewCustomerBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // A new customer starts from an empty form, not from a cancelled edit.
                    currentEditCustomerModel = null;
                    clearCustomerForm();
                    showOrHideBottomSheet(true);
                });
        RxView.clicks(saveNewCustomerButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    saveOrUpdate();
                });
        RxView.clicks(cancelBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    showOrHideBottomSheet(false);
                });
        RxView.clicks(pickup_contact_button)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    openContactListWithCheckPermission();
                });


        // Only afterTextChanged does work: every edit to the search box, including each keystroke,
        // sends a new list request with the current text.
        searchKeyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                getCustomers();
            }
        });

        RxView.clicks(clearSearchKeyIm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    searchKeyEt.setText(null);
                    getCustomers();
                });

        RxView.clicks(sortTextView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    generalSortDialog.show();
                });
    }

    public void initSortDialog() {

        // The dialog is built once and reused. Its three controls are wired here, so show() on the
        // sort label only displays it.
        generalSortDialog = new GeneralSortDialog(CustomersListActivity.this);

        generalSortDialog.sortBtn.setOnClickListener(v -> {
            // The dialog's selections must be copied into orderBy and orderByType before they
            // are read in applySortAction.
            generalSortDialog.fillOrderValues();
            applySortAction(false);
        });

        generalSortDialog.clearSortBtn.setOnClickListener(v -> {
            applySortAction(true);
        });

        generalSortDialog.closeSortDialogImg.setOnClickListener(v -> {
            generalSortDialog.dismiss();
        });
    }

    /**
     * With clear false, the dialog's column and direction are copied in. The list is refetched and
     * the dialog closed only when both are non-null; otherwise a toast asks for a choice and the
     * dialog stays open. With clear true, both are reset to null and the list is refetched
     * unsorted.
     */
    public void applySortAction(boolean clear) {
        if (!clear) {
            if (generalSortDialog != null) {
                orderBy = generalSortDialog.orderBy;
                orderByType = generalSortDialog.orderByType;
                if (orderBy != null && orderByType != null) {
                    generalSortDialog.dismiss();
                    getCustomers();
                } else {
                    Toast.makeText(this, "اختر الترتيب ثم تصاعدى ام تنازلى", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            orderBy = null;
            orderByType = null;
            generalSortDialog.dismiss();
            getCustomers();
        }

        // The red flag marks an active sort and is hidden only when both values are null. For
        // example, a column chosen without a direction still shows it.
        if (orderBy == null && orderByType == null) {
            sort_red_flag_img.setVisibility(View.GONE);
        } else {
            sort_red_flag_img.setVisibility(View.VISIBLE);
        }
    }

    //    Contact Pickup
    static final int PICK_CONTACT = 1;
    TextView customer_name_txt;

    /**
     * ACTION_PICK on the contacts URI lets the user choose one contact. The chosen contact arrives
     * in onActivityResult under the PICK_CONTACT request code.
     */
    public void openContactList() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    /**
     * If the permission is missing, this call only raises the system prompt. The picker is then
     * opened from onRequestPermissionsResult once the user grants access.
     */
    public void openContactListWithCheckPermission() {
        if (checkPermission(Manifest.permission.READ_CONTACTS, READ_CONTACTS_PERMISSION_CODE)) {
            openContactList();
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult to pick out the contacts permission
     * answer.
     */
    private static final int READ_CONTACTS_PERMISSION_CODE = 100;

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the request
     * and returns false, so the caller must wait for the permission callback.
     */
    public boolean checkPermission(String permission, int requestCode) {
        // Checking if permission is not granted
        if (ContextCompat.checkSelfPermission(CustomersListActivity.this, permission) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checking whether user granted the permission or not.
        if (requestCode == READ_CONTACTS_PERMISSION_CODE) {


            // Android can deliver an empty grantResults array when the request is interrupted;
            // that case falls into the denied branch here.
            if (grantResults.length > 0
                    && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                // Showing the toast message
                Toast.makeText(CustomersListActivity.this, "Read Contacts Permission Granted", Toast.LENGTH_SHORT).show();
                openContactList();
            }
            else {
                Toast.makeText(CustomersListActivity.this, "read Contacts Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                // The returned Intent's data is the picked contact's URI, queried here for its id,
                // phone flag and display name.
                Uri contactData = data.getData();
                Cursor c = managedQuery(contactData, null, null, null, null);
                if (c.moveToFirst()) {
                    String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    // HAS_PHONE_NUMBER is stored as "1" or "0". Only contacts with a number get a
                    // second query against the phone table, filtered by this contact's id.
                    if (hasPhone.equalsIgnoreCase("1")) {
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        // Only the first phone row is used when the contact has several numbers.
                        phones.moveToFirst();
                        // The "data1" column holds the phone number (Phone.NUMBER) in the contacts
                        // data table.
                        String cNumber = phones.getString(phones.getColumnIndex("data1"));
                        // Keeps digits only, so "+12 (34) 5-67" becomes "1234567" before it is put
                        // in the phone field.
                        cNumber = cNumber.replaceAll("[^0-9]", "");
                        utilities.setComponentValue(phone_et, cNumber, "");
                    }
                    // The display name is written whether or not a phone number was found,
                    // replacing any name already typed into the form.
                    String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    utilities.setComponentValue(name_et, name, "");
                }
            }
        }
    }

    /**
     * Checks the fields in the same order as getCustomerModelForm, name first. Only one field is
     * flagged per save attempt, and the phone error appears only once the name passes.
     */
    private void findError() {
        if (!Utilities.checkValidValue(name_et)) {
            name_input.setError(getString(R.string.required_field));
            name_et.requestFocus();
        } else if (!Utilities.checkValidValue(phone_et)) {
            phone_input.setError(getString(R.string.required_field));
            phone_et.requestFocus();
        }
    }

    private void saveOrUpdate() {
        CustomerModel customerModel = getCustomerModelForm();
        // A null model means the name or phone check failed, so findError marks the offending
        // field instead of sending a request.
        if (customerModel != null) {
            Utilities.hideKeyBoardFromView(this);

            if (currentEditCustomerModel == null) {
                saveCustomerRequest(customerModel);
            } else {
                // Copying the edited customer's id tells the server which record to update. Edit
                // mode is cleared before the request, so the next save creates a customer unless
                // editCustomer runs again.
                customerModel.setId(currentEditCustomerModel.getId());
                currentEditCustomerModel = null;
                updateCustomerRequest(customerModel);
            }
        } else {
            findError();
        }
    }

    /**
     * The progress dialog shown here is dismissed in the callback. On success the data is
     * refetched and the form cleared and hidden. A response with a code but no body shows a
     * message only for code 14, and a null response shows a generic failure toast.
     */
    public void saveCustomerRequest(CustomerModel customerModel) {
        utilities.showDialog();
        customerViewModel.save(token.getFullToken(), customerModel).observe(this, response -> {
            utilities.dismissDialog();
            if (response != null && response.getBody() != null) {
                fetchData();
                clearCustomerForm();
                showOrHideBottomSheet(false);
            } else if (response != null && response.getCode() != null) {
                // 14: phone number already used by another customer
                if (response.getCode().equals(14)) {
                    Toast.makeText(this, "هذا الرقم مسجل بالفعل مع عميل اخر", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "لا يمكن الحفظ برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as saveCustomerRequest, but it sends the model with the id set in saveOrUpdate to
     * the update endpoint.
     */
    public void updateCustomerRequest(CustomerModel customerModel) {
        utilities.showDialog();
        customerViewModel.update(token.getFullToken(), customerModel).observe(this, response -> {
            utilities.dismissDialog();
            if (response != null && response.getBody() != null) {
                fetchData();
                clearCustomerForm();
                showOrHideBottomSheet(false);
            } else if (response != null && response.getCode() != null) {
                // 14: phone number already used by another customer
                if (response.getCode().equals(14)) {
                    Toast.makeText(this, "هذا الرقم مسجل بالفعل مع عميل اخر", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "لا يمكن الحفظ برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showOrHideBottomSheet(boolean show) {
        if (show) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * Returns a model only when both the phone and name fields pass checkValidValue. Notes and
     * address get null as the fallback argument, and the opening balance gets 0.0.
     */
    public CustomerModel getCustomerModelForm() {
        if (Utilities.checkValidValue(phone_et) && Utilities.checkValidValue(name_et)) {
            CustomerModel customerModel = new CustomerModel();
            customerModel.setName(utilities.getComponentValue(name_et, String.class, null));
            customerModel.setPhone(utilities.getComponentValue(phone_et, String.class, null));
            customerModel.setNotes(utilities.getComponentValue(notes_et, String.class, null));
            customerModel.setAddress(utilities.getComponentValue(address_et, String.class, null));
            customerModel.setOpenBalance(utilities.getComponentValue(balance_et, Double.class, 0.0));
            return customerModel;
        }
        return null;
    }

    /**
     * A null customer is ignored. Otherwise the form enters edit mode and is filled before the
     * sheet is expanded, so the user never sees stale values.
     */
    public void editCustomer(CustomerModel customerModel) {
        if (customerModel != null) {
            currentEditCustomerModel = customerModel;
            setCustomerModelToForm(currentEditCustomerModel);
            showOrHideBottomSheet(true);
        }
    }

    /**
     * Customers without an id are ignored. The negative button has no listener, so it only closes
     * the dialog and nothing is deleted.
     */
    public void deleteCustomer(CustomerModel customerModel) {
        if (customerModel != null && customerModel.getId() != null) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("هل تريد حذف العميل و العمليات ؟")
                    .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            deleteCustomerRequest(customerModel);
                        }
                    })
                    .setNegativeButton("لا", null)
                    .show();
        }

    }

    /**
     * Success requires the body to equal Boolean true; a null response, a null body or false all
     * show the failure toast. On success, fetchData refreshes the list and totals.
     */
    public void deleteCustomerRequest(CustomerModel customerModel) {
        customerViewModel.delete(token.getFullToken(), customerModel.getId()).observe(this, response -> {
            utilities.dismissDialog();
            if (response != null && response.getBody() != null && response.getBody().equals(true)) {
                Toast.makeText(this, "تم الحذف", Toast.LENGTH_SHORT).show();
                fetchData();
            } else {
                Toast.makeText(this, "لم يتم الحذف بنجاح", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the same model after filling the five fields, or null when given null.
     */
    public CustomerModel setCustomerModelToForm(CustomerModel customerModel) {
        if (customerModel != null) {
            utilities.setComponentValue(name_et, customerModel.getName(), null);
            utilities.setComponentValue(phone_et, customerModel.getPhone(), null);
            utilities.setComponentValue(notes_et, customerModel.getNotes(), null);
            utilities.setComponentValue(address_et, customerModel.getAddress(), null);
            utilities.setComponentValue(balance_et, customerModel.getOpenBalance(), 0.0);
            return customerModel;
        }
        return null;
    }

    /**
     * Resets all five fields but leaves currentEditCustomerModel as it is; the callers that need a
     * fresh create mode reset it themselves.
     */
    public void clearCustomerForm() {
        utilities.setComponentValue(name_et, null, null);
        utilities.setComponentValue(phone_et, null, null);
        utilities.setComponentValue(notes_et, null, null);
        utilities.setComponentValue(address_et, null, null);
        utilities.setComponentValue(balance_et, null, 0.0);
    }

    /**
     * Passes "" as the fallback argument, so the search key given to the list request is normally
     * a string rather than null.
     */
    public String getSearchKey() {
        return utilities.getComponentValue(searchKeyEt, String.class, "");
    }

    /**
     * showLoading(true) hides the list and the empty view while the animation plays. The response
     * callback then calls showDataLayout, which hides the animation again. The list goes to the
     * adapter only when the body is non-null.
     */
    private void getCustomers() {
        showLoading(true);
        customerViewModel.getCustomers(token.getFullToken(), getSearchKey(), orderBy, orderByType)
                .observe(this, response -> {
                    if (response != null) {
                        List<CustomerModel> customerModels = response.getBody();
                        if (customerModels != null) {
                            customerListAdapter.addNewItems(customerModels);
                            showDataLayout(!customerModels.isEmpty());
                        } else {
                            showDataLayout(false);
                        }
                    } else {
                        showDataLayout(false);

                    }
                });


    }

    /**
     * Exactly one of the list or the empty view is shown, and the loading animation is hidden in
     * both cases, which ends the loading state started by getCustomers.
     */
    public void showDataLayout(boolean showData) {
        if (showData) {
            customersRecyclerView.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);
            lottieAnimationView.setVisibility(View.GONE);
        } else {
            customersRecyclerView.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);
            lottieAnimationView.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding only touches the animation and leaves the list and empty view as they were, so
     * showDataLayout is what decides which of them appears.
     */
    public void showLoading(boolean showLoading) {
        if (showLoading) {
            customersRecyclerView.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.GONE);
            lottieAnimationView.setVisibility(View.VISIBLE);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the first load of totals and customers
        // happens here, and it repeats each time the screen returns to the foreground.
        super.onResume();
        fetchData();
    }

}
