/*
 * Shows a completion screen whose content depends on an integer code, dest, read from the fragment
 * arguments. init finds the views and reads the arguments. It then calls completeActions, which
 * sets the layout, the message and, for codes 1, 5 and 6, a navigation that runs after 3000 ms.
 * Finally actions wires the start button. The button and onDestroyView cancel any delayed
 * navigation held in the handler field. The start button leaves by finishing the activity and
 * starting another one, while the back key navigates to the account destination instead.
 */
package com.obrelia.raseed.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.OnBackPressedListener;
import com.obrelia.raseed.view.activity.AccountActivity;
import com.obrelia.raseed.view.activity.MainActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class DoneFragment extends Fragment implements OnBackPressedListener {

    /**
     * Starts at 2, so a fragment created without arguments shows the congratulation layout.
     */
    int dest = 2;
    UserModel userModel = null;
    Bundle args;
    Handler handler;
    TextView msgTextView;
    Button startBtn;
    ImageView doneImg;
    ConstraintLayout congratulationLayout;
    LinearLayout doneLayout, lottieLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_done, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        congratulationLayout = view.findViewById(R.id.congrate_layout);
        doneLayout = view.findViewById(R.id.done_layout);
        lottieLayout = view.findViewById(R.id.lotie_layout);
        msgTextView = view.findViewById(R.id.msg_tv);
        startBtn = view.findViewById(R.id.start_btn);
        doneImg = view.findViewById(R.id.main_img);

        // Kept in a field because the delayed navigations of codes 1 and 5 forward these same
        // arguments.
        args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is absent, and 0 falls to the final else branch of
            // completeActions.
            dest = args.getInt(AppParameters.mDone);
            userModel = (UserModel) args.getSerializable(AppParameters.mUser);
        }
        completeActions();
        actions();
    }

    private void actions() {

        RxView.clicks(startBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {

                    // Cancels a pending delayed navigation so it cannot fire after the button has
                    // already left the screen.
                    if (handler != null)
                        handler.removeCallbacksAndMessages(null);

                    // Code 6 returns to MainActivity with CLEAR_TOP. Code 3 opens AccountActivity.
                    // Every other code restarts MainActivity without flags.
                    if (dest == 6) {

                        Intent newIntent = new Intent(getActivity(), MainActivity.class);
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(newIntent);
                        getActivity().finish();
                    } else if (dest == 3) {
                        Intent intent = new Intent(getActivity(), AccountActivity.class);
                        getActivity().finish();
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        getActivity().finish();
                        getActivity().startActivity(intent);


                    }

                });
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
     * Cancels the pending auto-navigation of cases 1 and 5 once the screen is left or recreated;
     * a new view posts its own.
     */
    @Override
    public void onDestroyView() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    public void completeActions() {

        // Code 1 shows the done layout, then after 3000 ms navigates within
        // account_nav_host_fragment, carrying the original arguments along.
        if (dest == 1) {
            congratulationLayout.setVisibility(View.GONE);
            doneLayout.setVisibility(View.VISIBLE);
            // Stored in the field so the start button, or the view's end, can cancel it.
            handler = new Handler();
            handler.postDelayed(() -> {
                Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment).
                        navigate(R.id.action_DoneDestination_to_AccountDestination, args);

            }, 3000);

        } else if (dest == 2) {

            // Code 2 shows the congratulation layout with the message already in the layout.
            congratulationLayout.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);

        } else if (dest == 3) {
            // Codes 3 and 4 also show the congratulation layout, each with its own fixed message
            // replacing the layout's text.
            msgTextView.setText("لـقـد تـم تـغـيـيـر كلمـة الـمـرور");
            congratulationLayout.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);


        } else if (dest == 4) {

            msgTextView.setText("لـقـد تـم تعديل البيانات");
            congratulationLayout.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);

        } else if (dest == 5) {
            // Code 5 shows the congratulation layout with a fixed message. After 3000 ms it
            // navigates within nav_host_fragment_container, a different host from code 1's, using
            // the same action id.
            congratulationLayout.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);
            msgTextView.setText("لـقـد تـم حجز الرحلة");
            congratulationLayout.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);
            // kept in the field so the start button, or the view's end, can cancel the pending navigation
            handler = new Handler();
            handler.postDelayed(() -> {
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment_container).
                        navigate(R.id.action_DoneDestination_to_AccountDestination, args);
            }, 3000);
        }else if (dest == 6)
        {
            // Code 6 replaces the image with the lottie layout, then after 3000 ms starts
            // MainActivity with CLEAR_TOP.
            doneImg.setVisibility(View.GONE);
            lottieLayout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> {

                // The runnable can run after the fragment has detached, when getActivity returns
                // null, so the launch is skipped in that case.
                if (getActivity()!=null)
                {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }


            }, 3000);
        } else {
            // Any other code, including 0 from a missing argument, shows the done layout with no
            // delayed navigation.
            congratulationLayout.setVisibility(View.GONE);
            doneLayout.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onBackPressed() {
        // Back always navigates within account_nav_host_fragment, whatever dest is, and without
        // passing the arguments.
        Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment).
                navigate(R.id.action_DoneDestination_to_AccountDestination);

    }
}
