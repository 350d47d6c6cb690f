/*
 * Sets the profile layout as the screen's content; the layout's navigation host supplies the
 * screens, so this activity keeps no state or logic of its own.
 */
package com.obrelia.raseed.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obrelia.raseed.R;

/**
 * Hosts the profile and change-password screens in profile_nav_host_fragment, with the graph
 * xml/profile_nav_graph. Opened from the drawer.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
    }
}
