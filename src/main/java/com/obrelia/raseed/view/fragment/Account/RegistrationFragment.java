/*
 * Collects registration details (full name, username, password with confirmation, email, and phone
 * with country code) and controls whether the next button is activated. Text watchers on the
 * username, password, confirmation, email and phone fields call checkButtonActivate after each
 * edit to recompute the button's activated state. A throttled click on an activated button, when a
 * network connection exists, copies the fields into mUserModel through collectData and then calls
 * getData. When arguments carry a user, init reuses that object, stores the same reference in
 * Utilities.MTempUpUser and refills the form if it has a password.
 */
package com.obrelia.raseed.view.fragment.Account;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.GovernmentCentersModel;
import com.obrelia.raseed.model.Entities.GovernmentModel;
import com.obrelia.raseed.model.Entities.PhoneComponentsModel;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.OnBackPressedListener;
import com.obrelia.raseed.model.Utilities.Utilities;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Back presses from the back image and from the OnBackPressedListener callback both end in the
 * activity's onBackPressed.
 */
public class RegistrationFragment extends Fragment implements OnBackPressedListener {
    // Class Fields
    private List<GovernmentModel> myGovernments = null;
    private List<GovernmentCentersModel> myGovernmentCenters = null;
    /**
     * Created in init with the fragment's context; getData uses it to show a dialog.
     */
    Utilities utilities;
    /**
     * Starts as "+20" and is overwritten by the picker listener whenever the country changes.
     * collectData reads the picker directly instead.
     */
    String countryCode = "+20";
    private String myToken = "";

    //tool Views
    Button nextBtn;
    /**
     * Looked up in initializeComponents, so these are null until onCreateView has run init.
     */
    EditText confirmPasswordET, passwordET, phoneET, fullNameET, usernameET, emailET;
    ImageView backImg;
    TextInputLayout confirmPasswordInputLayout, passwordInputLayout, phoneInputLayout, emailInputLayout, usernameInputLayout, fullNameLayout;
    CountryCodePicker ccp;
    /**
     * Rebuilt from the picker and phone field on each accepted next click.
     */
    PhoneComponentsModel phoneComponentsModel;
    Bundle fragmentArguments;
    /**
     * Holds either the deserialized argument user or a new UserModel. collectData mutates it in
     * place, so a user taken from arguments is also the object held in Utilities.MTempUpUser.
     */
    UserModel mUserModel;

    public RegistrationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        // ADJUST_PAN pans the window so the focused field stays visible above the soft keyboard,
        // instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // init must run first because actions attaches listeners to the views that init looks up.
        init(view);
        actions();

        return view;
    }

    private void actions() {
        // throttleFirst lets the first click through and drops further clicks for one second, so a
        // double tap runs collectData and getData once. The handler runs on the main thread
        // because it reads views.
        RxView.clicks(nextBtn).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // The activated state is the gate, not the enabled state, so the button stays
                    // clickable and an inactive click does nothing here.
                    if (nextBtn.isActivated()) {
                        // Without a connection the click is ignored and nothing is shown.
                        if (Utilities.isNetworkConnected(getContext())) {
                            // collectData runs before getData so the model holds the current field
                            // text.
                            collectData();
                            getData();
                        }
                    }
                });

        RxView.clicks(backImg).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onBackPressed());

        ccp.setOnCountryChangeListener(() -> countryCode = ccp.getSelectedCountryCodeWithPlus());
        ccp.registerCarrierNumberEditText(phoneET);
        usernameET.addTextChangedListener(new TextWatcher() {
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


        passwordET.addTextChangedListener(new TextWatcher() {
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

        confirmPasswordET.addTextChangedListener(new TextWatcher() {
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

        emailET.addTextChangedListener(new TextWatcher() {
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

        phoneET.addTextChangedListener(new TextWatcher() {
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

    }


    private void collectData() {
        String phoneNumber = phoneET.getText().toString();
        // Country name code and dialing code come straight from the picker, and the number is kept
        // exactly as typed.
        phoneComponentsModel = new PhoneComponentsModel(ccp.getSelectedCountryNameCode(), ccp.getSelectedCountryCodeWithPlus(), phoneNumber);
        mUserModel.setPhone(phoneComponentsModel);
        // Values are stored untrimmed; trimming in checkButtonActivate only decides whether a
        // field counts as empty.
        mUserModel.setEmail(emailET.getText().toString());
        mUserModel.setPassword(passwordET.getText().toString());
        mUserModel.setUserName(usernameET.getText().toString());
        mUserModel.setName(fullNameET.getText().toString());
    }

    private void init(@NonNull View view) {
        initializeComponents(view);
        utilities = new Utilities(getContext());
        fragmentArguments = getArguments();

        // Arguments, when present, must contain a UserModel under AppParameters.mUser, because
        // getPassword is called on it without a null check.
        if (fragmentArguments != null) {
            mUserModel = (UserModel) fragmentArguments.getSerializable(AppParameters.mUser);
            Utilities.MTempUpUser = mUserModel;
            // Only a user that carries a password is written back into the form.
            if (mUserModel.getPassword() != null) {
                fillData(mUserModel);
            }
        } else {
            // Without arguments a blank model is used and Utilities.MTempUpUser is not assigned.
            mUserModel = new UserModel();
        }
    }


    private void initializeComponents(@NonNull View view) {

        ccp = view.findViewById(R.id.country_code);
        nextBtn = view.findViewById(R.id.reggister_btn);
        backImg = view.findViewById(R.id.back_img);
        fullNameET = view.findViewById(R.id.name_reg_et);
        fullNameLayout = view.findViewById(R.id.name_reg_input);
        usernameET = view.findViewById(R.id.username_et);
        passwordET = view.findViewById(R.id.password_et);
        confirmPasswordET = view.findViewById(R.id.confirm_password_et);
        emailET = view.findViewById(R.id.email_reg_et);
        emailInputLayout = view.findViewById(R.id.email_reg_input);
        phoneET = view.findViewById(R.id.phone_et);
        usernameInputLayout = view.findViewById(R.id.username_input);


        passwordInputLayout = view.findViewById(R.id.pass_input);
        confirmPasswordInputLayout = view.findViewById(R.id.confirm_pass_input);
        phoneInputLayout = view.findViewById(R.id.phone_input);
    }

    /**
     * Activation needs all six fields non-blank after trimming, the two passwords equal as raw
     * text, and an email that matches the platform email pattern. For example, password "abc" with
     * confirmation "abc " passes the blank test but fails the raw comparison, so the button stays
     * inactive.
     */
    private void checkButtonActivate() {
        // Any error shown on the six layouts is cleared on every watched edit before
        // re-evaluating.
        fullNameLayout.setError(null);
        usernameInputLayout.setError(null);
        passwordInputLayout.setError(null);
        confirmPasswordInputLayout.setError(null);
        emailInputLayout.setError(null);
        phoneInputLayout.setError(null);

        if (!passwordET.getText().toString().trim().equals("") && !fullNameET.getText().toString().trim().equals("") && !usernameET.getText().toString().trim().equals("") && !emailET.getText().toString().trim().equals("") && !phoneET.getText().toString().trim().equals("") && !confirmPasswordET.getText().toString().trim().equals("")) {
            if (!passwordET.getText().toString().equals(confirmPasswordET.getText().toString())) {
                nextBtn.setActivated(false);
            } else if (!Patterns.EMAIL_ADDRESS.matcher(emailET.getText().toString()).matches()) {
                nextBtn.setActivated(false);

            } else {
                nextBtn.setActivated(true);
            }
        } else {
            nextBtn.setActivated(false);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onBackPressed() {
        getActivity().onBackPressed();
    }

    private void getData() {
        utilities.showDialog();
    }

    /**
     * The confirmation is filled from the same password, so the two fields match. getPhone must be
     * non-null because its number is read directly.
     */
    private void fillData(UserModel userModel) {
        fullNameET.setText(userModel.getName());
        usernameET.setText(userModel.getUserName());
        passwordET.setText(userModel.getPassword());
        confirmPasswordET.setText(userModel.getPassword());
        emailET.setText(userModel.getEmail());
        phoneET.setText(userModel.getPhone().getNumber());
        // fillData runs from init before actions attaches the watchers, so setText triggers no
        // checkButtonActivate. Activation is therefore set directly here, without the email
        // pattern check.
        nextBtn.setActivated(true);
    }

    private void getSpinnerData() {
    }


    private void getGovernmentCenter(GovernmentModel selectedGovernmentModel) {
    }

    private void checkUserName(String userName) {
    }

}
