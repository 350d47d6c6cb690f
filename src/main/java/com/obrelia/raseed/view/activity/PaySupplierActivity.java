/*
 * Records a payment to a supplier, optionally against one purchase, and shows that supplier's
 * totals and a paged list of its account rows. init takes a supplier or purchase from the intent,
 * prefills the name and remaining amount, and then fetchSupplierData loads the dashboard totals
 * and the rows; picking a supplier from the name autocomplete runs the same fetch. Text watchers
 * re-run checkButtonActivate after each edit, and a throttled tap on the button either sends the
 * payment through collectData or marks the first failing field through findError. A successful
 * payment or delete clears the amount and note and refetches the current supplier's data. The
 * supplier list is also fetched once and kept both as JSON in shared preferences and in the static
 * Utilities.Suppliers.
 */
package com.obrelia.raseed.view.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrencoskun.tableview.TableView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.jakewharton.rxbinding4.view.RxView;
import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;
import com.otaliastudios.autocomplete.AutocompletePresenter;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDashboardResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.AutoComplete.SupplierPresenter;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.SupplierAccountModel;
import com.obrelia.raseed.model.Entities.SupplierAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.Entities.SupplierPaid;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.LocaleHelper;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.PaySupplierTransactionAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SupplierAccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SupplierViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PaySupplierActivity extends BaseActivity {

    /**
     * Shown when a paged list arrives; showDataLayout swaps it with noDataLinearLayout.
     */
    LinearLayout dataLayout;

    RecyclerView transactionsRecyclerView;

    TextInputLayout nameTextInputLayout;
    TextInputLayout priceTextInputLayout;
    TextInputLayout noteTextInputLayout;
    TextInputLayout appointmentTextInputLayout;
    /**
     * Visible only while a purchase is set and a non-empty amount has been typed that differs from
     * the purchase's rest; an empty amount hides it.
     */
    TextInputLayout nextPaidTextInputLayout;

    TextInputEditText nameInputEditText;
    TextInputEditText priceInputEditText;
    TextInputEditText noteInputEditText;
    TextInputEditText appointmentInputEditText;
    TextInputEditText nextPaidInputEditText;

    TextView totalTextView;
    TextView collectedTextView;
    TextView restTextView;
    /**
     * Validity is kept in the activated state, not the enabled state, so an invalid form still
     * receives taps and can route them to findError.
     */
    Button collectBtn;

    /**
     * appointmentDate starts as today in initializeComponents. nextPaidDate stays null until
     * picked, and is reset to null whenever the amount is cleared or no purchase is set.
     */
    Date appointmentDate, nextPaidDate;

    SupplierAccountViewModel supplierAccountViewModel;
    SupplierViewModel supplierViewModel;
    AccountViewModel accountViewModel;

    MySharedPreference mySharedPreference;

    LottieAnimationView lottieAnimationView;
    LinearLayout noDataLinearLayout;

    /**
     * Set from the intent extra, replaced by the purchase's own supplier when there is one,
     * replaced again by an autocomplete pick, and dropped when the name text is edited away from
     * its name.
     */
    SupplierModel currentSupplierModel;
    /**
     * Only ever set from the intent; when present, the payment is tied to it and its next-paid
     * date is written into it before sending.
     */
    PurchaseModel currentPurchaseModel;
    /**
     * One instance is reused for every payment, and collectData overwrites each field it sends.
     */
    SupplierPaid supplierPaid = new SupplierPaid();

    /**
     * Read once in initializeComponents; every request here passes its full token.
     */
    ApiLoginResponse token;
    Gson gson;
    Utilities utilities;
    private Autocomplete mentionsAutocomplete;


    private Autocomplete userAutocomplete;

    private DatePickerDialog picker;

    private PaySupplierTransactionAdapter paySupplierTransactionAdapter;
    // The rows and totals of the latest supplier fetched; an earlier fetch is no longer observed.
    LiveData<?> accountsLiveData, dashboardLiveData;
    private LinearLayoutManager mReportsLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_supplier);
        // init must run before action, because action subscribes to and adds watchers on the views
        // that initializeComponents looks up.
        init();
        action();
    }

    @Override
    public void init() {
        super.init();
        // Must come first: everything below uses the views, view models and token it assigns.
        initializeComponents();

        setupUserAutocomplete();

        collectBtn.requestFocus();

        Intent intent = getIntent();
        if (intent != null) {
            currentSupplierModel = (SupplierModel) intent.getSerializableExtra(AppParameters.mSelectedSupplier);
            if (currentSupplierModel != null) {
                nameInputEditText.setText(currentSupplierModel.getName());
            }
            // Read after the supplier extra, so a purchase that carries its own supplier replaces
            // the one passed directly.
            currentPurchaseModel = (PurchaseModel) intent.getSerializableExtra(AppParameters.currentPurchase);
            if (currentPurchaseModel != null) {
                mainTitleTv.setText("تسديد فاتورة");
                if (currentPurchaseModel.getSupplier() != null) {
                    currentSupplierModel = currentPurchaseModel.getSupplier();
                    nameInputEditText.setText(currentSupplierModel.getName());
                }
                if (currentPurchaseModel.getRest() != null) {
                    // Prefills the amount with the purchase's rest. The watchers are attached only
                    // later in action, so this setText fires none of them, which is why
                    // checkButtonActivate is called by hand below.
                    priceInputEditText.setText(currentPurchaseModel.getRest().toString());
                }
                checkButtonActivate();
            }
        }
        // With no supplier from either extra, both fetches return at once and the totals and list
        // stay as laid out.
        fetchSupplierData(currentSupplierModel);

        // Gives readers of the static list an empty list rather than null until getSuppliers'
        // response replaces it.
        if (Utilities.Suppliers == null) {
            Utilities.Suppliers = new ArrayList<>();
        }
        getSuppliers();

    }

    public void deleteSupplierAccount(SupplierAccountModel supplierAccountModel) {
        // Only the positive button sends the delete; the negative button just closes the dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("حذف تسديد")
                .setMessage("هل تريد الحذف ؟")
                .setPositiveButton("نعم", (dialog, which) -> deleteSupplierAccountRequest(supplierAccountModel))
                .setNegativeButton("لا", null)
                .show();
    }

    public void deleteSupplierAccountRequest(SupplierAccountModel supplierAccountModel) {
        // Success requires a body equal to Boolean true; a null response, a null body or any other
        // value is reported as not deleted.
        supplierAccountViewModel.delete(token.getFullToken(), supplierAccountModel.getId()).observe(this, baseApiResponse -> {
            utilities.dismissDialog();
            if (baseApiResponse != null && baseApiResponse.getBody() != null && baseApiResponse.getBody().equals(true)) {
                Toast.makeText(PaySupplierActivity.this, "تم الحذف", Toast.LENGTH_SHORT).show();
                clear();
                // On success the current supplier, not the deleted row's, is refetched so totals
                // and rows reflect the removal.
                fetchSupplierData(currentSupplierModel);
            } else {
                Toast.makeText(this, "لم يتم الحذف بنجاح", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initializeComponents() {
        dataLayout = findViewById(R.id.endbalance_data_layout);
        transactionsRecyclerView = findViewById(R.id.supplierAccountsRecycler);
        nameTextInputLayout = findViewById(R.id.name_input);
        priceTextInputLayout = findViewById(R.id.price_input);
        noteTextInputLayout = findViewById(R.id.note_input);
        appointmentTextInputLayout = findViewById(R.id.appointment_input);
        nextPaidTextInputLayout = findViewById(R.id.nextPaid_input);

        mReportsLayoutManager = new LinearLayoutManager(this);
        paySupplierTransactionAdapter = new PaySupplierTransactionAdapter(this);
        transactionsRecyclerView.setLayoutManager(mReportsLayoutManager);
        transactionsRecyclerView.setAdapter(paySupplierTransactionAdapter);

        nameInputEditText = findViewById(R.id.name_et);
        priceInputEditText = findViewById(R.id.price_et);
        noteInputEditText = findViewById(R.id.note_et);
        appointmentInputEditText = findViewById(R.id.appointment_et);
        nextPaidInputEditText = findViewById(R.id.nextPaid_et);
        totalTextView = findViewById(R.id.total_tv);
        collectedTextView = findViewById(R.id.collected_tv);
        restTextView = findViewById(R.id.rest_tv);
        collectBtn = findViewById(R.id.collect_btn);

        // Providers scoped to this activity return the same view model instances across
        // configuration changes.
        supplierViewModel = (new ViewModelProvider(this)).get(SupplierViewModel.class);
        supplierAccountViewModel = (new ViewModelProvider(this)).get(SupplierAccountViewModel.class);
        accountViewModel = (new ViewModelProvider(this)).get(AccountViewModel.class);

        mySharedPreference = new MySharedPreference(this);
        lottieAnimationView = findViewById(R.id.lotie_layout);
        noDataLinearLayout = findViewById(R.id.nodata_layout);
        utilities = new Utilities(this);
        gson = new Gson();
        token = mySharedPreference.getToken();

        // Defaults the payment date to now and shows it, so the date field is non-empty and passes
        // its check in checkButtonActivate from the start.
        appointmentDate = new Date();
        appointmentInputEditText.setText(Utilities.formatDate(appointmentDate));

    }

    private void initializeTableView(TableView tableView) {
    }

    private void action() {
        super.actions();

        // throttleFirst passes the first tap and drops further taps within the next second, so a
        // quick double tap sends one request.
        RxView.clicks(collectBtn).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            if (collectBtn.isActivated()) {
                collectData();
            } else {
                findError();
            }
        });

        // Touches emit every motion event of a gesture; the one-second throttle keeps a single
        // event, so one touch opens one date picker.
        RxView.touches(appointmentInputEditText).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(motionEvent -> {
            getDate(false);
        });

        RxView.touches(nextPaidInputEditText).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(motionEvent -> {
            getDate(true);
        });


        nameInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A name edited by hand away from the picked supplier drops that supplier.
                if (currentSupplierModel != null && !editable.toString().isEmpty() && !editable.toString().equals(currentSupplierModel.getName())) {
                    currentSupplierModel = null;
                }
                checkButtonActivate();
            }
        });
        priceInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Double.valueOf gives a Double that is compared with equals, so "250" matches
                    // a rest of 250.0 and leaves the next-paid field as it is, while "200" shows
                    // it. Returning to the rest value does not hide it again; only clearing the
                    // amount or having no purchase does.
                    if (currentPurchaseModel != null && editable.toString() != null && !editable.toString().isEmpty()) {
                        // Text that Double.valueOf cannot parse, such as a lone ".", throws here;
                        // the catch then updates the button state, which counts it as missing.
                        if (!Double.valueOf(editable.toString()).equals(currentPurchaseModel.getRest())) {
                            nextPaidTextInputLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Forgetting the date here keeps a next-paid date from an earlier amount
                        // from being sent with a later full payment.
                        nextPaidTextInputLayout.setVisibility(View.GONE);
                        nextPaidDate = null;
                    }
                    checkButtonActivate();
                } catch (Exception e) {
                    checkButtonActivate();
                }
            }
        });
        appointmentInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkButtonActivate();
            }
        });
    }

    /**
     * The name text alone is not enough. A supplier must have come from the intent or an
     * autocomplete pick, and its name not edited since, or nothing is sent.
     */
    private void collectData() {
        // The amount is parsed below without a number check, so this relies on being called only
        // while the button is activated, which checkButtonActivate grants only to amounts that
        // pass Utilities.checkNumberValidate.
        if (currentSupplierModel != null
                && priceInputEditText.getText() != null
                && !priceInputEditText.getText().toString().trim().isEmpty()) {
            // The dialog is dismissed inside the observer on both outcomes.
            utilities.showDialog();
            supplierPaid.setSupplier(currentSupplierModel);
            supplierPaid.setDate(appointmentDate);
            if (currentPurchaseModel != null) {
                // The next-paid date is written into the purchase object itself, which is then
                // attached to the payment; with no purchase the payment carries a null purchase.
                currentPurchaseModel.setNextPaidDate(nextPaidDate);
            }
            supplierPaid.setPurchaseModel(currentPurchaseModel);
            supplierPaid.setPaid(Double.valueOf(priceInputEditText.getText().toString()));
            supplierPaid.setNote(noteInputEditText.getText().toString());
            supplierAccountViewModel.payPurchase(token.getFullToken(), supplierPaid).observe(this, baseApiResponse -> {
                utilities.dismissDialog();
                // Success is judged by the response carrying the created account row, not by a
                // status flag.
                if (baseApiResponse != null && baseApiResponse.getSupplierAccountModel() != null) {
                    Toast.makeText(PaySupplierActivity.this, "تم التسديد", Toast.LENGTH_SHORT).show();
                    // Clearing the amount fires its watcher, which hides the next-paid field,
                    // nulls nextPaidDate and deactivates the button; the supplier stays selected
                    // for the refetch.
                    clear();
                    fetchSupplierData(currentSupplierModel);
                } else {
                    Toast.makeText(this, "لم يتم التسديد", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void clear() {
        // The name, supplier and payment date are kept, so several payments to one supplier can be
        // entered in a row.
        priceInputEditText.setText("");
        noteInputEditText.setText(null);
    }

    private void getDashboard(SupplierModel supplierModel) {
        if (supplierModel != null) {
            if (dashboardLiveData != null)
                dashboardLiveData.removeObservers(this);
            dashboardLiveData = accountViewModel.getDashboardSupplier(token.getFullToken(), supplierModel.getId());
            // The field is typed LiveData<?>, so each emission is cast; a null response or body
            // leaves the previous totals on screen.
            dashboardLiveData.observe(this, apiResponse -> {
                ApiDashboardResponse baseApiResponse = (ApiDashboardResponse) apiResponse;
                if (baseApiResponse != null && baseApiResponse.getBody() != null) {
                    fillDashBoard(baseApiResponse.getBody());
                }
            });
        }
    }

    private void getSupplierAccounts(SupplierModel supplierModel) {
        if (supplierModel != null) {
            // The loading animation is hidden only when a non-null list arrives, so a null
            // emission shows the no-data layout while the animation stays visible.
            Utilities.hideKeyBoardFromView(this);
            showLoading(true);
            SupplierAccountRequestSearchModel supplierAccountRequestSearchModel = new SupplierAccountRequestSearchModel();
            supplierAccountRequestSearchModel.setSupplierModel(supplierModel);
            // Asks the server for the rows in descending order.
            supplierAccountRequestSearchModel.setOrderDesc(true);

            if (accountsLiveData != null)
                accountsLiveData.removeObservers(this);
            accountsLiveData = supplierAccountViewModel.getSupplierAccounts(token.getFullToken(), supplierAccountRequestSearchModel);
            accountsLiveData.observe(this, apiResponse -> {
                PagedList<SupplierAccountModel> pagedList = (PagedList<SupplierAccountModel>) apiResponse;
                if (pagedList != null) {
                    showLoading(false);
                    // submitList diffs the new paged list against the shown one, and the paged
                    // list loads further pages as the user scrolls.
                    paySupplierTransactionAdapter.submitList(pagedList);
                    showDataLayout(true);
                } else {
                    showDataLayout(false);
                }
            });
        }
    }

    private void fetchSupplierData(SupplierModel supplierModel) {
        // Both calls return at once on a null supplier, so this is safe to call before any
        // supplier is chosen.
        getDashboard(supplierModel);
        getSupplierAccounts(supplierModel);
    }

    /**
     * Checks that the fields are non-empty and the amount is a number; findError marks which fails.
     */
    private void checkButtonActivate() {
        // Only non-empty name text is required, not a selected supplier; with a hand-typed name
        // the button activates but collectData sends nothing.
        if (!nameInputEditText.getText().toString().isEmpty()
                && Utilities.checkNumberValidate(priceInputEditText.getText().toString())
                && !appointmentInputEditText.getText().toString().isEmpty()) {
            collectBtn.setActivated(true);
        } else {
            collectBtn.setActivated(false);
        }
    }

    private void findError() {
        // Marks only the first failing check, in the order name, empty amount, date, then amount
        // format; by the last branch the amount is known to be non-empty, so only the number test
        // decides it.
        if (nameInputEditText.getText().toString().isEmpty()) {
            nameTextInputLayout.setError(getString(R.string.required_field));
            nameTextInputLayout.requestFocus();
        } else if (priceInputEditText.getText().toString().isEmpty()) {
            priceTextInputLayout.setError(getString(R.string.required_field));
            priceTextInputLayout.requestFocus();
        } else if (appointmentInputEditText.getText().toString().isEmpty()) {
            appointmentTextInputLayout.setError(getString(R.string.required_field));
            appointmentTextInputLayout.requestFocus();
        } else if (!priceInputEditText.getText().toString().isEmpty() && !Utilities.checkNumberValidate(priceInputEditText.getText().toString())) {
            priceTextInputLayout.setError(getString(R.string.validate_number));
            priceTextInputLayout.requestFocus();
        }


    }

    private void getDate(boolean isNextPaid) {
        // The picker opens on today's date, not on the date already chosen in the field.
        final Calendar cldr = Calendar.getInstance();
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);
        LocaleHelper.setLocale(this, "ar");
        // date picker dialog
        picker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker's month is 0-based and nothing is zero-padded: day 5 with
                        // monthOfYear 2 gives "5/3/" followed by the year.
                        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        Date pickedDate = null;
                        try {
                            // If parsing fails, pickedDate stays null and that null is stored even
                            // though the field shows the text.
                            pickedDate = Utilities.dateOnlyFormat.parse(date);
                        } catch (Exception e) {

                        }
                        // Setting the payment date's text fires its watcher, which rechecks the
                        // button; the next-paid field has no watcher.
                        if (isNextPaid) {
                            nextPaidInputEditText.setText(date);
                            nextPaidDate = pickedDate;
                        } else {
                            appointmentInputEditText.setText(date);
                            appointmentDate = pickedDate;
                        }
                    }
                }, year, month, day);
        // The dialog's buttons exist only after show, so they are relabelled after it.
        picker.show();
        picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setText("الغاء");
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).setText("اختر");
    }


    private void fillDashBoard(DashboardModel dashboardModel) {
        // Each total is replaced only when present, so a missing value keeps its previous text; a
        // null model resets all three to "-".
        if (dashboardModel != null) {
            if (dashboardModel.getTotalPurchase() != null)
                totalTextView.setText(Utilities.formatDouble(dashboardModel.getTotalPurchase()));
            if (dashboardModel.getTotalRestPurchase() != null)
                restTextView.setText(Utilities.formatDouble(dashboardModel.getTotalRestPurchase()));
            if (dashboardModel.getTotalPaidPurchase() != null)
                collectedTextView.setText(Utilities.formatDouble(dashboardModel.getTotalPaidPurchase()));
        } else {
            totalTextView.setText("-");
            restTextView.setText("-");
            collectedTextView.setText("-");
        }
    }

    public void showDataLayout(boolean show) {
        // The two layouts always flip together, so exactly one of them is visible.
        if (show) {
            dataLayout.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading(boolean show) {
        if (show) {
            lottieAnimationView.setVisibility(View.VISIBLE);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
        }
    }

    private void getSuppliers() {
        // A null response or body leaves both the cached JSON and the static list as they were.
        supplierViewModel.getSuppliers(token.getFullToken()).observe(this, baseApiResponse -> {
            if (baseApiResponse != null && baseApiResponse.getBody() != null) {
                String suppliersJson = gson.toJson(baseApiResponse.getBody());
                mySharedPreference.saveString(AppSharedPrefs.mSuppliers, suppliersJson);
                Utilities.Suppliers = baseApiResponse.getBody();
            }
        });
    }

    private void setupUserAutocomplete() {
        float elevation = 6f;
        Drawable backgroundDrawable = new ColorDrawable(Color.WHITE);
        AutocompletePresenter<SupplierModel> presenter = new SupplierPresenter(this);
        AutocompleteCallback<SupplierModel> callback = new AutocompleteCallback<SupplierModel>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, SupplierModel item) {
                // The supplier is set before the text is rewritten: clear fires the name watcher
                // with empty text, which keeps the supplier, and append then restores text equal
                // to its name, which also keeps it.
                currentSupplierModel = item;
                fetchSupplierData(currentSupplierModel);
                editable.clear();
                editable.append(item.getName());
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {
            }
        };
        userAutocomplete = Autocomplete.<SupplierModel>on(nameInputEditText)
                .with(elevation)
                .with(backgroundDrawable)
                .with(presenter)
                .with(callback)
                .build();
    }

}
