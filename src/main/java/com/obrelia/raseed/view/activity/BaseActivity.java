/*
 * Shared base for the app's screens: it binds the navigation drawer, toolbar title and drawer
 * header views, fills the header with the saved user's name and category, and routes drawer and
 * menu actions to other screens. Subclasses must call setContentView first, because init() looks
 * up views in the current layout. They must then call init() before actions(), since actions()
 * subscribes to those views and uses the Utilities instance that init() creates. exitApp offers a
 * confirmation dialog that sends the user to the home screen.
 */
package com.obrelia.raseed.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.Utilities;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class BaseActivity extends AppCompatActivity {
    ImageView menuImg;
    /**
     * Static, so it holds the toolbar title view of whichever activity ran init() most recently.
     */
    public static TextView mainTitleTv;
    DrawerLayout drawer;
    TextView nav_menu_usernameTv, nav_menu_categoryTv;
    TextView logOutTV;
    TextView profileTv, aboutTv, shareTv,tutorialTv;
    private Menu mOptionsMenu;
    NavigationView navView;
    private MenuItem item;
    MySharedPreference mySharedPreference;
    UserModel currentUserModel;
    Utilities utilities;
    LinearLayout headerNavLayout;
    View headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The shared-preferences helper is created inside initializeComponents, so the saved user can
     * be read right after. With no saved user, the header views keep their layout text.
     */
    protected void init() {
        initializeComponents();
        utilities = new Utilities(this);
        currentUserModel = mySharedPreference.getUser();
        if (currentUserModel != null) {
            utilities.setComponentValue(nav_menu_usernameTv, currentUserModel.getName(), "");
            // Builds the category line as the "user" string, a space, then the localized category
            // name, which may be empty.
            utilities.setComponentValue(nav_menu_categoryTv, getResources().getString(R.string.user)+" "+getCategoryByResources(currentUserModel.getCategory()), "");
        }
    }

    /**
     * Matches the stored category against the enum constant names, so "Gold" maps to
     * R.string.Gold. Null or any unmatched value yields an empty string.
     */
    private String getCategoryByResources(String category){
        if(category!=null){
            if(category.equals(UserModel.categorys.Bronze.name()))
                return getResources().getString(R.string.Bronze);
            if(category.equals(UserModel.categorys.Silver.name()))
                return getResources().getString(R.string.Silver);
            if(category.equals(UserModel.categorys.Gold.name()))
                return getResources().getString(R.string.Gold);
            if(category.equals(UserModel.categorys.Platinum.name()))
                return getResources().getString(R.string.Platinum);
        }
        return "";
    }

    protected void actions() {
        // Each click stream is throttled so only the first tap in any one-second window is
        // handled.
        RxView.clicks(menuImg).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> drawer.open());
        RxView.clicks(shareTv).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> utilities.shareMyApp());
        RxView.clicks(tutorialTv).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> utilities.openTutorial());
        RxView.clicks(aboutTv).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> startActivity(new Intent(this, AboutActivity.class)));
        // Closes the drawer before logging out so it is not left open.
        RxView.clicks(logOutTV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            drawer.close();
            Utilities.LogOut(this);
        });
        RxView.clicks(profileTv).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> ActivityUtil.openProfile(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        mOptionsMenu = menu;
        menuInflater.inflate(R.menu.activity_main_drawer, menu);
        item = menu.findItem(R.id.main_tv);
        // Returning false from this listener lets the normal handling continue, so
        // onOptionsItemSelected still runs for this item.
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(@NonNull MenuItem menuItem) {
                drawer.close();
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are separate ifs, but an id matches at most one of them. Every item, matched
        // or not, is still passed to the superclass.
        int id = item.getItemId();
        if (id == R.id.main_tv)
            drawer.close();
        if (id == R.id.add_selling_tv)
            ActivityUtil.openSaleBillAddActivity(this);
        if (id == R.id.collect_tv)
            ActivityUtil.openCollectActivity(this);
        if (id== R.id.reports_tv)
            ActivityUtil.openReportsActivity(this);
        return super.onOptionsItemSelected(item);
    }

    private void initializeComponents() {
        mySharedPreference = new MySharedPreference(BaseActivity.this);
        menuImg = findViewById(R.id.menuBTN);
        mainTitleTv = findViewById(R.id.titleToolbarTV);
        drawer = findViewById(R.id.drawer_layout);
        logOutTV = findViewById(R.id.logout_tv);
        profileTv = findViewById(R.id.profile_tv);
        nav_menu_usernameTv = findViewById(R.id.nav_menu_usernameTv);
        nav_menu_categoryTv = findViewById(R.id.nav_menu_categoryTv);
        shareTv = findViewById(R.id.share_app_tv);
        aboutTv = findViewById(R.id.about_tv);
        tutorialTv = findViewById(R.id.tutrial_tv);
        navView = findViewById(R.id.nav_view);
        // Inflates nav_header_main as an extra header view each time this runs.
        headerLayout = navView.inflateHeaderView(R.layout.nav_header_main);
    }
    protected void exitApp(Context context) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_custom);

        dialog.setCancelable(true);
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout yesLayout = dialog.findViewById(R.id.yes);
        LinearLayout cancelLayout = dialog.findViewById(R.id.cancel);
        TextView textView = dialog.findViewById(R.id.msg);
        textView.setText("هل تريد الخروج من التطبيق ؟");

        dialog.show();

        yesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                // A MAIN intent with CATEGORY_HOME opens the launcher, moving this task to the
                // background; no activity is finished here.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
