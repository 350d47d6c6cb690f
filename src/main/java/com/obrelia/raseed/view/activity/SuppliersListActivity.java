/*
 * Lists suppliers with search and sort, shows their count and end-balance totals, and lets the
 * user add, edit or delete a supplier through a bottom-sheet form. onResume calls fetchData, which
 * loads the totals and the list, and every successful save, update or delete calls fetchData
 * again. Typing in the search box, clearing it, or applying or clearing a sort re-queries the list
 * with the current search key and the orderBy/orderByType pair. The currentEditSupplierModel field
 * decides whether the form saves a new supplier or updates an existing one. init must run before
 * action, since the click handlers use views, view models and the sort dialog that init creates.
 */
package com.obrelia.raseed.view.activity;

import android.Manifest;
import android.app.Activity;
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
import androidx.lifecycle.LiveData;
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
import com.obrelia.raseed.model.Api.ApiEntities.ApiSuppliersResponse;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.SupplierListAdapter;
import com.obrelia.raseed.view.dialog.GeneralSortDialog;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SupplierAccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SupplierViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Supplier list screen; SupplierListAdapter is given this activity, which has public editSupplier,
 * deleteSupplier and openSupplierProfile methods for row actions to call.
 */
public class SuppliersListActivity extends BaseActivity {

    Button collectBtn, cancelBtn, saveNewSupplierButton, addNewSupplierBtn;
    /**
     * Layout manager for the vertical supplier RecyclerView.
     */
    private LinearLayoutManager mReportsLayoutManager;
    RecyclerView supplierRecyclerView;
    SupplierListAdapter supplierListAdapter;
    // The list of the latest search; an older one is no longer observed.
    LiveData<?> suppliersLiveData;
    SupplierViewModel supplierViewModel;
    SupplierAccountViewModel supplierAccountViewModel;
    AccountViewModel accountViewModel;
    /**
     * Session token read once in initializeValue; its full form is passed to every dashboard and
     * supplier request.
     */
    ApiLoginResponse token;
    MySharedPreference mySharedPreference;
    LottieAnimationView lottieAnimationView;
    LinearLayout noDataLinearLayout;
    TextView supplier_name_txt;
    Date appointmentDate;

    TextInputLayout name_input;
    TextInputEditText name_et, notes_et, address_et, phone_et, balance_et;
    TextInputLayout notes_input, address_input, phone_input, balance_input;
    /**
     * Supplier being edited in the bottom sheet; null means the form saves a new supplier,
     * non-null means it updates this supplier's id.
     */
    private SupplierModel currentEditSupplierModel;

    public Utilities utilities;
    private CardView bottomSheetCard;
    /**
     * Controls the form card; only STATE_EXPANDED and STATE_HIDDEN are used.
     */
    BottomSheetBehavior bottomSheetBehavior;
    TextView total_endbalance_tv, total_count_tv;
    DashboardModel dashboardModel;
    AppCompatButton pickup_contact_button;
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    final static int PICK_CONTACT = 1;
    /**
     * Request code for the contacts permission, matched in onRequestPermissionsResult.
     */
    private static final int READ_CONTACTS_PERMISSION_CODE = 100;
    EditText searchKeyEt;
    ImageView clearSearchKeyIm, sort_red_flag_img;
    TextView sortTextView;
    GeneralSortDialog generalSortDialog;
    /**
     * Sort field and direction taken from the sort dialog; both null means the list is requested
     * without a sort.
     */
    String orderBy, orderByType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Data is not fetched here; onResume runs after onCreate and makes the first fetchData
        // call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_list);

        // init has to come before action, because action subscribes to buttons and a sort dialog
        // that init creates.
        init();
        action();
    }

    /**
     * Reloads both the totals and the list, so the header stays in step with the rows after any
     * change.
     */
    private void fetchData() {
        getDashboard();
        getSuppliers();
    }

    @Override
    protected void init() {
        super.init();
        // Components come first because initializeValue reads the token through
        // mySharedPreference, which is created here.
        initializeComponents();
        initializeValue();
    }

    private void initializeComponents() {
        supplierRecyclerView = findViewById(R.id.supplierAccountsRecycler);
        mReportsLayoutManager = new LinearLayoutManager(this);
        supplierListAdapter = new SupplierListAdapter(this);
        supplierRecyclerView.setLayoutManager(mReportsLayoutManager);
        supplierRecyclerView.setAdapter(supplierListAdapter);
        collectBtn = findViewById(R.id.collect_btn);
        // Each view model is scoped to this activity through ViewModelProvider.
        supplierViewModel = new ViewModelProvider(this).get(SupplierViewModel.class);
        supplierAccountViewModel = new ViewModelProvider(this).get(SupplierAccountViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        mySharedPreference = new MySharedPreference(this);
        lottieAnimationView = findViewById(R.id.lotie_layout);
        noDataLinearLayout = findViewById(R.id.nodata_layout);
        supplier_name_txt = findViewById(R.id.supplier_name_txt);
        addNewSupplierBtn = findViewById(R.id.addNewSupplierBtn);
        saveNewSupplierButton = findViewById(R.id.save_btn);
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
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetCard);

        // Hides the form as soon as the behaviour exists, so the screen opens with only the list
        // visible.
        showOrHideBottomSheet(false);

        total_endbalance_tv = findViewById(R.id.total_endbalance_tv);
        total_count_tv = findViewById(R.id.total_count_tv);
        pickup_contact_button = findViewById(R.id.pickup_contact_button);
        searchKeyEt = findViewById(R.id.searchKeyEt);
        clearSearchKeyIm = findViewById(R.id.clearSearchKeyIm);
        sort_red_flag_img = findViewById(R.id.sort_red_flag_img);
        sortTextView = findViewById(R.id.sort_tv);
    }

    private void initializeValue() {
        utilities = new Utilities(this);
        token = mySharedPreference.getToken();
        appointmentDate = new Date();
        // Creating the dialog here makes sure generalSortDialog is set before action wires the
        // sort text click that shows it.
        initSortDialog();
    }

    private void action() {
        // Each button below keeps only the first click in a one-second window, so a quick double
        // tap does not send two requests or reopen the sheet twice.
        super.actions();
        RxView.clicks(addNewSupplierBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Unit) -> {
                    // A new supplier starts from an empty form, not from a cancelled edit.
                    currentEditSupplierModel = null;
                    clearSupplierForm();
                    showOrHideBottomSheet(true);
                });

        // The save button serves both add and edit; saveOrUpdate uses currentEditSupplierModel to
        // choose which.
        RxView.clicks(saveNewSupplierButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Unit) -> saveOrUpdate());

        // Cancel only hides the sheet; the form fields and currentEditSupplierModel keep their
        // values until the next add or a successful request.
        RxView.clicks(cancelBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Unit) -> showOrHideBottomSheet(false));

        // The picker opens at once if the contacts permission is already held, or after the user
        // grants it.
        RxView.clicks(pickup_contact_button)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Unit) -> openContactListWithCheckPermission());

        // Every text change, each keystroke included, starts a new list request; getSuppliers
        // detaches the previous LiveData so an older reply cannot overwrite a newer one.
        searchKeyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                getSuppliers();
            }
        });

        RxView.clicks(clearSearchKeyIm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Unit) -> {
                    // Clearing the text already fires afterTextChanged, so the list is requested
                    // here a second time.
                    searchKeyEt.setText(null);
                    getSuppliers();
                });
        RxView.clicks(sortTextView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Unit) -> generalSortDialog.show());
    }

    public void initSortDialog() {
        generalSortDialog = new GeneralSortDialog(SuppliersListActivity.this);
        // fillOrderValues copies the dialog's choices into its orderBy and orderByType fields,
        // which applySortAction then reads.
        generalSortDialog.sortBtn.setOnClickListener(view -> {
            generalSortDialog.fillOrderValues();
            applySortAction(false);
        });
        generalSortDialog.clearSortBtn.setOnClickListener(view -> {
            applySortAction(true);
        });
        generalSortDialog.closeSortDialogImg.setOnClickListener(view -> {
            generalSortDialog.dismiss();
        });
    }

    /**
     * With clear false, the dialog's choices are copied in and the list reloads only when both are
     * set; otherwise a toast asks for a complete choice and the dialog stays open. With clear
     * true, both values are reset and the list reloads unsorted.
     */
    public void applySortAction(boolean clear) {
        if (!clear) {
            if (generalSortDialog != null) {
                orderBy = generalSortDialog.orderBy;
                orderByType = generalSortDialog.orderByType;
                if (orderBy == null || orderByType == null) {
                    Toast.makeText(SuppliersListActivity.this, "اختر الترتيب ثم تصاعدى ام تنازلى", Toast.LENGTH_SHORT).show();
                } else {
                    generalSortDialog.dismiss();
                    getSuppliers();
                }
            }
        } else {
            orderBy = null;
            orderByType = null;
            generalSortDialog.dismiss();
            getSuppliers();
        }
        // The red flag beside the sort text is hidden only when both sort values are null; if
        // either one is set it stays visible.
        if (orderBy == null && orderByType == null)
            sort_red_flag_img.setVisibility(View.GONE);
        else sort_red_flag_img.setVisibility(View.VISIBLE);
    }

    private void getDashboard() {
        // Observed with this activity as owner, so the callback only runs while the activity is
        // active; a null response or body leaves the totals as they were.
        accountViewModel.getDashboardSuppliers(token.getFullToken()).observe(this, apiDashboardResponse -> {
            if (apiDashboardResponse != null && apiDashboardResponse.getBody() != null) {
                dashboardModel = apiDashboardResponse.getBody();
                fillDashboardToView(dashboardModel);
            }
        });
    }

    /**
     * Each total is written only if present, so a null count or balance keeps the text already on
     * screen.
     */
    public void fillDashboardToView(DashboardModel dashboardModel) {
        if (dashboardModel != null) {
            if (dashboardModel.getTotalSuppliers() != null)
                total_count_tv.setText(Utilities.formatLong(dashboardModel.getTotalSuppliers()));
            if (dashboardModel.getTotalSuppliersEndBalance() != null)
                total_endbalance_tv.setText(Utilities.formatDouble(dashboardModel.getTotalSuppliersEndBalance()));
        }
    }

    public void openSupplierProfile(SupplierModel supplierModel) {
        Intent intent = new Intent(this, SupplierProfileActivity.class);
        // The whole model travels as an intent extra under AppParameters.mSelectedSupplier for the
        // profile screen to read.
        intent.putExtra(AppParameters.mSelectedSupplier, supplierModel);
        startActivity(intent);
    }

    /**
     * Flags only the first invalid field, checking name and then phone, and puts the focus there;
     * any later invalid field is flagged on the next save attempt.
     */
    private void findError() {
        if (!Utilities.checkValidValue(name_et)) {
            name_input.setError(getString(R.string.required_field));
            name_et.requestFocus();
            return;
        }
        if (!Utilities.checkValidValue(phone_et)) {
            phone_input.setError(getString(R.string.required_field));
            phone_et.requestFocus();
            return;
        }
    }

    private void saveOrUpdate() {
        // A null model means name or phone failed validation, and findError then marks which one.
        SupplierModel supplierModel = getSupplierModelForm();
        if (supplierModel == null) {
            findError();
            return;
        }
        Utilities.hideKeyBoardFromView(this);
        if (currentEditSupplierModel == null) {
            // save
            saveSupplierRequest(supplierModel);
        } else {
            // The form builds a fresh model with no id, so the id of the supplier being edited is
            // copied across before the update.
            supplierModel.setId(currentEditSupplierModel.getId());
            updateSupplierRequest(supplierModel);
        }
    }

    public void saveSupplierRequest(SupplierModel supplierModel) {
        // A progress dialog stays up until the response arrives and is dismissed first whatever
        // the outcome.
        utilities.showDialog();
        supplierViewModel.save(token.getFullToken(), supplierModel).observe(this, apiSupplierResponse -> {
            utilities.dismissDialog();
            // Success is a non-null body; the list and totals reload and the form is emptied and
            // hidden, while currentEditSupplierModel stays null for the next add.
            if (apiSupplierResponse != null && apiSupplierResponse.getBody() != null) {
                fetchData();
                clearSupplierForm();
                showOrHideBottomSheet(false);
            } else {
                // A response with code 14 gets its own message; a null response, or one without a
                // code, gets the generic failure message.
                if (apiSupplierResponse != null && apiSupplierResponse.getCode() != null) {
                    if (apiSupplierResponse.getCode().equals(14))
                        Toast.makeText(SuppliersListActivity.this, "هذا الرقم مسجل بالفعل مع عميل اخر", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, "لا يمكن الحفظ برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void updateSupplierRequest(SupplierModel supplierModel) {
        utilities.showDialog();
        supplierViewModel.update(token.getFullToken(), supplierModel).observe(this, apiSupplierResponse -> {
            utilities.dismissDialog();
            if (apiSupplierResponse != null && apiSupplierResponse.getBody() != null) {
                // On success the totals and the list are reloaded, and the form is cleared and
                // hidden. The edit target is cleared only now, so a refused update can be retried.
                currentEditSupplierModel = null;
                fetchData();
                clearSupplierForm();
                showOrHideBottomSheet(false);
            } else {
                // Error handling matches saveSupplierRequest: code 14 has its own message, a
                // missing response or code gets the generic one, and the sheet stays open with the
                // entered values.
                if (apiSupplierResponse != null && apiSupplierResponse.getCode() != null) {
                    if (apiSupplierResponse.getCode().equals(14))
                        Toast.makeText(SuppliersListActivity.this, "هذا الرقم مسجل بالفعل مع عميل اخر", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, "لا يمكن الحفظ برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showOrHideBottomSheet(boolean show) {
        if (show)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        else
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Returns null unless both phone and name pass Utilities.checkValidValue; notes and address
     * fall back to null and the opening balance to 0.0 when left empty.
     */
    public SupplierModel getSupplierModelForm() {
        SupplierModel supplierModel = null;
        if (Utilities.checkValidValue(phone_et) &&
                Utilities.checkValidValue(name_et)
        ) {
            supplierModel = new SupplierModel();
            supplierModel.setName(utilities.getComponentValue(name_et, String.class, null));
            supplierModel.setPhone(utilities.getComponentValue(phone_et, String.class, null));
            supplierModel.setNotes(utilities.getComponentValue(notes_et, String.class, null));
            supplierModel.setAddress(utilities.getComponentValue(address_et, String.class, null));
            supplierModel.setOpenBalance(utilities.getComponentValue(balance_et, Double.class, 0.0d));
        }
        return supplierModel;
    }

    /**
     * Sets the edit target before filling and showing the form, so a later save goes to
     * updateSupplierRequest with this supplier's id.
     */
    public void editSupplier(SupplierModel supplierModel) {
        if (supplierModel != null) {
            currentEditSupplierModel = supplierModel;
            setSupplierModelToForm(supplierModel);
            showOrHideBottomSheet(true);
        }
    }

    public void deleteSupplier(SupplierModel supplierModel) {
        // A supplier without an id cannot be deleted, so nothing is shown for it; choosing the
        // negative button just closes the dialog.
        if (supplierModel != null && supplierModel.getId() != null) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("هل تريد حذف المورد و العمليات ؟")
                    .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSupplierRequest(supplierModel);
                        }
                    })
                    .setNegativeButton("لا", null)
                    .show();
        }
    }

    public void deleteSupplierRequest(SupplierModel supplierModel) {
        // The request is sent by id only; success requires the body to be exactly true, and
        // anything else, a null response included, shows the failure toast.
        supplierViewModel.delete(token.getFullToken(), supplierModel.getId()).observe(this, apiBooleanResponse -> {
            utilities.dismissDialog();
            if (apiBooleanResponse != null && apiBooleanResponse.getBody() != null && apiBooleanResponse.getBody().equals(true)) {
                Toast.makeText(SuppliersListActivity.this, "تم الحذف", Toast.LENGTH_SHORT).show();
                fetchData();
            } else Toast.makeText(SuppliersListActivity.this, "لم يتم الحذف بنجاح", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Writes each field of the model into its matching input with the same defaults used when
     * reading, and returns the same model it received.
     */
    public SupplierModel setSupplierModelToForm(SupplierModel supplierModel) {
        if (supplierModel != null) {
            utilities.setComponentValue(name_et, supplierModel.getName(), null);
            utilities.setComponentValue(phone_et, supplierModel.getPhone(), null);
            utilities.setComponentValue(notes_et, supplierModel.getNotes(), null);
            utilities.setComponentValue(address_et, supplierModel.getAddress(), null);
            utilities.setComponentValue(balance_et, supplierModel.getOpenBalance(), 0.0d);
        }
        return supplierModel;
    }


    /**
     * Passes null for every field with the same defaults used when reading, so the balance field
     * falls back to 0.0; currentEditSupplierModel is not touched here.
     */
    public void clearSupplierForm() {

        utilities.setComponentValue(name_et, null, null);
        utilities.setComponentValue(phone_et, null, null);
        utilities.setComponentValue(notes_et, null, null);
        utilities.setComponentValue(address_et, null, null);
        utilities.setComponentValue(balance_et, null, 0.0d);
    }

    public String getSearchKey() {
        // An empty search box gives "" instead of null, so the list request always carries a
        // search string.
        return utilities.getComponentValue(searchKeyEt, String.class, "");
    }

    private void getSuppliers() {
        // The loading animation replaces both the list and the empty layout until the reply
        // arrives.
        showLoading(true);
        // Detaching the previous LiveData keeps only the latest query observed, which matters
        // because searches fire on every keystroke.
        if (suppliersLiveData != null)
            suppliersLiveData.removeObservers(this);
        // Each query combines the current search text with the current sort pair, so searching
        // keeps the chosen order and sorting keeps the current search text.
        suppliersLiveData = supplierViewModel.getSuppliers(token.getFullToken(), getSearchKey(), orderBy, orderByType);
        suppliersLiveData.observe(this, response -> {
            ApiSuppliersResponse apiSuppliersResponse = (ApiSuppliersResponse) response;
            if (apiSuppliersResponse != null) {
                List<SupplierModel> suppliers = apiSuppliersResponse.getBody();
                if (suppliers != null) {
                    // Only a non-null body reaches the adapter; an empty list is still passed on,
                    // and then the empty layout is shown.
                    supplierListAdapter.addNewItems(suppliers);
                    if (!suppliers.isEmpty()) {
                        showDataLayout(true);// show data RecyclerView.
                    } else {
                        showDataLayout(false);// show no data layout
                    }
                } else {
                    showDataLayout(false);// show no data layout
                }
            } else {
                showDataLayout(false);
            }
        });
    }

    /**
     * Always hides the loading animation and shows exactly one of the list or the empty layout.
     */
    public void showDataLayout(boolean showData)// for show or hide suppliers
    {
        if (showData) // show suppliers RecyclerView
        {
            noDataLinearLayout.setVisibility(View.GONE);
            lottieAnimationView.setVisibility(View.GONE);
            supplierRecyclerView.setVisibility(View.VISIBLE);

        } else // no suppliers to show
        {
            supplierRecyclerView.setVisibility(View.GONE);
            lottieAnimationView.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With false only the animation is hidden, leaving the list and empty layout as they were;
     * getSuppliers instead ends loading through showDataLayout.
     */
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            supplierRecyclerView.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.GONE);
            lottieAnimationView.setVisibility(View.VISIBLE);
        } else lottieAnimationView.setVisibility(View.GONE);
    }

    public void openContactList() {
        // ACTION_PICK on the contacts URI lets the user choose one contact, and its URI comes back
        // in onActivityResult under PICK_CONTACT.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    public void openContactListWithCheckPermission() {
        if (checkPermission(Manifest.permission.READ_CONTACTS, READ_CONTACTS_PERMISSION_CODE))
            openContactList();
    }

    /**
     * Returns true only when the permission is already held; when it is missing it asks for it
     * with the given request code and returns false.
     */
    public boolean checkPermission(String permission, int requestCode) {
        // it checks the permission
        int permissionCode = ContextCompat.checkSelfPermission(this, permission);

        // When it is denied, the contact picker opens later from onRequestPermissionsResult, not
        // from this call.
        if (permissionCode == PackageManager.PERMISSION_DENIED) {
            // Requesting the permission
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        } else return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the contacts request is handled; the length check covers an interrupted request,
        // which returns empty result arrays.
        if (requestCode == READ_CONTACTS_PERMISSION_CODE) {
            // Checking whether user granted the permission or not.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // showing a toast message.
                Toast.makeText(SuppliersListActivity.this, "Read Contacts Permission Granted", Toast.LENGTH_SHORT).show();
                openContactList();
            } else Toast.makeText(this, "read Contacts Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only the contact picker result is handled; other request codes fall through with no
        // effect.
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    // The URI of the chosen contact is queried, and its first row gives the
                    // contact id, the has-phone flag and the display name.
                    Uri contactData = data.getData();
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // The phone number is looked up only when the contact reports "1" for
                        // HAS_PHONE_NUMBER, matching phone rows by CONTACT_ID.
                        if (hasNumber.equalsIgnoreCase("1")) {
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            phones.moveToFirst();
                            // Only the first phone row is used and every non-digit character is
                            // stripped, so "(555) 010-2030" becomes "5550102030".
                            String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("[^0-9]", "");
                            utilities.setComponentValue(phone_et, phone, "");
                        }
                        // The name is filled in even when the contact has no phone, in which case
                        // the phone field keeps its earlier value.
                        String name = c.getString(c.getColumnIndex
                                (ContactsContract.Contacts.DISPLAY_NAME));
                        utilities.setComponentValue(name_et, name, "");
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity comes to the front, including the first time after onCreate
        // and after returning from a supplier's profile, so the list and totals are reloaded then.
        fetchData();
    }

}
