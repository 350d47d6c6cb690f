/*
 * Verifies a phone number by SMS code through Firebase phone auth, then either registers the user
 * or opens the reset-password screen. When the view is created, init wires the views and a
 * 60-second resend countdown, reads the navigation arguments, and requests a code if a user was
 * passed. onCodeSent stores the verification id and resend token that the continue and resend taps
 * later use. The codeSend flag is shared between the request, verify and failure paths to pick
 * which error the user sees. fromActivity picks the route after sign-in: 2 signs up, 1 goes to
 * reset password.
 */
package com.obrelia.raseed.view.fragment.Account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSignupResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiUserDeviceResponse;
import com.obrelia.raseed.model.Entities.UserDevice;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.OnBackPressedListener;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class VerificationFragment extends Fragment implements OnBackPressedListener {

    Button continueBtn;
    TextView resendTV, secondsTV;
    TextView headerTv;
    PinEntryEditText pinEntryCode;
    /**
     * Set only when the pin reaches 6 characters; a shorter entry later deactivates the button but
     * leaves the old value here.
     */
    String code;
    /**
     * Becomes true only when the countdown finishes and is cleared on each resend, so it gates the
     * resend link.
     */
    boolean active = false;
    String phoneNumber = null;
    String phoneCode = null;

    private FirebaseAuth mAuth;
    /**
     * Starts from the mPinCode argument and is replaced by every onCodeSent, so verification
     * always uses the latest id.
     */
    private String mVerificationId;
    /**
     * Null until the first onCodeSent; passed to resend so Firebase can send the code again.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private String TAG = "fireBase";
    private Utilities utilities;
    MySharedPreference mySharedPreference;
    UserModel mUser;
    Dialog codeDialog;
    TextView sendCodeTV;
    Button sendCodeBtn;
    Bundle navArgs;
    /**
     * True while a code is being requested and false once the typed code is checked;
     * onVerificationFailed and onCodeSent read it to choose their messages.
     */
    boolean codeSend = true;
    int fromActivity = 1;// from login
    AccountViewModel accountViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_code, container, false);
        // Resizes the window for the keyboard so the pin field and button stay visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Scoped to the activity, so the view model is shared with the other fragments of the same
        // activity.
        accountViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        };
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed and
        // system back goes through onBackPressed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        init(view);

        return view;
    }

    /**
     * Order matters: getParams must fill mUser before the check below, and initLiveObjects must
     * set mAuth before startPhoneNumberVerification builds its options.
     */
    private void init(View view) {
        initializeComponents(view);
        initLiveObjects();
        setTimer();
        initActions();
        getParams();


        // Without a user no code is requested, so continue can work only with a verification id
        // passed in the arguments.
        if (mUser != null) {
            phoneNumber = mUser.getPhone().getNumber();
            phoneCode = mUser.getPhone().getCode();
            headerTv.setText(Html.fromHtml("ادخل الكود المكون من " + " <b>6 ارقام </b> " + "المرسل فى رسالة نصية إلى رقم الهاتف "+" <b>"+phoneNumber+ " "+phoneCode+"</b> "));

                startPhoneNumberVerification(phoneCode, phoneNumber);

        }
    }

    public void getParams() {
        navArgs = getArguments();
        if (navArgs != null) {
            mVerificationId = navArgs.getString(AppParameters.mPinCode);
            mUser = (UserModel) navArgs.getSerializable(AppParameters.mUser);
            fromActivity = navArgs.getInt(AppParameters.fromActivity);
        }
    }

    public void initLiveObjects() {
        mAuth = FirebaseAuth.getInstance();
        utilities = new Utilities(getContext());
        mySharedPreference = new MySharedPreference(getContext());
        active = false;
    }

    @SuppressLint({"CheckResult", "RxSubscribeOnError"})
    private void initActions() {
        // The button's activated state doubles as the flag that a full 6-digit code is ready.
        pinEntryCode.setOnPinEnteredListener(str -> {
            if (str.toString().length() == 6) {
                continueBtn.setActivated(true);
                code = str.toString();
            } else {
                continueBtn.setActivated(false);
            }
        });


        // throttleFirst drops repeat taps within one second, so a double tap starts one sign-in.
        RxView.clicks(continueBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    if (continueBtn.isActivated())
                        verifyPhoneNumberWithCode(mVerificationId, code);
                });

        // A resend restarts the timer before asking for the code; mUser must be non-null here,
        // since its phone is read directly.
        RxView.clicks(resendTV)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    if (active) {
                        active = false;
                        setTimer();
                        resendVerificationCode(mUser.getPhone().getCode(), mUser.getPhone().getNumber(), mResendToken);

                    } else
                        Toast.makeText(getContext(), "لا يمكن ارسال كود حالياً برجاء الانتظار", Toast.LENGTH_SHORT).show();
                });
    }

    private void initializeComponents(View view) {
        headerTv = view.findViewById(R.id.header_tv);
        resendTV = view.findViewById(R.id.resend_tv);
        secondsTV = view.findViewById(R.id.timer_tv);
        continueBtn = view.findViewById(R.id.continue_btn);
        pinEntryCode = view.findViewById(R.id.pinEntryEditText);
        utilities = new Utilities(getContext());
    }

    /**
     * Counts 60 s in 1 s ticks; with 42,300 ms left the label reads "42  " plus the sec string,
     * since the division truncates. The getContext checks skip updates after the fragment is
     * detached.
     */
    private void setTimer() {
        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (getContext() != null && secondsTV != null) {
                    secondsTV.setText(String.valueOf(millisUntilFinished / 1000 + "  " + getString(R.string.sec)));
                    secondsTV.setTextColor(utilities.getColor(getContext(), R.color.steal));
                    secondsTV.setTextColor(utilities.getColor(getContext(), R.color.colorPrimary));
                    secondsTV.setActivated(false);
                }
            }

            public void onFinish() {
                if (getContext() != null) {
                    secondsTV.setTextColor(utilities.getColor(getContext(), R.color.text_header));
                    secondsTV.setText(" 0 " + getContext().getString(R.string.sec));
                    // Only here does resend become allowed again.
                    active = true;
                    resendTV.setTextColor(utilities.getColor(getContext(), R.color.colorPrimaryDark));
                    secondsTV.setTextColor(utilities.getColor(getContext(), R.color.colorPrimaryDark));
                }
            }

        }.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onBackPressed() {
        // Returns to login with the same arguments this screen received.
        Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment).navigate(R.id.action_codeConfirmDestination_to_LoginDestination, navArgs);
    }


    /**
     * A null id means no code was ever sent, so only a toast is shown. Setting codeSend false
     * makes a later failure show the wrong-code dialog.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        if (verificationId != null) {
            codeSend = false;
            utilities.showDialog();
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithPhoneAuthCredential(credential);
        } else
            Toast.makeText(getContext(), getString(R.string.code_failed), Toast.LENGTH_SHORT).show();
    }

    private void resendVerificationCode(String code, String phone, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
        utilities.showDialog();
        PhoneAuthOptions options = createPhoneAuthOptions(code, phone, forceResendingToken);
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    public PhoneAuthOptions createPhoneAuthOptions(String code, String phone, PhoneAuthProvider.ForceResendingToken token) {
        // For the +20 prefix a leading 0 is dropped: code "+20" and phone "0123" give "+20123".
        // replaceFirst takes a regex, but "0" matches just that first digit here.
        if (code.equals("+20") && phone.startsWith("0")) {
            phone = phone.replaceFirst("0", "");
        }
        // The 60-second Firebase timeout matches the resend countdown; both start and resend share
        // the same callbacks field.
        PhoneAuthOptions.Builder builder = PhoneAuthOptions.newBuilder(mAuth).setPhoneNumber(code + phone)       // Phone number to verify
                .setTimeout(60L, TimeUnit.SECONDS).setActivity(getActivity())                 // Activity (for callback binding)
                .setCallbacks(onVerificationStateChangedCallbacks);

        // Only resends carry a token; the first request passes null.
        if (token != null) {
            builder.setForceResendingToken(token);// callback's ForceResendingToken
        }
        return builder.build();
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        utilities.showDialog();
        // Bound to the activity, so the listener is dropped if the activity stops before the task
        // completes.
        mAuth.signInWithCredential(credential).addOnCompleteListener(getActivity(), task -> {
            try {
                utilities.dismissDialog();
                // getResult() throws when sign-in failed, which is handled below
                task.getResult().getUser();

                if (task.isSuccessful()) {
                    // 2 means register and 1 means login. A Bundle without the fromActivity key
                    // makes getInt return 0, and then a successful sign-in navigates nowhere, so the
                    // reset screen gets the key too and hands it back with its back press.
                    if (fromActivity == 2)// register
                        signUp();

                    else if (fromActivity == 1) { // login

                        Bundle bundle = new Bundle();
                        bundle.putSerializable(AppParameters.mUser, mUser);
                        bundle.putInt(AppParameters.fromActivity, fromActivity);
                        Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment).navigate(R.id.action_codeConfirmDestination_to_ResetPasswordDestination, bundle);
                    }


                } else {
                    // Both an unsuccessful task and a thrown exception end in the same wrong-code
                    // dialog.
                    errorEnteredCode(getContext());
                }
            } catch (Exception e) {
                errorEnteredCode(getContext());

            }

        });
    }

    public PhoneAuthProvider.OnVerificationStateChangedCallbacks
            onVerificationStateChangedCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                // Left empty, so auto-retrieved or instant verification does nothing and the user
                // must type the code.
                @Override
                public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                }

                @Override
                public void onVerificationFailed(@NonNull FirebaseException e) {
                    // This callback is invoked in an invalid request for verification is made,
                    // for instance if the phone number format is not valid.
                    utilities.dismissDialog();
                    // While requesting a code, failure means it could not be sent; after a typed
                    // code, it means the code was rejected.
                    if (codeSend) {
                        Toast.makeText(getContext(), getString(R.string.code_failed), Toast.LENGTH_SHORT).show();
                    } else
                        errorEnteredCode(getContext());

                    // Invalid credentials are only logged; too many requests adds a second toast
                    // after the first message.
                    if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        Log.w(TAG, "onVerificationFailed", e);
                    } else if (e instanceof FirebaseTooManyRequestsException) {
                        Toast.makeText(getContext(), getString(R.string.many_sent_code), Toast.LENGTH_SHORT).show();
                    }
                    Log.e(TAG, e.toString());

                }

                @Override
                public void onCodeSent(@NonNull String verificationId,
                                       @NonNull PhoneAuthProvider.ForceResendingToken token) {

                    utilities.dismissDialog();
                    Log.d(TAG, "onCodeSent:" + verificationId);
                    // Later continue taps verify against this id, so a resend switches them to the
                    // newest code.
                    mVerificationId = verificationId;
                    mResendToken = token;

                    // Because resend does not reset codeSend, a resend after a failed verify shows
                    // no toast here.
                    if (codeSend)
                        Toast.makeText(getContext(), getString(R.string.code_send), Toast.LENGTH_SHORT).show();

                }
            };

    /**
     * Builds a new dialog on each call and overwrites the dialog fields; the button only dismisses
     * it.
     */
    private void errorEnteredCode(Context context) {
        codeDialog = new Dialog(context, android.R.style.Theme_Dialog);
        codeDialog.setContentView(R.layout.dialog_sendcode);
        codeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sendCodeTV = codeDialog.findViewById(R.id.msg_tv);
        sendCodeBtn = codeDialog.findViewById(R.id.order_done_btn);

        codeDialog.show();

        sendCodeTV.setText(getString(R.string.code_verify_fail));
        codeDialog.setCancelable(true);

        sendCodeBtn.setOnClickListener(view -> codeDialog.dismiss());
    }

    /**
     * Sends this device's details with the full token from login; success is only logged and other
     * outcomes are ignored.
     */
    private void sendDeviceDetail(ApiLoginResponse apiLoginResponse) {

        if (apiLoginResponse != null) {
            UserDevice userDevice = utilities.getUserDevice();

            accountViewModel.saveUserDevice(apiLoginResponse.getFullToken(), userDevice).observe(getViewLifecycleOwner(), response -> {
                ApiUserDeviceResponse userDeviceResponse = response;
                if (userDeviceResponse.getHttpCode() != null && userDeviceResponse.getHttpCode() == 200) {
                    Log.i("raseed", "device done");
                }
            });
        }
    }

    /**
     * Stores the returned user, registers the device, then moves to the done screen with mDone set
     * to 6; a null login response does nothing.
     */
    private void getCurrentUser(ApiLoginResponse apiLoginResponse) {

        if (apiLoginResponse != null) {
            accountViewModel.getCurrentUser(apiLoginResponse.getFullToken()).observe(getViewLifecycleOwner(), response -> {
                mySharedPreference.saveUser(response);
                sendDeviceDetail(apiLoginResponse);
                Bundle bundle = new Bundle();
                bundle.putInt(AppParameters.mDone, 6);
                Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment).navigate(R.id.action_codeConfirmDestination_to_DoneDestination, bundle);
            });
        }
    }


    /**
     * A body holds the login data: its token is saved before the current user is fetched with it.
     * With neither body nor message, the loader is dismissed and nothing else happens.
     */
    @SuppressLint("CheckResult")
    private void signUp() {
        utilities.showDialog();
        accountViewModel.signUp(mUser).observe(getViewLifecycleOwner(), response -> {
            ApiSignupResponse apiSignupResponse = response;
            utilities.dismissDialog();

            if (apiSignupResponse.getBody() != null) {

                mySharedPreference.saveToken(apiSignupResponse.getBody());
                getCurrentUser(apiSignupResponse.getBody());

            } else if (apiSignupResponse.getMessage() != null) {
                Toast.makeText(getContext(), apiSignupResponse.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Marks the request phase so failures show the code_failed toast, and sends no resend token.
     */
    private void startPhoneNumberVerification(String code, String phone) {
        codeSend = true;
        utilities.showDialog();
        PhoneAuthOptions options = createPhoneAuthOptions(code, phone, null);
        PhoneAuthProvider.verifyPhoneNumber(options);
    }


}
