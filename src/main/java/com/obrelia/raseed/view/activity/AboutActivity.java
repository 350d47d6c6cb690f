/*
 * Shows the about screen and wires six of its views to outside actions: a phone call, a chat
 * through Utilities.openWhats, two pages from string resources, the store listing and a share
 * sheet. onCreate inflates the layout, and init then finds the views before it subscribes the
 * click streams, so the lookups must run before actions. Every click stream is throttled and
 * handled on the main thread. onStart asks for storage and camera permissions each time the screen
 * becomes visible.
 */
package com.obrelia.raseed.view.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.PhoneComponentsModel;
import com.obrelia.raseed.model.Utilities.ConnectivityReceiver;
import com.obrelia.raseed.model.Utilities.Utilities;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class AboutActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    TextView shareTV;
    TextView supportTV;
    TextView rateTV;
    ImageView facebookImg;
    ImageView youtubeImg;
    ImageView whatsappImg;
    ImageView backImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        init();

    }

    private void init() {
        initializeComponents();
        actions();
    }

    /**
     * Each subscription uses throttleFirst over one second: the first tap passes and any further
     * taps in that second are dropped, so a double tap within one second starts one screen, not
     * two. observeOn delivers the handler on the main thread, where startActivity is called.
     */
    private void actions() {
        RxView.clicks(whatsappImg).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
                    // Below API 23 this tap does nothing. The support number comes from a string
                    // resource and is passed to Utilities.openWhats together with "EG" and "+2".
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Utilities.openWhats(new PhoneComponentsModel("EG", "+2", getString(R.string.support_phone)), this);
                    }
                }
        );
        RxView.clicks(facebookImg).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_url)));
                    startActivity(intent);
                }
        );
        RxView.clicks(shareTV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
                    ShareMyApp();
                }
        );
        RxView.clicks(rateTV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
                    // The app's store page, as the update screen opens it: the store app, else
                    // the web page.
                    final String appPackageName = getPackageName().replace(".debug", "");
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
        );
        RxView.clicks(supportTV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Uses the same API 23 guard and the same number as the chat handler, but
                        // passes them to Utilities.makeCall instead.
                        Utilities.makeCall(new PhoneComponentsModel("EG", "+2", getString(R.string.support_phone)), this);
                    }
                }
        );
        RxView.clicks(youtubeImg).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Limiting the intent to the YouTube app package makes startActivity throw
                        // ActivityNotFoundException when that app is absent. The catch then sends
                        // the same URL with no package, so any app that handles it, such as a
                        // browser, can open it.
                        intent.setPackage("com.google.android.youtube");
                        intent.setData(Uri.parse(getString(R.string.youtube_url)));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getString(R.string.youtube_url)));
                        startActivity(intent);
                    }
                }
        );
    }

    private void initializeComponents() {
        shareTV = findViewById(R.id.share_app_tv);
        supportTV = findViewById(R.id.support_tv);
        rateTV = findViewById(R.id.rate_app_tv);
        facebookImg = findViewById(R.id.attach_img);
        whatsappImg = findViewById(R.id.whatsapp_img);
        youtubeImg = findViewById(R.id.youtube_img);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onStart() {
        super.onStart();


        // onStart runs each time the screen is shown again, so these three requests are made every
        // time. All three share request code 1, so a result handler could not tell them apart by
        // code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);


    }

    private void askForShowTopPermission() {
        // The && short-circuits, so Settings.canDrawOverlays, which exists only from API 23, is
        // never called on older devices. The result for request code 122 comes back through
        // onActivityResult.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            //If the draw over permission is not available open the settings screen
            //to grant the permission.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 122);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

        ConnectivityReceiver.isConnected();

    }


    private void ShareMyApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The link uses the full package name, including any ".debug" suffix, set between fixed
        // lines of text.
        String shareBody = "\n" + "انصحك باستخدام تطبيق كاشكول من خلال الرابط التالى " + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, " ");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // createChooser shows the app picker on every share, even when the user has set a default
        // app for ACTION_SEND.
        startActivity(Intent.createChooser(sendIntent, "اختر وسيله المشاركة"));
    }

}
