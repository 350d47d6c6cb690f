package com.obrelia.raseed.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Utilities.OnBackPressedListener;

/**
 * Hosts the account flow (login, registration, code check, password reset, done) in
 * account_nav_host_fragment, with the graph xml/account_nav_graph.
 */
public class AccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
    }

    /**
     * Back goes to the destination on screen when it handles back itself, else the default
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof OnBackPressedListener)
            ((OnBackPressedListener) current).onBackPressed();
        else
            super.onBackPressed();
    }

    private Fragment getCurrentFragment() {
        Fragment host = getSupportFragmentManager().findFragmentById(R.id.account_nav_host_fragment);
        if (host instanceof NavHostFragment)
            return host.getChildFragmentManager().getPrimaryNavigationFragment();
        return null;
    }
}
