/*
 * Inflates the account screen and looks up its start button, which has no actions attached yet.
 * The activity's theme is set to AppTheme while this fragment is attached and to AccountTheme once
 * it detaches.
 */
package com.obrelia.raseed.view.fragment.Account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obrelia.raseed.R;

public class AccountFragment extends Fragment {


    Button startBtn;

    public void onCreate(Bundle savedInstanceState) {
        // The style is applied to the context's theme before super.onCreate, so the views this
        // fragment inflates pick up AppTheme.
        getContext().getTheme().applyStyle(R.style.AppTheme, true);
        super.onCreate(savedInstanceState);

    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account, container, false);
        // With ADJUST_PAN the window shifts up when the keyboard opens instead of being resized.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        init(root);
        actions();
        return root;
    }

    private void init(View root) {
        startBtn = root.findViewById(R.id.start_btn);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        getActivity().setTheme(R.style.AppTheme);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once this screen is gone, the activity goes back to AccountTheme.
        getActivity().setTheme(R.style.AccountTheme);
    }

    private void actions() {
    }

}
