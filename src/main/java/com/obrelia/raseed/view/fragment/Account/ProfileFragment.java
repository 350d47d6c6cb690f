/*
 * Shows the stored user's name, phone and reformatted register date, and lets the user rename
 * themselves or go to the change-password screen. A watcher on the name field sets the save
 * button's activated state. A throttled click either sends updateName or marks the field as
 * required. A successful rename fetches the current user again, saves it to MySharedPreference and
 * refills the labels. Back presses are forwarded to the activity.
 */
package com.obrelia.raseed.view.fragment.Account;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiUserResponse;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.OnBackPressedListener;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ProfileFragment extends Fragment implements OnBackPressedListener {
    Button changePasswordButton, updateProfileButton;
    TextView profile_username, profile_phone_tv, profile_create_date_tv;
    TextInputEditText name_reg_et;
    MySharedPreference mySharedPreference;
    TextInputLayout name_reg_input;
    /**
     * Loaded from MySharedPreference in init and passed to the change-password screen as its
     * argument.
     */
    UserModel currentUserModel;
    AccountViewModel accountViewModel;
    Utilities utilities;
    ApiLoginResponse token;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The model is activity-scoped, so it is the same instance that ChangePasswordFragment
        // uses.
        accountViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);
        init(root);
        actions();
        return root;
    }

    private void actions() {

        RxView.clicks(changePasswordButton).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    Bundle bundle = new Bundle();
                    // ChangePasswordFragment reads this user under the same key in its init and
                    // returns the bundle when it navigates back.
                    bundle.putSerializable(AppParameters.mUser, currentUserModel);
                    NavController navController = Navigation.findNavController(getActivity(), R.id.profile_nav_host_fragment);
                    navController.navigate(R.id.action_profileFragment_to_changePasswordFragment, bundle);
                });

        RxView.clicks(updateProfileButton).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // checkSaveActivate keeps the activated flag in step with the name field. With
                    // an empty field, the click only shows the required-field error.
                    if (updateProfileButton.isActivated())
                        updateName(token, collectData());
                    else findError();
                });

        name_reg_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any earlier required-field error is cleared on each edit, before the button
                // state is recomputed.
                name_reg_input.setError(null);
                checkSaveActivate();
            }
        });

    }

    private void findError() {
        // Only a fully empty field gets the error here. checkSaveActivate also deactivates the
        // button for a field holding only spaces.
        if (name_reg_et.getText().toString().equals(""))
            name_reg_input.setError(getContext().getString(R.string.required_field));

    }

    private String collectData() {
        return name_reg_et.getText().toString();
    }

    private void updateName(ApiLoginResponse token, String name) {
        // The progress dialog is dismissed in the observer before the result is checked, so it
        // closes on both success and failure.
        utilities.showDialog();
        accountViewModel.updateName(token.getFullToken(), name).observe(getViewLifecycleOwner(), res -> {
            ApiUserResponse user = res;
            utilities.dismissDialog();
            // A non-null body means the name was saved.
            if (user.getBody() != null) {
                Toast.makeText(getContext(), "\u062a\u0645 \u0627\u0644\u062d\u0641\u0638", Toast.LENGTH_SHORT).show();
                // Clearing the field fires the text watcher, which deactivates the save button
                // again.
                name_reg_et.setText(null);
                // The user is fetched again so the labels and stored preferences show the new
                // name.
                getCurrentUser(token);
            } else {
                Toast.makeText(getContext(), "\u0644\u0627 \u064a\u0645\u0643\u0646 \u0627\u0644\u062d\u0641\u0638", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The views and utilities must exist before fillData, which writes the stored user into those
     * labels through utilities.
     */
    private void init(View v) {
        initializeComponents(v);
        utilities = new Utilities(getContext());
        mySharedPreference = new MySharedPreference(getContext());
        currentUserModel = mySharedPreference.getUser();
        token = mySharedPreference.getToken();
        fillData(currentUserModel);
    }

    private void initializeComponents(View v) {

        profile_username = v.findViewById(R.id.profile_username);

        changePasswordButton = v.findViewById(R.id.changePasswordButton);
        updateProfileButton = v.findViewById(R.id.updateProfileButton);

        profile_phone_tv = v.findViewById(R.id.profile_phone_tv);
        profile_create_date_tv = v.findViewById(R.id.profile_create_date_tv);
        name_reg_et = v.findViewById(R.id.name_reg_et);
        name_reg_input = v.findViewById(R.id.name_reg_input);
    }

    private void checkSaveActivate() {
        if (name_reg_et.getText().toString().trim().equals("")) {
            updateProfileButton.setActivated(false);
        } else updateProfileButton.setActivated(true);
    }

    private void getCurrentUser(ApiLoginResponse token) {
        // With a null token no request is made, and the labels keep their current values.
        if (token != null) {
            accountViewModel.getCurrentUser(token.getFullToken()).observe(getActivity(), res -> {
                UserModel user = res;
                // Each result is stored in preferences first and then shown, so the next init
                // reads the updated user.
                mySharedPreference.saveUser(user);
                fillData(user);
            });
        }
    }


    private void fillData(UserModel user) {
        // The register date goes through Utilities.getDateWithNewFormat before it is shown. The
        // user's phone must be non-null, because its number is read directly.
        utilities.setComponentValue(profile_username, user.getName(), "");
        utilities.setComponentValue(profile_phone_tv, user.getPhone().getNumber(), "");
        utilities.setComponentValue(profile_create_date_tv, Utilities.getDateWithNewFormat(user.getRegisterDate()), "");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Part of OnBackPressedListener. This forwards to the activity's own back handling instead of
     * navigating inside the profile nav host.
     */
    @Override
    public void onBackPressed() {
        getActivity().onBackPressed();
    }
}
