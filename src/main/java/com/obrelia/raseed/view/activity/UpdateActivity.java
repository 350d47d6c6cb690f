/*
 * Shows an update prompt that the caller can make mandatory. onCreate reads the "mustUpdate" extra
 * before init, which hides the later button when it is set. The update button opens this app's
 * store listing. The later button, and back when the update is optional, continue to MainActivity
 * if a token is saved, otherwise to AccountActivity.
 */
package com.obrelia.raseed.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;

public class UpdateActivity extends AppCompatActivity {
    private String mLanguageCode = "ar";
    ImageView splashView;

    Button laterButton, updateButton;
    MySharedPreference mySharedPreference;
    ApiLoginResponse token;
    UserModel userModel;
    /**
     * False when the extra is absent, so the prompt can be skipped.
     */
    boolean mustUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        initIntent();

        init();
    }


    public void initIntent() {
        mustUpdate = getIntent().getBooleanExtra("mustUpdate", false);
    }

    private void init() {
        updateButton = findViewById(R.id.update_btn);
        laterButton = findViewById(R.id.later_btn);
        mySharedPreference = new MySharedPreference(getBaseContext());
        userModel = mySharedPreference.getUser();

        if (mustUpdate) {
            laterButton.setVisibility(View.GONE);
        }

        updateButton.setOnClickListener(view -> openGooglePlay());

        laterButton.setOnClickListener(view -> goToNextStep());

    }

    private void goToNextStep() {
        token = mySharedPreference.getToken();
        Intent intent = new Intent(this, AccountActivity.class);
        if (token != null) {
            intent = new Intent(this, MainActivity.class);
        }
        // Finishing drops this prompt, so back from the next screen does not return to it.
        finish();
        startActivity(intent);
    }

    public void openGooglePlay() {
        // Strips ".debug" so a debug build opens the release package's listing.
        final String appPackageName = getPackageName().replace(".debug", ""); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    public void onBackPressed() {
        // A required update makes back leave through the default handling instead of continuing to
        // the next screen.
        if (mustUpdate) {
            super.onBackPressed();
        } else {
            goToNextStep();
        }
    }

}
