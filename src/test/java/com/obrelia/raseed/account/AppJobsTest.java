/*
 * Exercises the signed-in screens and app-wide parts through Robolectric: profile, log out,
 * Firebase push, the notification poll, the update screen, drawer and About links, and the image
 * viewer. Most tests first call the inherited signIn, then build each next activity from the
 * intent the previous one started, so extras pass along as in the app. Backend state is checked
 * directly through service with token.getFullToken(). The update test switches StandIn's answers
 * through JVM-wide system properties and clears them in finally. Image tests upload PNGs made with
 * ImageIO as base64 through saveProduct, then open the returned path joined to
 * Utilities.BASE_URL_Image.
 */
package com.obrelia.raseed.account;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.obrelia.raseed.AppTestCase;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.UploadFileBase64Model;
import com.obrelia.raseed.model.FCM.MyFirebaseMessagingService;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.MyNotificationPublisher;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.standin.StandIn;
import com.obrelia.raseed.view.activity.AboutActivity;
import com.obrelia.raseed.view.activity.AccountActivity;
import com.obrelia.raseed.view.activity.ImageViewActivity;
import com.obrelia.raseed.view.activity.MainActivity;
import com.obrelia.raseed.view.activity.PhoneAuthActivity;
import com.obrelia.raseed.view.activity.ProfileActivity;
import com.obrelia.raseed.view.activity.SplashActivity;
import com.obrelia.raseed.view.activity.UpdateActivity;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Date;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The signed-in jobs and the app-wide ones: profile, log out, notifications, update, drawer links, image. */
public class AppJobsTest extends AppTestCase {

    @Test
    public void profileShowsRenamesAndChangesPassword() throws Exception {
        signIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.profile_tv);
        // Building ProfileActivity from the intent MainActivity actually started carries over
        // whatever extras that intent holds.
        AppCompatActivity p = Robolectric.buildActivity(ProfileActivity.class, started(main, ProfileActivity.class)).setup().get();
        assertEquals("تاجر", text(p, R.id.profile_username));
        assertEquals(PHONE, text(p, R.id.profile_phone_tv));
        // The user was created during this test, so the creation date shown is today in
        // getDateWithNewFormat.
        assertEquals(Utilities.getDateWithNewFormat(new Date()), text(p, R.id.profile_create_date_tv));

        type(p, R.id.name_reg_et, "محل النور");
        click(p, R.id.updateProfileButton);
        // The header changes only after the backend answers; the backend is then queried to
        // confirm the rename was stored.
        idleUntil("the new name", () -> text(p, R.id.profile_username).equals("محل النور"));
        assertEquals("محل النور", service.getCurrentUser(token.getFullToken()).execute().body().getName());

        click(p, R.id.changePasswordButton);
        type(p, R.id.old_password_et, "wrong1");
        type(p, R.id.password_et, "newpass9");
        type(p, R.id.confirm_pass_et, "newpass9");
        click(p, R.id.change_password_save_btn);
        // A wrong current password must produce this toast and leave the stored password
        // unchanged.
        idleUntil("the wrong-password message", () -> "كلمة المرور الحالية غير صحيحة".equals(lastToast()));
        type(p, R.id.old_password_et, PASSWORD);
        sleep();
        click(p, R.id.change_password_save_btn);
        // The profile header being found again marks the password form as closed after a
        // successful change.
        idleUntil("the profile again", () -> p.findViewById(R.id.profile_username) != null);
        assertEquals(200, service.login(PHONE, "newpass9").execute().code());

        // A change sent and left before its answer (the stand-in answers once it is free): the late answer finds
        // its screen gone and is not shown.
        click(p, R.id.changePasswordButton);
        type(p, R.id.old_password_et, "newpass9");
        type(p, R.id.password_et, "newpass8");
        type(p, R.id.confirm_pass_et, "newpass8");
        // The save is held behind the StandIn.class lock until back has been handled, so its
        // answer arrives only after the password screen is gone.
        synchronized (StandIn.class) {
            click(p, R.id.change_password_save_btn);
            p.onBackPressed();
            shadowOf(getMainLooper()).idle();
        }
        // settle() lets the held answer arrive after the lock is released; the profile must still
        // be there, and the change still applies on the backend.
        settle();
        assertNotNull(p.findViewById(R.id.profile_username));
        assertEquals(200, service.login(PHONE, "newpass8").execute().code());

        p.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(p.isFinishing());
    }

    @Test
    public void logOutForgetsTokenAndUserAndOpensAccountScreen() throws Exception {
        signIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Log out must clear both token and user synchronously, start AccountActivity and finish
        // the dashboard.
        click(main, R.id.logout_tv);
        MySharedPreference prefs = new MySharedPreference(main);
        assertNull(prefs.getToken());
        assertNull(prefs.getUser());
        started(main, AccountActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushMessageShowsNotificationThatOpensTheApp() {
        // RemoteMessage reads the "gcm.notification.*" keys as its notification title and body;
        // notification_id travels as plain data.
        Bundle message = new Bundle();
        message.putString("from", "raseed");
        message.putString("gcm.notification.title", "تذكير");
        message.putString("gcm.notification.body", "فاتورة مستحقة اليوم");
        message.putString(MyFirebaseMessagingService.notification_id, "7");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));

        Notification shown = shadowOf(notifications()).getNotification(0);
        assertEquals("تذكير", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("فاتورة مستحقة اليوم", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens SplashActivity and carries the message's notification_id
        // along.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7", open.getStringExtra(MyFirebaseMessagingService.notification_id));
    }

    @Test
    public void pollShowsUnreadNotificationsAndSetsNextAlarm() throws Exception {
        signIn();
        StandIn.notifyUser(PHONE, "دفعة", "تم تحصيل 100");
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast to MyNotificationPublisher starts one poll of the signed-in user's unread
        // notifications.
        app.sendBroadcast(new Intent(app, MyNotificationPublisher.class));
        // Polled notifications are looked up under id 1.
        idleUntil("the polled notification", () -> shadowOf(notifications()).getNotification(1) != null);
        Notification shown = shadowOf(notifications()).getNotification(1);
        assertEquals("دفعة", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // A poll must schedule the next one through AlarmManager.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // After a log out the next poll no longer fetches that user's notifications.
        Utilities.LogOut(Robolectric.buildActivity(Activity.class).setup().get());
        StandIn.notifyUser(PHONE, "دفعة", "تم تحصيل 200");
        // Clearing first means a notification under id 1 can only come from the poll after log
        // out.
        notifications().cancelAll();
        app.sendBroadcast(new Intent(app, MyNotificationPublisher.class));
        settle();
        // Without a stored token, the second poll must not show the message queued after log out.
        assertNull(shadowOf(notifications()).getNotification(1));
    }

    @Test
    public void newerBackendVersionOpensUpdateWhoseButtonsOpenStoreOrGoOn() {
        // The property makes the backend report app version 2, which the splash must treat as
        // newer.
        System.setProperty("raseed.standin.appVersion", "2");
        try {
            Intent next = splashTarget();
            assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
            Activity update = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
            click(update, R.id.update_btn);
            assertEquals("market://details?id=com.obrelia.raseed", nextStarted(update).getDataString());
            click(update, R.id.later_btn);
            // Later skips the update and continues to AccountActivity, since no one is signed in.
            started(update, AccountActivity.class);

            // A mandatory update must hide the later button, leaving the store as the only way on.
            System.setProperty("raseed.standin.mustUpdate", "true");
            update = Robolectric.buildActivity(UpdateActivity.class, splashTarget()).setup().get();
            assertEquals(View.GONE, update.findViewById(R.id.later_btn).getVisibility());
        } finally {
            System.clearProperty("raseed.standin.appVersion");
            System.clearProperty("raseed.standin.mustUpdate");
        }
    }

    @Test
    public void drawerAndAboutSendTheirIntents() throws Exception {
        signIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Support dials the support_phone resource prefixed with "+2" in a tel: URI, both from the
        // drawer and from About.
        String call = "tel:+2" + main.getString(R.string.support_phone);
        click(main, R.id.share_app_tv);
        Intent share = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share opens a chooser whose EXTRA_INTENT is the actual ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(main, R.id.tutrial_tv);
        assertEquals(main.getString(R.string.youtube_url), nextStarted(main).getDataString());
        click(main, R.id.support_tv);
        assertEquals(call, nextStarted(main).getDataString());

        click(main, R.id.about_tv);
        Activity about = Robolectric.buildActivity(AboutActivity.class, started(main, AboutActivity.class)).setup().get();
        click(about, R.id.share_app_tv);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(about).getAction());
        click(about, R.id.support_tv);
        assertEquals(call, nextStarted(about).getDataString());
        click(about, R.id.rate_app_tv);
        assertEquals("market://details?id=com.obrelia.raseed", nextStarted(about).getDataString());
    }

    @Test
    public void imageViewShowsAnImageServedByTheBackend() throws Exception {
        signIn();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 30x20 PNG is enough to check that the image arrives at its own size.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        ProductModel product = new ProductModel();
        product.setName("منتج بصورة");
        product.setUploadFileBase64(new UploadFileBase64Model(Base64.getEncoder().encodeToString(png.toByteArray()), "bill.png"));
        // saveProduct answers with the stored image's path, which the viewer gets joined to
        // BASE_URL_Image.
        String image = service.saveProduct(token.getFullToken(), product).execute().body().getBody().getImageUrl();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
                .putExtra("imageUrl", Utilities.BASE_URL_Image + image);
        Activity view = Robolectric.buildActivity(ImageViewActivity.class, open).setup().get();
        // The image loads asynchronously, so the test waits for the drawable to appear.
        idleUntil("the image", () -> ((ImageView) view.findViewById(R.id.image_view)).getDrawable() != null);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) view.findViewById(R.id.image_view)).getDrawable();
        assertEquals(30, shown.getBitmap().getWidth());
        assertEquals(20, shown.getBitmap().getHeight());
    }

    @Test
    public void imageViewCropsTallImagesKeepsWideLowOnesAndShowsNothingForWhatIsNoImage() throws Exception {
        signIn();
        // A 30x5000 image comes back 30x3379: tall images are cut to that height, while a wide,
        // low 5000x20 one is kept whole.
        assertEquals("30x3379", shown(png(30, 5000)));
        assertEquals("5000x20", shown(png(5000, 20)));
        // With invalid data disallowed, Robolectric's BitmapFactory yields no bitmap for non-image
        // bytes.
        ShadowBitmapFactory.setAllowInvalidImageData(false);  // as a device decodes: no image, no bitmap
        // HTML served in place of an image must leave the view empty rather than fail.
        assertEquals("none", shown("<html>error</html>".getBytes()));
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /** Opens the image view on the content served by the backend: the shown bitmap's size, or none. */
    private String shown(byte[] content) throws Exception {
        ProductModel product = new ProductModel();
        product.setName("منتج");
        product.setUploadFileBase64(new UploadFileBase64Model(Base64.getEncoder().encodeToString(content), "bill.png"));
        String image = service.saveProduct(token.getFullToken(), product).execute().body().getBody().getImageUrl();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
                .putExtra("imageUrl", Utilities.BASE_URL_Image + image);
        ImageView view = Robolectric.buildActivity(ImageViewActivity.class, open).setup().get().findViewById(R.id.image_view);
        // It settles twice before reading the drawable, so a load that needs more than one round
        // can finish; whatever is set by then is reported.
        settle();
        settle();
        BitmapDrawable shown = (BitmapDrawable) view.getDrawable();
        // "none" tells an empty view apart from any size, so the callers can compare plain
        // strings.
        return shown == null ? "none" : shown.getBitmap().getWidth() + "x" + shown.getBitmap().getHeight();
    }

    @Test
    public void phoneAuthScreenThatNothingOpensStillOpens() {
        // With no extras in its intent, the screen must still open and not finish itself.
        Activity screen = Robolectric.buildActivity(PhoneAuthActivity.class).setup().get();
        assertFalse(screen.isFinishing());
    }

    /** Where the launcher goes once the backend's version has been checked. */
    private static Intent splashTarget() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The launcher decides only after the backend's version answer, so the test waits for
        // whatever activity it starts next.
        idleUntil("the launcher to go on", () -> (next[0] = nextStarted(splash)) != null);
        return next[0];
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
