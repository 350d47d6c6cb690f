/*
 * Decides the first screen at launch. onCreate fires the notification-polling broadcast and the
 * messaging-token request without waiting for either. It then observes AccountViewModel's
 * app-version LiveData, and only when that reply arrives does it route to the update screen or
 * onwards. Both routing methods finish the splash before starting the next screen, so pressing
 * back never returns here.
 */
package com.obrelia.raseed.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.messaging.FirebaseMessaging;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.AppVersionModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.MyNotificationPublisher;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;

/**
 * Launcher screen, also opened by push notifications when the app is not running. It starts the
 * notification polling, asks the server for the current app version and then hands over to the
 * update, main or account screen.
 */
public class SplashActivity extends AppCompatActivity {

    MySharedPreference mySharedPreference;
    AccountViewModel accountViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mySharedPreference = new MySharedPreference(this);
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);

        // Nothing else starts the polling receiver. Its first run schedules the next one, and
        // every run after that re-arms itself through AlarmManager.
        sendBroadcast(new Intent(this, MyNotificationPublisher.class));
        // The device's messaging token, sent with the device record after log in.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // A failed task stores nothing, so any token saved on an earlier launch stays in
            // place.
            if (task.isSuccessful())
                mySharedPreference.saveFirebaseToken(task.getResult());
        });

        checkAppVersion();
    }

    /**
     * A null reply (failure or non-2xx) or a version not newer than this build goes on to the
     * next screen. For example server 5 against build 4 opens the update screen.
     */
    private void checkAppVersion() {
        // The observer is bound to this activity's lifecycle, so a reply arriving after the splash
        // is destroyed is not delivered.
        accountViewModel.getCurrentAppVersion().observe(this, appVersionModel -> {
            // The null checks come first, so a reply without a version code goes to the next
            // screen instead of unboxing null.
            if (appVersionModel != null && appVersionModel.getVersionCode() != null
                    && appVersionModel.getVersionCode() > getAppVersionCode()) {
                openUpdate(appVersionModel);
            } else {
                goToNextStep();
            }
        });
    }

    /**
     * This build's version code. 1 when it cannot be read or the manifest does not set one.
     */
    private int getAppVersionCode() {
        int versionCode = 1;
        try {
            // The installed package's own version code. A value of 0 or less keeps the default, so
            // a build reporting 0 compares as 1 against the server.
            int installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (installed > 0)
                versionCode = installed;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    private void openUpdate(AppVersionModel appVersionModel) {
        Intent intent = new Intent(this, UpdateActivity.class);
        // Boolean.TRUE.equals turns a null mustUpdate into false, so only an explicit true is
        // passed on as a forced update.
        intent.putExtra("mustUpdate", Boolean.TRUE.equals(appVersionModel.getMustUpdate()));
        // finish only marks the splash to close, so the startActivity after it still opens the
        // update screen.
        finish();
        startActivity(intent);
    }

    /**
     * Same routing as the update screen's "later": a stored token opens the main screen, anything
     * else the account screen.
     */
    private void goToNextStep() {
        Intent intent = new Intent(this, AccountActivity.class);
        // Only the presence of a stored token is checked, not whether the server still accepts it.
        if (mySharedPreference.getToken() != null) {
            intent = new Intent(this, MainActivity.class);
        }
        finish();
        startActivity(intent);
    }
}
