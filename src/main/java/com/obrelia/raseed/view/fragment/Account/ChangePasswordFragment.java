/*
 * Lets the user change their password through the AccountViewModel shared with the activity. A
 * text watcher on the three password fields sets the save button's activated state. A throttled
 * click then either sends the request with the stored token or marks the first field that fails.
 * The arguments bundle holding the user is passed back to the profile screen, both on back press
 * and after a successful change. init must run before actions, because actions attaches listeners
 * to the views that init looks up.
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
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ChangePasswordFragment extends Fragment {
    /**
     * Holds the fragment's arguments. The same bundle is handed back to the profile destination
     * whenever this screen navigates there.
     */
    Bundle bundle;
    Button change_password_save_btn;
    AccountViewModel accountViewModel;
    TextInputEditText oldPasswordInputEditText, passwordInputEditText, confirmPasswordInputEditText;
    TextInputLayout oldPasswordTextInputLayout, passwordTextInputLayout, confirmPasswordInputLayout;
    MySharedPreference mySharedPreference;
    /**
     * Read from MySharedPreference in init. Its full token string goes with the change request.
     */
    ApiLoginResponse token;
    UserModel userModel;

    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that inflation in onCreateView already
        // uses AppTheme.
        getContext().getTheme().applyStyle(R.style.AppTheme, true);
        super.onCreate(savedInstanceState);
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_change_password, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The model is scoped to the activity, so ProfileFragment, which also asks the activity's
        // provider, gets the same AccountViewModel instance.
        accountViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);

        // Passing true enables the callback at once, so a back press goes to the profile screen
        // instead of the default back handling.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
                // Handle the back button event
            }

        };
        // Tied to this fragment's view, so it is removed once the screen is left and back on the
        // profile no longer runs it.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        init(root);
        actions();

        return root;
    }

    private void onBackPressed() {
        // The lookup uses the profile nav host's controller. The original arguments go back so
        // that the profile destination gets the same bundle it sent.
        NavController navController = Navigation.findNavController(getActivity(), R.id.profile_nav_host_fragment);
        navController.navigate(R.id.action_changePasswordFragment_to_profileFragment, bundle);
    }

    private void actions() {
        // throttleFirst lets through only the first click in each one-second window. For example,
        // taps at 0.0 s, 0.4 s and 1.2 s produce handler runs at 0.0 s and 1.2 s. The handler runs
        // on the main thread because it touches views.
        RxView.clicks(change_password_save_btn).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            // The activated state set by checkButtonActivate acts as the validity flag. The button
            // stays clickable while inactive, and such a click shows field errors instead.
            if (change_password_save_btn.isActivated())
                changePasswordRequest();
            else findError();
        });
        // One watcher serves all three fields, so an edit in any of them re-runs the whole check.
        TextWatcher textWatcher = new TextWatcher() {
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
        };
        oldPasswordInputEditText.addTextChangedListener(textWatcher);
        passwordInputEditText.addTextChangedListener(textWatcher);
        confirmPasswordInputEditText.addTextChangedListener(textWatcher);
    }


    private void init(View v) {
        initializeComponents(v);
        bundle = getArguments();
        // This requires arguments holding a Serializable UserModel under AppParameters.mUser.
        // ProfileFragment supplies one when it navigates here.
        userModel = (UserModel) bundle.getSerializable(AppParameters.mUser);
        mySharedPreference = new MySharedPreference(getContext());
        token = mySharedPreference.getToken();
    }

    private void initializeComponents(View v) {

        change_password_save_btn = v.findViewById(R.id.change_password_save_btn);

        oldPasswordInputEditText = v.findViewById(R.id.old_password_et);
        oldPasswordTextInputLayout = v.findViewById(R.id.old_pass_input);
        passwordInputEditText = v.findViewById(R.id.password_et);
        passwordTextInputLayout = v.findViewById(R.id.pass_input);
        confirmPasswordInputEditText = v.findViewById(R.id.confirm_pass_et);
        confirmPasswordInputLayout = v.findViewById(R.id.confirm_pass_input);
    }

    private void changePasswordRequest() {
        // The result is observed with this fragment's view as owner. A body of true means success and
        // navigates back. A body of false shows the generic failure message. A missing body with
        // code 1 gets its own message, and anything else falls back to the generic failure.
        accountViewModel.changePassword(token.getFullToken(), oldPasswordInputEditText.getText().toString(), passwordInputEditText.getText().toString()).observe(getViewLifecycleOwner(), res -> {
            ApiBooleanResponse apiBooleanResponse = res;
            if (apiBooleanResponse != null && apiBooleanResponse.getBody() != null) {
                // The body is compared with Boolean.TRUE, so only an explicit true counts as
                // success.
                if (apiBooleanResponse.getBody().equals(true)) {
                    Toast.makeText(getContext(), "\u062a\u0645 \u062a\u063a\u064a\u064a\u0631 \u0643\u0644\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631 \u0628\u0646\u062c\u0627\u062d", Toast.LENGTH_SHORT).show();
                    NavController navController = Navigation.findNavController(getActivity(), R.id.profile_nav_host_fragment);
                    navController.navigate(R.id.action_changePasswordFragment_to_profileFragment, bundle);
                } else {
                    Toast.makeText(getContext(), "\u0644\u0645 \u064a\u062a\u0645 \u062a\u063a\u064a\u064a\u0631 \u0643\u0644\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631 ", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (apiBooleanResponse != null && apiBooleanResponse.getCode().equals(1)) Toast.makeText(getContext(), "\u0643\u0644\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631 \u0627\u0644\u062d\u0627\u0644\u064a\u0629 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d\u0629", Toast.LENGTH_SHORT).show();
                else Toast.makeText(getContext(), "\u0644\u0645 \u064a\u062a\u0645 \u062a\u063a\u064a\u064a\u0631 \u0643\u0644\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631 ", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The activity is switched to AppTheme as soon as the fragment attaches, before it is
        // created.
        getActivity().setTheme(R.style.AppTheme);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().setTheme(R.style.AccountTheme);
    }

    /**
     * The fields are checked in order. The first blank one after trimming deactivates the button.
     * The new and confirm values must then match exactly, untrimmed. For example, "abc " and "abc"
     * are both non-blank but differ, so the button stays inactive.
     */
    private void checkButtonActivate() {
        if (oldPasswordInputEditText.getText().toString().trim().equals("")) {
            change_password_save_btn.setActivated(false);
        } else if (passwordInputEditText.getText().toString().trim().equals("")) {
            change_password_save_btn.setActivated(false);
        } else if (confirmPasswordInputEditText.getText().toString().trim().equals("")) {
            change_password_save_btn.setActivated(false);
        } else if (!confirmPasswordInputEditText.getText().toString().equals(passwordInputEditText.getText().toString())) {
            change_password_save_btn.setActivated(false);
        } else change_password_save_btn.setActivated(true);
    }

    /**
     * The checks follow the same order as checkButtonActivate, and only the first failing field
     * gets an error. A mismatch shows pass_matched on the confirm field instead of required_field.
     */
    private void findError() {
        if (oldPasswordInputEditText.getText().toString().equals(""))
            oldPasswordTextInputLayout.setError(getContext().getString(R.string.required_field));
        else if (passwordInputEditText.getText().toString().equals(""))
            passwordTextInputLayout.setError(getContext().getString(R.string.required_field));
        else if (confirmPasswordInputEditText.getText().toString().equals(""))
            confirmPasswordInputLayout.setError(getContext().getString(R.string.required_field));
        else if (!confirmPasswordInputEditText.getText().toString().equals(passwordInputEditText.getText().toString()))
            confirmPasswordInputLayout.setError(getContext().getString(R.string.pass_matched));

    }

}
