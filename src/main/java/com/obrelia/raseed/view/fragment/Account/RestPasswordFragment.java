/*
 * Collects a new password and its confirmation for the UserModel received in arguments and sends
 * them through the activity-scoped AccountViewModel. Text watchers on both fields keep the
 * continue button activated only when both are non-blank and equal. A throttled click then calls
 * resetPass, or calls findError to mark the fields. On success the user is sent to the login
 * destination, while a system back press returns to the code confirmation destination with the
 * same arguments bundle. The fragment applies AppTheme while attached and sets the activity back
 * to AccountTheme on detach.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class RestPasswordFragment extends Fragment {

    Button continueBtn;
    TextInputEditText passwordInputEditText, confirmPasswordInputEditText;
    TextInputLayout passwordTextInputLayout, confirmPasswordInputLayout;
    /**
     * Kept so the back navigation can pass the received arguments on unchanged.
     */
    Bundle bundle;
    UserModel userModel;
    AccountViewModel accountViewModel;

    public RestPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is forced onto the context theme before super.onCreate. Passing true lets its
        // attributes override ones already set.
        getContext().getTheme().applyStyle(R.style.AppTheme, true);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_reset_password, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Scoped to the activity, so fragments of the same activity that ask for AccountViewModel
        // get this same instance.
        accountViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);

        // Enabled from creation and tied to this fragment's view, so it is removed once the screen
        // is left.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);


        // init must run before actions because the listeners need the views it looks up.
        init(root);
        actions();


        return root;
    }

    private void onBackPressed() {
        // Passing the bundle back gives the code confirmation screen the same user arguments
        // again.
        Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment).navigate(R.id.action_ResetPasswordDestination_to_codeConfirmDestination, bundle);
    }


    private void actions() {
        // Only the first click in any one-second window is handled, so a double tap sends a single
        // reset request.
        RxView.clicks(continueBtn).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (continueBtn.isActivated()) {
                        resetPass();

                    } else {
                        // An inactive click shows the reason on the input layouts instead of
                        // sending anything.
                        findError();
                    }

                });


        // The watcher on each password field re-evaluates the button after every edit.
        passwordInputEditText.addTextChangedListener(new TextWatcher() {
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

        confirmPasswordInputEditText.addTextChangedListener(new TextWatcher() {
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

    private void init(@NonNull View view) {
        initializeComponents(view);
        bundle = getArguments();
        // Arguments must be present and hold a UserModel under AppParameters.mUser; a null bundle
        // throws here, and a missing user fails later in resetPass.
        userModel = (UserModel) bundle.getSerializable(AppParameters.mUser);

    }


    private void initializeComponents(@NonNull View view) {

        continueBtn = view.findViewById(R.id.continue_btn);
        passwordInputEditText = view.findViewById(R.id.password_et);
        passwordTextInputLayout = view.findViewById(R.id.pass_input);
        confirmPasswordInputEditText = view.findViewById(R.id.confirm_pass_et);
        confirmPasswordInputLayout = view.findViewById(R.id.confirm_pass_input);

    }


    //************************************************************************************************
    // Private Methods
    //************************************************************************************************
    private void resetPass() {

        // The result is observed with this fragment's view as lifecycle owner. Only a body equal to
        // Boolean true counts as success. A null response, a null body and false all show the
        // failure toast.
        accountViewModel.forgetPassword(userModel.getUserName(), passwordInputEditText.getText().toString()).observe(getViewLifecycleOwner(), result -> {

            ApiBooleanResponse response = result;

            if (response != null && response.getBody() != null) {
                if (response.getBody().equals(true)) {
                    Toast.makeText(getContext(), "تم تغيير كلمة المرور بنجاح", Toast.LENGTH_SHORT).show();
                    // Only on success does the user leave for the login destination; on failure
                    // they stay on this screen and can try again.
                    Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment).navigate(R.id.action_ResetPasswordDestination_to_LoginDestination);

                } else {
                    Toast.makeText(getContext(), "لم يتم تغيير كلمة المرور ", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getContext(), "لم يتم تغيير كلمة المرور ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Switches the host activity to AppTheme while this fragment is attached.
        getActivity().setTheme(R.style.AppTheme);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Sets the activity back to AccountTheme when the fragment leaves.
        getActivity().setTheme(R.style.AccountTheme);
    }

    //************************************************************************************************
    // Private Methods
    //************************************************************************************************
    private void checkButtonActivate() {
        // Checks run in order and the first failure deactivates the button. For example, "pass"
        // and "pass " are both non-blank, but they differ as raw text, so the button stays
        // inactive.
        if (passwordInputEditText.getText().toString().trim().equals("")) {
            continueBtn.setActivated(false);
        } else if (confirmPasswordInputEditText.getText().toString().trim().equals("")) {
            continueBtn.setActivated(false);

        } else if (!confirmPasswordInputEditText.getText().toString().equals(passwordInputEditText.getText().toString())) {
            continueBtn.setActivated(false);
        } else {
            continueBtn.setActivated(true);
        }
    }

    /**
     * Only the first problem found is reported: an empty password, then an empty confirmation,
     * then a mismatch, which marks both layouts. These emptiness tests do not trim, unlike
     * checkButtonActivate.
     */
    private void findError() {
        if (passwordInputEditText.getText().toString().equals("")) {
            passwordTextInputLayout.setError(getContext().getString(R.string.required_field));
        } else if (confirmPasswordInputEditText.getText().toString().equals("")) {
            confirmPasswordInputLayout.setError(getContext().getString(R.string.required_field));
        } else if (!confirmPasswordInputEditText.getText().toString().equals(passwordInputEditText.getText().toString())) {
            confirmPasswordInputLayout.setError(getContext().getString(R.string.pass_matched));
            passwordTextInputLayout.setError(getContext().getString(R.string.pass_matched));
        }
    }


}
