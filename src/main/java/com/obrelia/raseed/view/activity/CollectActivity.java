/*
 * Records a payment collected from a customer, either on its own or against a sale bill passed in
 * through the launching Intent. The customer is chosen through an autocomplete on the name field,
 * which sets currentCustomerModel and calls fetchCustomerData to load that customer's totals and
 * paged account history. Text watchers on the name, amount and date fields keep the collect
 * button's activated state current through checkButtonActivate. A click then either submits
 * through collectData or marks the first failing field through findError. After a successful
 * payment or deletion, the amount and note are cleared and the customer's data is fetched again;
 * onPostResume also refetches each time the screen comes back to the foreground.
 */
package com.obrelia.raseed.view.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDashboardResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.AutoComplete.CustomerPresenter;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.CustomerPaid;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.LocaleHelper;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.CustomerAccountCollectAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerAccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Each server call passes token.getFullToken() and is observed with this activity as lifecycle
 * owner, so its callback runs only while the activity is started and is dropped once it is
 * destroyed.
 */
public class CollectActivity extends BaseActivity {


    /**
     * All three view models come from a ViewModelProvider scoped to this activity, in
     * initializeComponents.
     */
    CustomerViewModel customerViewModel;
    CustomerAccountViewModel customerAccountViewModel;
    AccountViewModel accountViewModel;

    TextInputLayout nameTextInputLayout,
            priceTextInputLayout,
            noteTextInputLayout,
            appointmentTextInputLayout,
            nextPaidTextInputLayout;

    TextInputEditText nameInputEditText,
            priceInputEditText,
            noteInputEditText,
            appointmentInputEditText,
            nextPaidInputEditText;

    LinearLayout dataLayout, noDataLinearLayout;
    LottieAnimationView lottieAnimationView;

    RecyclerView customerAccountsRecyclerView;
    CustomerAccountCollectAdapter customerAccountCollectAdapter;
    // The rows and totals of the latest customer fetched; an earlier fetch is no longer observed.
    LiveData<?> accountsLiveData, dashboardLiveData;
    private LinearLayoutManager customerAccountsLayoutManager;


    TextView totalTextView, restTextView, collectedTextView;
    Button collectBtn;
    public Utilities utilities;
    Gson gson;
    MySharedPreference mySharedPreference;
    ApiLoginResponse token;
    /**
     * One request object is reused for every collection; collectData overwrites its customer,
     * date, sale bill, amount and note before each payBill call.
     */
    CustomerPaid customerPaid = new CustomerPaid();
    /**
     * Starts as the moment initializeComponents runs and is replaced by the date picked in
     * getDate.
     */
    Date appointmentDate;
    /**
     * Set from the customer extra, from the sale bill's customer, or by an autocomplete pick; a
     * null value makes collectData do nothing.
     */
    CustomerModel currentCustomerModel;
    /**
     * Only ever set from the Intent extra, and cleared together with the customer when the name is
     * edited away from it.
     */
    SaleBillModel currentSaleBillModel;
    /**
     * Used only when a sale bill is present: collectData copies it onto that bill. It is reset to
     * null whenever the amount field is emptied or no bill is set.
     */
    Date nextPaidDate;

    private DatePickerDialog picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        // init must run before action, because the subscriptions and watchers made in action use
        // the views looked up in init.
        init();
        action();
    }

    @Override
    public void init() {
        super.init();
        initializeComponents();
        setupUserAutocomplete();
        collectBtn.requestFocus();

        Intent intent = getIntent();
        if (intent != null) {

            // The plain customer extra is read first; a sale bill extra that carries its own
            // customer then overrides it, so the bill's customer wins when both extras are
            // present.
            currentCustomerModel = (CustomerModel) intent.getSerializableExtra(AppParameters.mSelectedCustomer);
            if (currentCustomerModel != null) {
                nameInputEditText.setText(currentCustomerModel.getName());
            }
            currentSaleBillModel = (SaleBillModel) intent.getSerializableExtra(AppParameters.currentSaleBill);
            if (currentSaleBillModel != null) {
                mainTitleTv.setText("تحصيل فاتورة");
                if (currentSaleBillModel.getCustomer() != null) {
                    currentCustomerModel = currentSaleBillModel.getCustomer();
                    Utilities.setValue(nameInputEditText, currentSaleBillModel.getCustomer().getName(), null);
                }
                if (currentSaleBillModel.getRest() != null) {
                    Utilities.setValue(priceInputEditText, currentSaleBillModel.getRest(), Double.valueOf(0));
                }
                // The watchers are attached only later, in action(), so setting the name and
                // amount above does not trigger them. The button state is therefore computed here
                // by hand, and the next-paid field stays hidden.
                checkButtonActivate();
            }

        }

        // Utilities.Customers is a static list; it is made non-null here before getCustomers
        // replaces it with the server's list.
        if (Utilities.Customers == null) {
            Utilities.Customers = new ArrayList<>();
        }

        getCustomers();
    }

    /**
     * Asks for confirmation first. Only the positive button sends the delete request; the negative
     * button just closes the dialog.
     */
    public void deleteCustomerAccount(CustomerAccountModel customerAccountModel) {


        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setTitle("حذف تحصيل");
        alert.setMessage("هل تريد الحذف ؟");
        alert.setPositiveButton("نعم", (dialog, which) -> {
            deleteCustomerAccountRequest(customerAccountModel);
        });
        alert.setNegativeButton("لا", null)
                .show();


    }


    /**
     * Success counts only when the response body equals Boolean true; a null response, a null body
     * or any other value shows the failure toast. On success, the refetch uses
     * currentCustomerModel, and when that is null, fetchCustomerData does nothing.
     */
    public void deleteCustomerAccountRequest(CustomerAccountModel customerAccountModel) {

        customerAccountViewModel.delete(token.getFullToken(), customerAccountModel.getId())
                .observe(this, (response) -> {
                    utilities.dismissDialog();
                    if (response != null && response.getBody() != null && response.getBody().equals(true)) {
                        Toast.makeText(this, "تم الحذف", Toast.LENGTH_SHORT).show();
                        clear();
                        fetchCustomerData(currentCustomerModel);
                    } else {
                        Toast.makeText(this, "لم يتم الحذف بنجاح", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Looks up all views, attaches the adapter before any list is submitted, creates the view
     * models, and reads the token once; every later request uses this stored token.
     */
    private void initializeComponents() {

        dataLayout = findViewById(R.id.endbalance_data_layout);
        customerAccountsRecyclerView = findViewById(R.id.customerAccountsRecycler);

        nameTextInputLayout = findViewById(R.id.name_input);
        priceTextInputLayout = findViewById(R.id.price_input);
        noteTextInputLayout = findViewById(R.id.note_input);
        appointmentTextInputLayout = findViewById(R.id.appointment_input);
        nextPaidTextInputLayout = findViewById(R.id.nextPaid_input);

        customerAccountsLayoutManager = new LinearLayoutManager(this);
        customerAccountCollectAdapter = new CustomerAccountCollectAdapter(this);
        customerAccountsRecyclerView.setLayoutManager(customerAccountsLayoutManager);
        customerAccountsRecyclerView.setAdapter(customerAccountCollectAdapter);


        nameInputEditText = findViewById(R.id.name_et);
        priceInputEditText = findViewById(R.id.price_et);
        noteInputEditText = findViewById(R.id.note_et);
        appointmentInputEditText = findViewById(R.id.appointment_et);
        nextPaidInputEditText = findViewById(R.id.nextPaid_et);

        totalTextView = findViewById(R.id.total_tv);
        collectedTextView = findViewById(R.id.collected_tv);
        restTextView = findViewById(R.id.rest_tv);
        collectBtn = findViewById(R.id.collect_btn);

        customerViewModel = new ViewModelProvider(this).get(CustomerViewModel.class);
        customerAccountViewModel = new ViewModelProvider(this).get(CustomerAccountViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        mySharedPreference = new MySharedPreference(this);
        lottieAnimationView = findViewById(R.id.lotie_layout);
        noDataLinearLayout = findViewById(R.id.nodata_layout);
        utilities = new Utilities(this);
        gson = new Gson();
        token = mySharedPreference.getToken();
        // The appointment starts as the current time and is shown formatted, so that field is not
        // empty at start and the button state at first depends only on the name and the amount.
        appointmentDate = new Date();
        appointmentInputEditText.setText(Utilities.formatDate(appointmentDate));
    }


    private void action() {
        super.actions();
        // throttleFirst drops further taps for one second after the first, so a quick double tap
        // sends a single payBill request.
        RxView.clicks(collectBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (collectBtn.isActivated()) {
                        collectData();
                    } else {
                        findError();
                    }
                });
        // touches emits every MotionEvent of a gesture (down, moves, up); throttleFirst keeps only
        // the first one in each second, so one touch opens one picker.
        RxView.touches(appointmentInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(motionEvent -> {
                    getDate(false);

                });

        // Same as the appointment field, but getDate(true) writes the result into the next-paid
        // field and nextPaidDate instead.
        RxView.touches(nextPaidInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(motionEvent -> {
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
                // A name edited by hand away from the picked customer drops that customer, and the
                // sale bill that came with it.
                if (currentCustomerModel != null && !editable.toString().isEmpty() && !editable.toString().equals(currentCustomerModel.getName())) {
                    currentCustomerModel = null;
                    currentSaleBillModel = null;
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
                    // With a sale bill and a non-empty amount that differs from the bill's rest,
                    // the next-paid field is shown. For example, rest 500.0 and typed "200" gives
                    // 200.0, which differs, so it appears. Both "500" and "500.0" parse to 500.0,
                    // which equals the rest.
                    if (currentSaleBillModel != null && editable.toString() != null && !editable.toString().isEmpty()) {
                        // A non-numeric amount makes Double.valueOf throw; the catch then
                        // updates the button state, which counts such an amount as missing.
                        if (!Double.valueOf(editable.toString()).equals(currentSaleBillModel.getRest())) {
                            nextPaidTextInputLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Reached when there is no sale bill or the amount is empty, for example
                        // after clear(); the next-paid date is dropped along with the field.
                        nextPaidTextInputLayout.setVisibility(View.GONE);
                        nextPaidDate = null;
                    }
                    checkButtonActivate();
                } catch (Exception e) {
                    checkButtonActivate();
                }


            }
        });
        // Setting the appointment text from the picker also reaches checkButtonActivate through
        // this watcher.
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
     * Nothing is sent unless a customer object is set. Typing a name without picking it from the
     * autocomplete, or editing a picked one, leaves currentCustomerModel null, and the tap does nothing.
     */
    private void collectData() {
        // The amount is checked again here against blank text, although the button state already
        // required it to pass checkNumberValidate.
        if (currentCustomerModel != null && priceInputEditText.getText() != null && !priceInputEditText.getText().toString().trim().isEmpty()) {
            utilities.showDialog();
            customerPaid.setCustomer(currentCustomerModel);
            customerPaid.setDate(appointmentDate);
            // The next-paid date is stored on the bill object itself, so it travels inside
            // customerPaid's sale bill; it is null when no date was picked.
            if (currentSaleBillModel != null) {
                currentSaleBillModel.setNextPaidDate(nextPaidDate);
            }

            customerPaid.setSaleBill(currentSaleBillModel);
            // collectData is only reached when the button is activated, which needs
            // checkNumberValidate to accept this text before Double.valueOf parses it.
            customerPaid.setPaid(Double.valueOf(priceInputEditText.getText().toString()));
            customerPaid.setNote(noteInputEditText.getText().toString());
            customerAccountViewModel.payBill(token.getFullToken(), customerPaid)
                    .observe(this, (response) -> {
                        utilities.dismissDialog();
                        // The server answer counts as a success only when it carries a non-null
                        // customer account model; anything else shows the failure toast and keeps
                        // the typed values.
                        if (response != null && response.getCustomerAccountModel() != null) {
                            Toast.makeText(this, "تم التحصيل", Toast.LENGTH_SHORT).show();
                            clear();
                            // The customer stays set, so the totals and the account list reload to
                            // include the new payment.
                            fetchCustomerData(currentCustomerModel);
                        } else {
                            Toast.makeText(this, "لم يتم التحصيل", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Only the amount and the note are reset, and the customer and dates stay. Emptying the amount
     * fires its watcher, which hides the next-paid field and sets nextPaidDate to null.
     */
    private void clear() {
        priceInputEditText.setText("");
        noteInputEditText.setText(null);
    }

    /**
     * Does nothing for a null customer, so the totals keep their earlier text. The field is typed
     * LiveData<?>, so each value is cast back to ApiDashboardResponse, and a null response or body
     * leaves the totals as they are.
     */
    private void getDashboard(CustomerModel customerModel) {
        if (customerModel != null) {
            if (dashboardLiveData != null)
                dashboardLiveData.removeObservers(this);
            dashboardLiveData = accountViewModel.getDashboardCustomer(token.getFullToken(), customerModel.getId());
            dashboardLiveData
                    .observe(this, (value) -> {
                        ApiDashboardResponse response = (ApiDashboardResponse) value;
                        if (response != null && response.getBody() != null) {
                            fillDashBoard(response.getBody());
                        }
                    });

        }
    }

    /**
     * Loading is shown first and hidden only when a non-null paged list arrives; a null value
     * switches to the no-data layout and leaves the loading animation as it was. The request asks
     * for descending order.
     */
    private void getCustomerAccounts(CustomerModel customerModel) {
        if (customerModel != null) {
            Utilities.hideKeyBoardFromView(this);
            showLoading(true);
            CustomerAccountRequestSearchModel requestSearchModel = new CustomerAccountRequestSearchModel();
            requestSearchModel.setCustomerModel(customerModel);
            requestSearchModel.setOrderDesc(true);
            if (accountsLiveData != null)
                accountsLiveData.removeObservers(this);
            accountsLiveData = customerAccountViewModel.getCustomerAccounts(token.getFullToken(), requestSearchModel);
            accountsLiveData.observe(this, (value) -> {
                PagedList<CustomerAccountModel> searchModels = (PagedList<CustomerAccountModel>) value;
                if (searchModels != null) {
                    showLoading(false);
                    customerAccountCollectAdapter.submitList(searchModels);
                    showDataLayout(true);
                } else {
                    showDataLayout(false);
                }
            });
        }
    }

    /**
     * Both loads check for null themselves, so a null customer, such as on first resume without
     * any extra, triggers no request.
     */
    private void fetchCustomerData(CustomerModel customerModel) {
        getDashboard(customerModel);
        getCustomerAccounts(customerModel);
    }


    /**
     * Checks emptiness, and that the price is a number; findError marks which field fails.
     */
    private void checkButtonActivate() {
        // For example, name "Ali", amount "abc" and a date set gives a deactivated button, because
        // checkNumberValidate rejects the amount.
        if (nameInputEditText.getText().toString().isEmpty() ||
                !Utilities.checkNumberValidate(priceInputEditText.getText().toString()) ||
                appointmentInputEditText.getText().toString().isEmpty()) {

            collectBtn.setActivated(false);
        } else {
            collectBtn.setActivated(true);
        }
    }

    /**
     * Checks the fields in a fixed order and marks only the first that fails. The number check
     * comes last, so an empty amount reports the required-field message rather than the number
     * message.
     */
    private void findError() {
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


    /**
     * Kept in a field so the autocomplete built in setupUserAutocomplete stays referenced by the
     * activity.
     */
    private Autocomplete userAutocomplete;
    private Autocomplete mentionsAutocomplete;


    private void initializeTableView(TableView tableView) {
    }

    /**
     * The picker always opens on today's date, not on the date already in the field. The same
     * method serves both date fields, and the flag picks which text and Date field receive the
     * result.
     */
    private void getDate(boolean isNextPaid) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);
        LocaleHelper.setLocale(this, "ar");
        // date picker dialog
        picker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // DatePicker months count from zero, so month index 2 becomes 3 in the
                        // text, which is built as day/month/year and parsed with
                        // Utilities.dateOnlyFormat.
                        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        Date pickedDate = null;
                        try {
                            pickedDate = Utilities.dateOnlyFormat.parse(date);


                        } catch (Exception e) {

                        }

                        // When parsing fails, pickedDate stays null and that null is stored, while
                        // the field still shows the built text.
                        if (isNextPaid) {
                            nextPaidInputEditText.setText(date);
                            nextPaidDate = pickedDate;
                        } else {
                            appointmentInputEditText.setText(date);
                            appointmentDate = pickedDate;
                        }
                    }
                }, mYear, mMonth, mDay);


        picker.show();
        // Dialog buttons exist only once the dialog is shown, so their labels are set after
        // show().
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).setText("الغاء");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).setText("اختر");
    }

    /**
     * Each total is set only when its value is non-null, so a missing value keeps the earlier
     * text. Dashes replace all three totals only when the whole model is null.
     */
    private void fillDashBoard(DashboardModel dashboardModel) {
        if (dashboardModel != null) {
            if (dashboardModel.getTotalSaleBill() != null) {
                totalTextView.setText(Utilities.formatDouble(dashboardModel.getTotalSaleBill()));
            }
            if (dashboardModel.getTotalRest() != null) {
                restTextView.setText(Utilities.formatDouble(dashboardModel.getTotalRest()));
            }
            if (dashboardModel.getTotalPaid() != null) {
                collectedTextView.setText(Utilities.formatDouble(dashboardModel.getTotalPaid()));
            }
        } else {
            totalTextView.setText("-");
            restTextView.setText("-");
            collectedTextView.setText("-");
        }
    }

    /**
     * The data layout and the no-data layout are always set to opposite visibility.
     */
    public void showDataLayout(boolean isVisible) {
        if (isVisible) {
            dataLayout.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);

        }

    }

    public void showLoading(boolean isVisible) {
        if (isVisible) {
            lottieAnimationView.setVisibility(View.VISIBLE);

        } else {
            lottieAnimationView.setVisibility(View.GONE);
        }

    }

    /**
     * On a non-null body, the list is saved both as JSON in shared preferences and in the static
     * Utilities.Customers; a failed call leaves both unchanged.
     */
    private void getCustomers() {
        customerViewModel.getCustomers(token.getFullToken()).observe(this, (response) -> {
            if (response != null && response.getBody() != null) {

                String customerJson = gson.toJson(response.getBody());
                mySharedPreference.saveString(AppSharedPrefs.mCustomer, customerJson);
                Utilities.Customers = response.getBody();
            }
        });
    }

    /**
     * Runs after onCreate on the first show and on each return to the screen, so the totals and
     * the account list are refetched every time for the current customer.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        fetchCustomerData(currentCustomerModel);
    }

    /**
     * CustomerPresenter supplies the suggestions shown under the name field, in a popup with a
     * white background and 6 elevation.
     */
    private void setupUserAutocomplete() {
        float elevation = 6;
        ColorDrawable background = new ColorDrawable(Color.WHITE);

        CustomerPresenter presenter = new CustomerPresenter(this);
        AutocompleteCallback callback = new AutocompleteCallback<CustomerModel>() {

            @Override
            public boolean onPopupItemClicked(Editable editable, CustomerModel item) {
                // The customer is set before the text is rewritten. clear() then fires the name
                // watcher with empty text, which keeps the customer, and append() writes the same
                // name, which matches, so the pick survives both edits.
                currentCustomerModel = item;
                fetchCustomerData(currentCustomerModel);
                editable.clear();
                editable.append(item.getName());
                // Returning true tells the autocomplete library that this click was handled here.
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {
            }
        };
        userAutocomplete = Autocomplete.on(nameInputEditText)
                .with(elevation)
                .with(background)
                .with(presenter)
                .with(callback)
                .build();
    }
}
