/*
 * Shows the user's appointments (tasks) in a paged list, filtered either by a date range or by a
 * bill number typed into the search box. Clicks, touches and text edits are wired as Rx streams in
 * action(); each route that refetches ends in getAppointments(), which builds a TaskSearchModel
 * from the current fields and observes a new paged LiveData from SaleViewModel. The "today" button
 * resets the range, the "soon" button opens a dialog whose date pickers write fromSortDate and
 * toSortDate, and the sort button applies them. The first load happens in onResume, after onCreate
 * has set the view model and token.
 */
package com.obrelia.raseed.view.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.TaskModel;
import com.obrelia.raseed.model.Entities.TaskSearchModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.LocaleHelper;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.AppointmentPagingAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.SaleViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AppointmentActivity extends BaseActivity {
    TextView sortTextView;
    RecyclerView appointmentRecyclerView;
    Gson gson;
    RecyclerView.LayoutManager appointmentsLayoutManager;
    TextView todayTv, soonTv;
    ApiLoginResponse token;
    MySharedPreference mySharedPreference;
    Dialog sortDialog;
    Button sortBtn, clearSortBtn;
    TextInputEditText toDateTextInputEditText, fromTextInputEditText;
    TextInputLayout toDateTextInputLayout, fromDateTextInputLayout;
    ImageView closeSortDialogImg, sortImg;
    /**
     * Current date range handed to the search model. The "today" and clear actions reset it to no
     * start date and an end of now; null is passed as-is.
     */
    Date fromSortDate, toSortDate;
    private DatePickerDialog datePickerDialog;
    AppointmentPagingAdapter appointmentPagingAdapter;
    /**
     * The LiveData currently observed; kept so the next request can detach from it before
     * replacing it.
     */
    LiveData<PagedList<TaskModel>> tasksLiveData;
    Utilities utilities;
    private SaleViewModel saleViewModel;
    /**
     * Bill-number search box; any non-empty text replaces the date filter entirely.
     */
    EditText searchKeyInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments);
        // Views must be bound by init() before action() subscribes to them. saleViewModel and
        // token are assigned after, which works because the handlers only run on later user events
        // and the first fetch is in onResume.
        init();
        action();
        saleViewModel = new ViewModelProvider(this).get(SaleViewModel.class);
        token = mySharedPreference.getToken();
        gson = new Gson();
        /*
        Default Filtration
        */
        fromSortDate = null;
        toSortDate = new Date();
        todayTv.requestLayout();
        utilities = new Utilities(this);
        Utilities.hideSoftKeyboard(this);
    }

    @Override
    public void init() {
        super.init();
        initializeComponents();
    }

    private void initializeComponents() {
        sortImg = findViewById(R.id.sort_img);
        sortTextView = findViewById(R.id.sort_tv);
        appointmentRecyclerView = findViewById(R.id.appointment_recycler);
        /*
        Dialog
        */
        sortDialog = new Dialog(this);
        sortDialog.setContentView(R.layout.dialog_date_sort);
        sortDialog.setCancelable(true);
        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sortBtn = sortDialog.findViewById(R.id.sort_btn);
        clearSortBtn = sortDialog.findViewById(R.id.clear_sort_btn);
        toDateTextInputLayout = sortDialog.findViewById(R.id.to_input);
        toDateTextInputEditText = sortDialog.findViewById(R.id.to_et);
        fromDateTextInputLayout = sortDialog.findViewById(R.id.from_input);
        searchKeyInput = findViewById(R.id.appointment_search_bill_number);
        fromTextInputEditText = sortDialog.findViewById(R.id.from_et);
        closeSortDialogImg = sortDialog.findViewById(R.id.close_img);
        mySharedPreference = new MySharedPreference(this);
        appointmentsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        appointmentRecyclerView.setLayoutManager(appointmentsLayoutManager);
        appointmentPagingAdapter = new AppointmentPagingAdapter(this);
        toDateTextInputEditText.setText(Utilities.formatDate(toSortDate));
        fromTextInputEditText.setText(Utilities.formatDate(fromSortDate));
        todayTv = findViewById(R.id.today_tv);
        soonTv = findViewById(R.id.soon_tv);
        setActiveButtons(false);
    }

    /**
     * Every stream uses throttleFirst(1 second), so only the first click or touch in each
     * one-second window is handled and rapid repeats are dropped.
     */
    private void action() {
        super.actions();
        // Applies whatever dates the pickers have set, then closes the dialog.
        RxView.clicks(sortBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            getAppointments();
            sortDialog.dismiss();
        });
        // Restores the default range and its field text before refetching, so the dialog shows
        // what is being queried.
        RxView.clicks(clearSortBtn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            fromSortDate = null;
            toSortDate = new Date();
            toDateTextInputEditText.setText(Utilities.formatDate(toSortDate));
            fromTextInputEditText.setText(Utilities.formatDate(fromSortDate));
            getAppointments();
            sortDialog.dismiss();
        });
        RxView.clicks(todayTv).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            setActiveButtons(false);
            toSortDate = new Date();
            fromSortDate = null;
            getAppointments();
        });
        // Only highlights "soon" and opens the dialog; no fetch happens until the sort or clear
        // button is pressed.
        RxView.clicks(soonTv).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            setActiveButtons(true);
            sortDialog.show();
        });
        RxView.clicks(closeSortDialogImg).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> sortDialog.dismiss());
        // Touching either the layout or its text field of a date input opens the picker; 1 targets
        // the end date, 2 the start date.
        RxView.touches(toDateTextInputLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> getDate(1));
        RxView.touches(toDateTextInputEditText).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> getDate(1));
        RxView.touches(fromDateTextInputLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> getDate(2));
        RxView.touches(fromTextInputEditText).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> getDate(2));

        searchKeyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Refetches on every edit with no throttling, so each typed character starts a new
                // paged request.
                getAppointments();
            }

        });
    }

    /**
     * Keeps exactly one of the two tabs highlighted: true marks "soon" active and "today"
     * inactive, false the reverse.
     */
    public void setActiveButtons(boolean soonSelected) {
        if (!soonSelected) {
            setActiveButton(soonTv, false);
            setActiveButton(todayTv, true);
        } else {
            setActiveButton(soonTv, true);
            setActiveButton(todayTv, false);
        }
    }

    /**
     * Active buttons take R.color.colortext, inactive ones black.
     */
    public void setActiveButton(TextView button, boolean isActive) {
        if (!isActive)
            button.setTextColor(ContextCompat.getColor(this, R.color.black));
        else
            button.setTextColor(ContextCompat.getColor(this, R.color.colortext));
    }

    @SuppressLint("SetTextI18n")
    private void getDate(int dateType) {
        final Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // Switches the locale to Arabic before the picker is built, so the dialog is created in
        // that locale.
        LocaleHelper.setLocale(this, "ar");
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, so month index 2 (March) on day 5 becomes
                // "5/3/" followed by the year, in the same form dateOnlyFormat parses.
                String dateStr = day + "/" + (month + 1) + "/" + year;
                Date date = null;
                try {
                    // If parsing throws, date stays null, so the chosen sort date becomes null
                    // while the field still shows dateStr.
                    date = Utilities.dateOnlyFormat.parse(dateStr);
                } catch (Exception ex) {
                }
                // Any dateType other than 1 is treated as the start date.
                if (dateType == 1) {
                    toDateTextInputEditText.setText(dateStr);
                    toSortDate = date;
                } else {
                    fromTextInputEditText.setText(dateStr);
                    fromSortDate = date;
                }
            }
        }, year, month, day);
        datePickerDialog.show();
        // Button labels can only be replaced after show(), because getButton returns the buttons
        // only once the dialog has been created.
        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setText("الغاء");
        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText("اختر");
    }

    public TaskSearchModel getCurrentTaskSearchModel() {
        TaskSearchModel taskSearchModel = new TaskSearchModel();
        // Empty search text means filter by date range only. Otherwise only the bill number is
        // set, and text that is not an integer (for example "12a") leaves the model with neither
        // filter set.
        if (searchKeyInput.getText().toString() == null || searchKeyInput.getText().toString().isEmpty()) {
            taskSearchModel.setFromDate(fromSortDate);
            taskSearchModel.setToDate(toSortDate);
        } else {
            try {
                int billNumber = Integer.parseInt(searchKeyInput.getText().toString());
                taskSearchModel.setBillNumber(billNumber);

            } catch (NumberFormatException e) {

            }
        }
        return taskSearchModel;
    }


    /**
     * Rebinds the adapter and requests pages for the current filter, no longer observing the
     * previous request's list; a null result leaves the current list on screen.
     */
    private void getAppointments() {
        appointmentRecyclerView.setHasFixedSize(true);
        appointmentRecyclerView.setAdapter(appointmentPagingAdapter);
        appointmentsLayoutManager = new LinearLayoutManager(this);
        if (tasksLiveData != null) tasksLiveData.removeObservers(this);
        tasksLiveData = saleViewModel.getTasks(token.getFullToken(), getCurrentTaskSearchModel());
        tasksLiveData.observe(this, tasks -> {
            if (tasks != null)
                appointmentPagingAdapter.submitList(tasks);
        });
    }

    @Override
    protected void onResume() {
        // Refetches on every resume, so returning from another screen reloads the list; this is
        // also the first load, since onCreate never fetches.
        getAppointments();
        super.onResume();
    }
}
