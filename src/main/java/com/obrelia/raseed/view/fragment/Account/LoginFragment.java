/*
 * Runs a phone-first account screen. The user types a phone number and taps continue, and a lookup
 * through the shared AccountViewModel decides whether the password section (login) or the
 * registration section is shown. Which of those two sections is visible acts as the screen's
 * state: the continue handler, checkButtonActivate, findError and onBackPressed all branch on it,
 * and editing the phone field collapses both back to the first step. A successful login stores the
 * token, saves the current user to preferences and replaces the activity with MainActivity.
 * Registration and password recovery pass a collected UserModel to the code-confirmation
 * destination. Firebase phone-verification callbacks are built in init and also published through
 * static fields on Utilities.
 */
package com.obrelia.raseed.view.fragment.Account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiUserDeviceResponse;
import com.obrelia.raseed.model.Entities.BusinessOwnerModel;
import com.obrelia.raseed.model.Entities.PhoneComponentsModel;
import com.obrelia.raseed.model.Entities.UserDevice;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.OnBackPressedListener;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.MainActivity;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Fields are assigned in initializeComponent and init, both called from onCreateView, so every
 * listener and helper here assumes onCreateView has already run.
 */
public class LoginFragment extends Fragment implements OnBackPressedListener {
    /**
     * Each exitApp or sendCodeDialog call builds a new dialog; the field holds only the latest
     * one, so that dialog's button listeners can dismiss it.
     */
    Dialog dialog, codeDialog;
    LinearLayout yesLayout, noLinearLayout;
    TextView dialogMsgTv, sendCodeTV;
    Button sendCodeBtn;
    Button continueBtn;
    TextInputLayout nameInputLayout, emailInputLayout, phoneTextInputLayout,
            passwordTextInputLayout, confirmPasswordInputLayout, passwordRegInputLayout;
    TextInputEditText nameInputEditText, emailInputEditText, phoneTextInputEditText,
            passwordInputEditText, confirmPasswordInputEditText, passwordRegInputEditText;
    TextView forgetPasswordTv;
    TextView header_tv, youtubeTv, support_tv;
    LinearLayout registrationLayout, passwordLayout;
    AccountViewModel accountViewModel;
    private MySharedPreference mySharedPreference;
    /**
     * Filled from MySharedPreference in init; the login flow passes the fresh response to its
     * helpers as a parameter rather than using this field.
     */
    ApiLoginResponse mToken;
    Utilities utilities;
    Bundle args;
    CountryCodePicker ccp;
    /**
     * Starts as +20 and is overwritten by the picker's change listener; collectRegistrationData
     * reads the picker directly rather than this field.
     */
    String countryCode = "+20";
    /**
     * slideDownAnimation is loaded in init with its duration forced to 500 ms, and is played
     * whenever a section is revealed.
     */
    private Animation slideUpAnimation, slideDownAnimation;
    private FirebaseAuth mAuth;
    ImageView youtubeImage, support_image, backImg;
    private String mVerificationId;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * Built once in init and also stored in Utilities.mCallbacks; resendVerificationCode passes
     * it, so resend results reach the same handlers.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Log tag used by the Firebase phone-auth callbacks and the sign-in listener.
     */
    private String TAG = "firbase";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // ADJUST_PAN keeps the layout size fixed and pans the window, so the focused field stays
        // above the soft keyboard.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Scoped to the activity, so every fragment of that activity gets the same
        // AccountViewModel instance.
        accountViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);
        // Enabled from the start; every back press goes to onBackPressed, which collapses a
        // visible section before it offers to exit.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        };
        // The callback is tied to this fragment's view, so it is removed once the screen is left.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        // init must run before actions: actions attaches listeners to views found by
        // initializeComponent and calls the utilities object that init creates.
        init(rootView);
        actions();
        // Puts the screen in its first step: no phone error, both sections hidden and the default
        // continue label. This GONE overrides the INVISIBLE that init set on passwordLayout.
        phoneTextInputLayout.setError(null);
        passwordLayout.setVisibility(View.GONE);
        registrationLayout.setVisibility(View.GONE);
        continueBtn.setText(getActivity().getString(R.string.continueT));
        // With an empty phone field this leaves continue deactivated.
        checkButtonActivate();
        return rootView;
    }

    /**
     * Checked before any continue action; on failure it sets an error on the phone layout and
     * returns false, which stops the tap.
     */
    public boolean validatePhonePattern() {
        if (phoneTextInputEditText.equals("") || phoneTextInputEditText.equals(null)) {
            phoneTextInputLayout.setError("رقم الهاتف غير صحيح");
            return false;
        }
        return true;
    }

    /**
     * CheckResult is suppressed because the Disposables returned by these subscribe calls are not
     * kept.
     */
    @SuppressLint("CheckResult")
    private void actions() {
        // Continue drives the whole flow. throttleFirst(1 s) drops repeat taps within one second,
        // so a double tap cannot start two requests.
        RxView.clicks(continueBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // The activated flag is used instead of enabled, so a tap on an incomplete
                    // form still arrives here and goes to findError to mark the missing field.
                    if (continueBtn.isActivated()) {
                        if (validatePhonePattern()) {
                            // The visible section picks the step: password visible means log in,
                            // registration visible means go to code confirmation, and neither
                            // means look the number up first.
                            if (passwordLayout.getVisibility() == View.VISIBLE) {
                                login(collectData());
                            } else if (registrationLayout.getVisibility() == View.VISIBLE) {
                                Bundle bundle = new Bundle();
                                // fromActivity 2 marks the registration path for the confirmation
                                // destination; the forgot-password path sends 1.
                                bundle.putInt(AppParameters.fromActivity , 2);
                                bundle.putSerializable(AppParameters.mUser, collectRegistrationData());
                                // Looks up the controller of the activity's
                                // account_nav_host_fragment, so this fragment must be hosted
                                // inside that NavHost.
                                Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment)
                                        .navigate(R.id.action_LoginDestination_to_codeConfirmDestination, bundle);
                            } else {
                                checkUsername();
                            }
                        }
                    } else {
                        findError();
                    }
                });
        // Password recovery sends the same registration-shaped UserModel, so the confirmation
        // screen gets the phone components from the picker even when only the phone field is
        // filled.
        RxView.clicks(forgetPasswordTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AppParameters.mUser, collectRegistrationData());
                    bundle.putInt(AppParameters.fromActivity , 1);
                    Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment)
                            .navigate(R.id.action_LoginDestination_to_codeConfirmDestination, bundle);
                });
        // Any edit to the number invalidates the earlier lookup, so both sections are hidden and
        // continue is relabelled; the next valid tap runs checkUsername again.
        phoneTextInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneTextInputLayout.setError(null);
                passwordLayout.setVisibility(View.GONE);
                registrationLayout.setVisibility(View.GONE);
                continueBtn.setText(getActivity().getString(R.string.continueT));
                checkButtonActivate();
            }
        });
        // Login password edits only clear the phone error and recompute the activated state.
        passwordInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneTextInputLayout.setError(null);
                checkButtonActivate();
            }
        });
        // Registration password and confirmation edits rerun checkButtonActivate, so continue
        // activates only once both are filled and match.
        passwordRegInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneTextInputLayout.setError(null);
                checkButtonActivate();
            }
        });
        confirmPasswordInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneTextInputLayout.setError(null);
                checkButtonActivate();
            }
        });
        // The text and image forms of the tutorial and support links call the same Utilities
        // actions, each with the same one-second throttle.
        RxView.clicks(youtubeTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    utilities.openTutorial();
                });
        RxView.clicks(support_tv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    utilities.openFacebook();
                });
        RxView.clicks(youtubeImage)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    utilities.openTutorial();
                });
        RxView.clicks(support_image)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    utilities.openFacebook();
                });
        // The stored code includes the leading plus, e.g. +20.
        ccp.setOnCountryChangeListener(() -> {
            countryCode = ccp.getSelectedCountryCodeWithPlus();
        });

        // Registers the phone field with the picker so the library reads the typed number against
        // the selected country.
        ccp.registerCarrierNumberEditText(phoneTextInputEditText);
    }

    /**
     * Registers this device with the backend using the full token. A 200 response is only logged
     * and any other result is ignored. A null token does nothing.
     */
    private void sendDeviceDetail(ApiLoginResponse mToken) {
        if (mToken != null) {
            UserDevice userDevice = utilities.getUserDevice();
            accountViewModel.saveUserDevice(mToken.getFullToken(), userDevice)
                    .observe(getViewLifecycleOwner(), result -> {
                        ApiUserDeviceResponse apiUserDeviceResponse = result;
                        // The null check comes first because the code is boxed; comparing a null
                        // Integer with 200 would throw while unboxing.
                        if (apiUserDeviceResponse.getHttpCode() != null && apiUserDeviceResponse.getHttpCode() == 200) {
                            Log.i("raseed", "device done");
                        }
                    });
        }
    }

    /**
     * Fetches the profile for the token, saves it, then replaces the current activity with
     * MainActivity. A null token does nothing.
     */
    private void getCurrentUser(ApiLoginResponse mToken) {
        if (mToken != null) {
            accountViewModel.getCurrentUser(mToken.getFullToken())
                    .observe(getViewLifecycleOwner(), result -> {
                        // The user is saved before MainActivity starts, so it can be read from
                        // preferences there.
                        mySharedPreference.saveUser(result);
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // CLEAR_TOP removes activities above an existing MainActivity in the task,
                        // if there is one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The hosting activity is finished, so pressing back in MainActivity does
                        // not return to this screen.
                        getActivity().finish();
                        startActivity(intent);
                    });
        }
    }

    /**
     * Shows the progress dialog, then on the response dismisses it and branches on status. 200
     * saves the token and starts both the user fetch and device registration. 403 shows a
     * wrong-credentials toast. Any other status shows a connection-failure toast.
     */
    private void login(UserModel userModel) {
        utilities.showDialog();
        accountViewModel.login(userModel)
                .observe(getViewLifecycleOwner(), result -> {
                    // The LiveData is observed with this fragment's view as owner.
                    ApiLoginResponse apiLoginResponse = result;
                    utilities.dismissDialog();
                    if (apiLoginResponse.getStatus() == 200) {
                        // The token is saved before getCurrentUser and sendDeviceDetail start; the
                        // two requests run independently of each other.
                        mySharedPreference.saveToken(apiLoginResponse);
                        getCurrentUser(apiLoginResponse);
                        sendDeviceDetail(apiLoginResponse);
                    } else if (apiLoginResponse.getStatus() == 403) {
                        Toast.makeText(getContext(), "كلمة المرور او اسم المستخدم خاطئة ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Looks up the typed phone text as a username. A true body opens registration and a false body
     * opens the password section. A null body falls through to the status checks: 403 gives the
     * credentials toast, and anything else the connection toast.
     */
    private void checkUsername() {
        utilities.showDialog();
        accountViewModel.findUsername(phoneTextInputEditText.getText().toString())
                .observe(getViewLifecycleOwner(), result -> {
                    ApiBooleanResponse booleanResponse = result;
                    utilities.dismissDialog();
                    if (booleanResponse.getBody() != null) {
                        if (booleanResponse.getBody()) {
                            showRegistrationLayout();
                        } else {
                            showPasswordLayout();
                        }
                        // Deactivated because the newly shown section's fields are still empty;
                        // the text watchers reactivate it once they are filled.
                        continueBtn.setActivated(false);
                    } else if (booleanResponse.getHttpCode() != null && booleanResponse.getHttpCode() == 403) {
                        Toast.makeText(getContext(), "كلمة المرور او اسم المستخدم خاطئة ", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getContext(), getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Login payload: the raw phone text as the username plus the login password field. The
     * picker's country code is not included.
     */
    private UserModel collectData() {
        return new UserModel(phoneTextInputEditText.getText().toString(),
                passwordInputEditText.getText().toString());
    }

    /**
     * Builds the full registration model. Email is set only when non-empty. The phone text serves
     * both as the username and inside PhoneComponentsModel, with the picker's country name code
     * and dial code. The name fills both the user name and the business owner.
     */
    private UserModel collectRegistrationData() {
        UserModel userModel = new UserModel();
        if (!emailInputEditText.getText().toString().isEmpty()) {
            userModel.setEmail(emailInputEditText.getText().toString());
        }
        userModel.setUserName(phoneTextInputEditText.getText().toString());
        String phone = phoneTextInputEditText.getText().toString();
        PhoneComponentsModel phoneComponentsModel = new PhoneComponentsModel(ccp.getSelectedCountryNameCode(),
                ccp.getSelectedCountryCodeWithPlus(), phone);
        userModel.setPhone(phoneComponentsModel);
        // The password is taken from the confirmation field, which checkButtonActivate requires to
        // equal the registration password before continue activates.
        userModel.setPassword(confirmPasswordInputEditText.getText().toString());
        userModel.setName(nameInputEditText.getText().toString());
        BusinessOwnerModel businessOwnerModel = new BusinessOwnerModel(nameInputEditText.getText().toString());
        userModel.setBusinessOwner(businessOwnerModel);
        return userModel;
    }

    /**
     * Only one section is visible at a time; continue keeps its default label here.
     */
    private void showPasswordLayout() {
        passwordLayout.setVisibility(View.VISIBLE);
        registrationLayout.setVisibility(View.GONE);
        passwordLayout.startAnimation(slideDownAnimation);
        header_tv.setText("تسجيل الدخول ");
    }

    /**
     * Registration also relabels continue; onBackPressed and the phone watcher restore the default
     * label.
     */
    private void showRegistrationLayout() {
        registrationLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
        registrationLayout.startAnimation(slideDownAnimation);
        continueBtn.setText("انشاء حساب جديد");
        header_tv.setText("انشاء حساب ");
    }

    /**
     * Checked in order. A blank phone deactivates. A visible password section with an empty
     * password deactivates; that check uses isEmpty, so spaces count as filled. A visible
     * registration section activates only when password, name and confirmation are non-blank and
     * both passwords match exactly. Otherwise continue activates. Example: phone 1012345678,
     * registration visible, passwords abc and abd gives deactivated.
     */
    private void checkButtonActivate() {
        if (phoneTextInputEditText.getText().toString().trim().equals("")) {
            continueBtn.setActivated(false);
        } else if (passwordLayout.getVisibility() == View.VISIBLE
                && passwordInputEditText.getText().toString().isEmpty()) {
            continueBtn.setActivated(false);
        } else if (registrationLayout.getVisibility() == View.VISIBLE) {
            if (passwordRegInputEditText.getText().toString().trim().equals("") ||
                    nameInputEditText.getText().toString().trim().equals("") ||
                    confirmPasswordInputEditText.getText().toString().trim().equals("") ||
                    !passwordRegInputEditText.getText().toString().equals(confirmPasswordInputEditText.getText().toString())) {
                continueBtn.setActivated(false);
            } else continueBtn.setActivated(true);
        } else continueBtn.setActivated(true);
    }

    /**
     * Runs when continue is tapped while deactivated and flags only the first missing field of the
     * visible step. Email is never checked. A password mismatch puts not_matched on both password
     * layouts.
     */
    private void findError() {
        if (phoneTextInputEditText.getText().toString().equals("")) {
            phoneTextInputLayout.setError(getContext().getString(R.string.required_field));
        } else if (passwordLayout.getVisibility() == View.VISIBLE) {
            if (passwordInputEditText.getText().toString().equals("")) {
                passwordTextInputLayout.setError(getContext().getString(R.string.required_field));
            }
        } else if (registrationLayout.getVisibility() == View.VISIBLE) {
            if (nameInputEditText.getText().toString().equals("")) {
                nameInputLayout.setError(getContext().getString(R.string.required_field));
            } else if (passwordRegInputEditText.getText().toString().equals("")) {
                passwordRegInputLayout.setError(getContext().getString(R.string.required_field));
            } else if (passwordRegInputEditText.getText().toString().equals("")) {
                passwordRegInputLayout.setError(getContext().getString(R.string.required_field));
            } else if (confirmPasswordInputEditText.getText().toString().equals("")) {
                confirmPasswordInputLayout.setError(getContext().getString(R.string.required_field));
            } else if (!passwordRegInputEditText.getText().toString().equals(confirmPasswordInputEditText.getText().toString())) {
                passwordRegInputLayout.setError(getContext().getString(R.string.not_matched));
                confirmPasswordInputLayout.setError(getContext().getString(R.string.not_matched));
            }
        }
    }

    /**
     * Firebase callbacks are created before utilities exists; they use it only when Firebase calls
     * them later, by which point utilities has been set below.
     */
    private void init(View rootView) {
        initializeComponent(rootView);
        mAuth = FirebaseAuth.getInstance();
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Fires when Firebase verifies the number without manual code entry; the
                // credential is used to sign in directly.
                utilities.dismissDialog();
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                utilities.dismissDialog();
                // Failure shows the code dialog in its failure form, cancelable with a
                // dismiss-only button; the exception is then logged.
                sendCodeDialog(getContext(), false);
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Log.w(TAG, "onVerificationFailed", e);
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Log.w(TAG, "onVerificationFailed", e);
                } else  if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Log.w(TAG, "onVerificationFailed", e);
                }
                Log.e(TAG, e.toString());
            }

            @Override
            public void onCodeSent(@NonNull String verificationId,
                                   @NonNull PhoneAuthProvider.ForceResendingToken token) {
                utilities.dismissDialog();
                Log.d(TAG, "onCodeSent:" + verificationId);
                // The verification id is kept for the dialog's button, which passes it to the
                // confirmation destination as mPinCode. The resend token goes into the static
                // Utilities field.
                mVerificationId = verificationId;
                Utilities.mResendToken = token;
                sendCodeDialog(getContext(), true);
            }
        };
        // Published statically, so other code can start or resend verification with these same
        // callbacks.
        Utilities.mCallbacks = mCallbacks;
        passwordLayout.setVisibility(View.INVISIBLE);
        utilities = new Utilities(getContext());
        mySharedPreference = new MySharedPreference(getContext());
        // The duration is forced to 500 ms, whatever the animation resource declares.
        slideDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slow_slid_down);
        slideDownAnimation.setDuration(500);
        mToken = mySharedPreference.getToken();
        args = getArguments();

    }

    /**
     * Binds views by id from the inflated layout; findViewById returns null for an id that is
     * missing, and the first call on that view would then throw.
     */
    private void initializeComponent(View rootView) {
        continueBtn = rootView.findViewById(R.id.continue_btn);
        nameInputLayout = rootView.findViewById(R.id.name_reg_input);
        nameInputEditText = rootView.findViewById(R.id.name_reg_et);
        emailInputLayout = rootView.findViewById(R.id.email_reg_input);
        emailInputEditText = rootView.findViewById(R.id.email_reg_et);
        phoneTextInputLayout = rootView.findViewById(R.id.phone_input);
        phoneTextInputEditText = rootView.findViewById(R.id.phone_et);
        passwordRegInputEditText = rootView.findViewById(R.id.password_reg_et);
        passwordRegInputLayout = rootView.findViewById(R.id.pass_reg_input);
        passwordInputEditText = rootView.findViewById(R.id.password_et);
        confirmPasswordInputEditText = rootView.findViewById(R.id.confirm_password_et);
        confirmPasswordInputLayout = rootView.findViewById(R.id.confirm_pass_input);
        passwordTextInputLayout = rootView.findViewById(R.id.pass_input);
        passwordLayout = rootView.findViewById(R.id.password_layout);
        registrationLayout = rootView.findViewById(R.id.resgistration_layout);
        header_tv = rootView.findViewById(R.id.textV);
        forgetPasswordTv = rootView.findViewById(R.id.forgetpass_tv);

        youtubeImage = rootView.findViewById(R.id.login_youtube_tutrial_img);
        youtubeTv = rootView.findViewById(R.id.login_youtube_tutrial);
        support_tv = rootView.findViewById(R.id.support_tv);
        support_image = rootView.findViewById(R.id.support_image);
        ccp = rootView.findViewById(R.id.country_code);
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
     * Steps back one stage: a visible password or registration section is hidden and the button
     * label and state are reset. Only from the first step does back open the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (passwordLayout.getVisibility() == View.VISIBLE) {
            passwordLayout.setVisibility(View.GONE);
            continueBtn.setText(R.string.continueT);
            checkButtonActivate();
        } else if (registrationLayout.getVisibility() == View.VISIBLE) {
            registrationLayout.setVisibility(View.GONE);
            continueBtn.setText(R.string.continueT);
            checkButtonActivate();
        } else exitApp(getContext());
    }

    /**
     * Builds a new exit-confirmation dialog on each call. Yes launches the home screen with
     * ACTION_MAIN and CATEGORY_HOME, which sends the app to the background without finishing the
     * activity. No dismisses the dialog.
     */
    private void exitApp(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_custom);
        dialog.setCancelable(true);
        // A transparent window background lets the custom layout's own shape show instead of the
        // theme's frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        yesLayout = dialog.findViewById(R.id.yes);
        noLinearLayout = dialog.findViewById(R.id.cancel);
        dialogMsgTv = dialog.findViewById(R.id.msg);
        dialogMsgTv.setText("هل تريد الخروج من التطبيق ؟");
        dialog.show();
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        noLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * With send true: code-sent text, not cancelable, and the button navigates to confirmation
     * with the verification id and registration model. With send false: failure text, cancelable,
     * and the button only dismisses.
     */
    private void sendCodeDialog(Context context, boolean send) {

        codeDialog = new Dialog(context, android.R.style.Theme_Dialog);
        codeDialog.setContentView(R.layout.dialog_sendcode);
        codeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sendCodeTV = codeDialog.findViewById(R.id.msg_tv);
        sendCodeBtn = codeDialog.findViewById(R.id.order_done_btn);


        // The text and listener are set right after show, within the same main-thread pass, so the
        // dialog is drawn in its final state.
        codeDialog.show();
        if (send) {
            sendCodeTV.setText(getString(R.string.code_send));
            codeDialog.setCancelable(false);
            sendCodeBtn.setOnClickListener(view -> {
                codeDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString(AppParameters.mPinCode, mVerificationId);
                bundle.putSerializable(AppParameters.mUser, collectRegistrationData());
                Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment)
                        .navigate(R.id.action_LoginDestination_to_codeConfirmDestination , bundle);
            });
        } else {
            sendCodeTV.setText(getString(R.string.code_failed));
            codeDialog.setCancelable(true);
            sendCodeBtn.setOnClickListener(view -> {
                codeDialog.dismiss();
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Starts phone verification for a fixed number with its own callbacks, which only dismiss the
     * progress dialog and show a toast; nothing is stored and no navigation follows.
     */
    private void sendTestVerificationCode() {
        utilities.showDialog();
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                        .setPhoneNumber("+200000000000")       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(getActivity())                 // Activity (for callback binding)
                        .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            @Override
                            public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                                utilities.dismissDialog();
                                Toast.makeText(getContext(), "Code send", Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                                utilities.dismissDialog();
                                Toast.makeText(getContext(), "complete send", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onVerificationFailed(@NonNull FirebaseException e) {
                                utilities.dismissDialog();
                                Toast.makeText(getContext(), "fail send", Toast.LENGTH_SHORT).show();
                                Log.e("failll", e.toString());
                            }
                        })          // OnVerificationStateChangedCallbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);

    }

    /**
     * Repeats verification with a token from an earlier onCodeSent so Firebase sends a code again.
     * Results go to the shared mCallbacks and so reach the same dialog logic. The timeout is 60
     * seconds.
     */
    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(phoneNumber)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(getActivity())                 // Activity (for callback binding)
                        .setCallbacks(mCallbacks)          // OnVerificationStateChangedCallbacks
                        .setForceResendingToken(token)     // ForceResendingToken from callbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Signs into Firebase with the auto-verified credential. Success and failure are only logged;
     * no screen change follows either one.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success
                            Log.d(TAG, "signInWithCredential:success");

                            FirebaseUser user = task.getResult().getUser();
                        } else {
                            // Sign in failed
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                            }
                        }
                    }
                });
    }

    private void updateUI(FirebaseUser user) {
    }
}
