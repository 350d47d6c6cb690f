/*
 * Drives AccountActivity through Robolectric against the StandIn backend. Each test seeds users
 * with StandIn.addUser, builds the activity, and types into fields and clicks buttons with the
 * inherited helpers. It then idles the main looper with idleUntil until the expected layout,
 * toast, dialog or started intent appears. lookUp submits a phone and waits for whichever layout
 * the answer picks, and signUpNewPhone builds on it. smsCode reads codes from ShadowLog entries
 * under one tag, counted from one across every phone in the test, so callers must pass the running
 * count of all sends so far.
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
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obrelia.raseed.AppTestCase;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.PhoneComponentsModel;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.standin.StandIn;
import com.obrelia.raseed.view.activity.AccountActivity;
import com.obrelia.raseed.view.activity.MainActivity;
import com.obrelia.raseed.view.activity.SplashActivity;
import com.obrelia.raseed.view.fragment.Account.RegistrationFragment;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The login screen's jobs: phone look-up, log in, register with the SMS code, reset a password, leave. */
public class AccountJobsTest extends AppTestCase {

    /**
     * Never seeded with StandIn.addUser, so its look-up leads to registration. Its codes are
     * logged as "+20" followed by the number without its leading zero: 01099998888 gives
     * +201099998888.
     */
    private static final String NEW_PHONE = "01099998888";

    @Test
    public void phoneLookUpLeadsToPasswordOrRegistration() throws Exception {
        // A seeded user makes the look-up answer with the password layout rather than
        // registration.
        StandIn.addUser(PHONE, PASSWORD, "تاجر");
        Activity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        lookUp(a, PHONE);
        assertTrue(shown(a, R.id.password_layout));
        assertFalse(shown(a, R.id.resgistration_layout));

        sleep();
        // The same activity is reused with a second phone, so the layout must follow each answer
        // rather than stay on the first one.
        lookUp(a, NEW_PHONE);
        assertTrue(shown(a, R.id.resgistration_layout));
        assertFalse(shown(a, R.id.password_layout));
    }

    @Test
    public void logInStoresTokenAndUserAndOpensDashboard() throws Exception {
        StandIn.addUser(PHONE, PASSWORD, "تاجر");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();  // it keeps the messaging token
        // Login starts only once the launcher has handed over, so the token check at the end has a
        // messaging token to compare.
        idleUntil("the launcher to hand over", () -> nextStarted(splash) != null);
        Activity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        lookUp(a, PHONE);
        type(a, R.id.password_et, "wrong1");
        sleep();
        click(a, R.id.continue_btn);
        // The toast text is matched exactly, trailing space included; a wrong password must leave
        // no token in preferences.
        idleUntil("the wrong-password message", () -> "كلمة المرور او اسم المستخدم خاطئة ".equals(lastToast()));
        assertNull(prefs().getToken());

        type(a, R.id.password_et, PASSWORD);
        sleep();
        click(a, R.id.continue_btn);
        // A one-element array lets the lambda hand back the intent it found, since lambdas can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        idleUntil("the dashboard", () -> (next[0] = nextStarted(a)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(prefs().getToken());
        assertEquals("تاجر", prefs().getUser().getName());
        // The device record is awaited separately because it may arrive after the dashboard
        // starts; its Firebase token must equal the one FirebaseMessaging reports.
        idleUntil("the device record", () -> StandIn.device(PHONE) != null);
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), StandIn.device(PHONE).getFirebaseToken());
    }

    @Test
    public void registerWithSmsCodeThenDoneThenDashboard() throws Exception {
        Activity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        signUpNewPhone(a);
        // This is the first send logged in this test, so n is 1.
        String code = smsCode("+201099998888", 1);

        // Picks a code that cannot match the one sent: "111111" if the sent code is "000000",
        // otherwise "000000".
        type(a, R.id.pinEntryEditText, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.continue_btn);
        // The wait also requires msg_tv, so only a dialog with that message view satisfies it.
        idleUntil("the failure dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv) != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.code_verify_fail), ((TextView) failed.findViewById(R.id.msg_tv)).getText().toString());
        failed.findViewById(R.id.order_done_btn).performClick();

        // Advances the looper clock by 61 seconds before resend_tv is clicked; the resent code is
        // then expected as the second logged send.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(a, R.id.resend_tv);
        String resent = smsCode("+201099998888", 2);
        type(a, R.id.pinEntryEditText, "");
        type(a, R.id.pinEntryEditText, resent);
        sleep();
        click(a, R.id.continue_btn);
        idleUntil("the Done screen", () -> shown(a, R.id.lotie_layout));
        // The backend accepting the password typed in signUpNewPhone proves the account was
        // created with it.
        assertEquals(200, service.login(NEW_PHONE, "pass123").execute().code());
        assertEquals("محل جديد", prefs().getUser().getName());
        assertNotNull(prefs().getToken());

        // After three more seconds of looper time, the Done screen is expected to have started
        // MainActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        started(a, MainActivity.class);
    }

    @Test
    public void registrationFormThatNothingOpensStillOpensWithEachFieldItsOwn() {
        AppCompatActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The form is filled only from this UserModel, passed under AppParameters.mUser, because
        // no screen opens this fragment in the test.
        UserModel saved = new UserModel("tajer1", "pass123");
        saved.setName("محل جديد");
        saved.setEmail("shop@example.com");
        saved.setPhone(new PhoneComponentsModel("EG", "+20", NEW_PHONE));
        Bundle args = new Bundle();
        args.putSerializable(AppParameters.mUser, saved);
        RegistrationFragment form = new RegistrationFragment();
        form.setArguments(args);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        View v = form.getView();
        // All four fields are joined into one string, so a value landing in the wrong field shows
        // up in a single failure message.
        assertEquals("محل جديد tajer1 " + NEW_PHONE + " shop@example.com", field(v, R.id.name_reg_et) + " "
                + field(v, R.id.username_et) + " " + field(v, R.id.phone_et) + " " + field(v, R.id.email_reg_et));
        ((TextView) v.findViewById(R.id.email_reg_et)).setText("shop");
        // Register stays deactivated (isActivated, not isEnabled) while the email lacks a valid
        // form such as "shop".
        assertFalse(v.findViewById(R.id.reggister_btn).isActivated());
        ((TextView) v.findViewById(R.id.email_reg_et)).setText("shop@example.com");
        ((TextView) v.findViewById(R.id.username_et)).setText("tajer2");
        assertTrue(v.findViewById(R.id.reggister_btn).isActivated());
        v.findViewById(R.id.reggister_btn).performClick();
        shadowOf(getMainLooper()).idle();
        // Clicking register copies the form into the static Utilities.MTempUpUser: the edited
        // username plus the phone taken from the arguments.
        assertEquals("tajer2 " + NEW_PHONE, Utilities.MTempUpUser.getUserName() + " " + Utilities.MTempUpUser.getPhone().getNumber());
        v.findViewById(R.id.back_img).performClick();
        shadowOf(getMainLooper()).idle();
        // Back on the fragment raises the same leave-the-app dialog that leave() confirms.
        assertEquals("هل تريد الخروج من التطبيق ؟", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void forgottenPasswordIsResetThroughTheCodeScreen() throws Exception {
        StandIn.addUser(PHONE, PASSWORD, "تاجر");
        Activity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        lookUp(a, PHONE);
        click(a, R.id.forgetpass_tv);
        // PHONE's first code is send 1 in this test.
        type(a, R.id.pinEntryEditText, smsCode("+201011112222", 1));
        click(a, R.id.continue_btn);
        idleUntil("the new password screen", () -> a.findViewById(R.id.confirm_pass_et) != null);
        // A reset sent and left before its answer (the stand-in answers once it is free): the late answer finds
        // its screen gone and is not shown. Back goes to the code screen, which sends a new code that leads to
        // the new password screen again.
        type(a, R.id.password_et, "newpass9");
        type(a, R.id.confirm_pass_et, "newpass9");
        // The reset is sent while this thread holds StandIn.class. Back is pressed and the looper
        // idled before the lock is released, so the answer can only come after the new password
        // screen has gone.
        synchronized (StandIn.class) {
            click(a, R.id.continue_btn);
            a.onBackPressed();
            shadowOf(getMainLooper()).idle();
        }
        // The count goes on to 2 because smsCode counts every send logged in the test.
        type(a, R.id.pinEntryEditText, smsCode("+201011112222", 2));
        click(a, R.id.continue_btn);
        idleUntil("the new password screen again", () -> a.findViewById(R.id.confirm_pass_et) != null);
        type(a, R.id.password_et, "newpass9");
        type(a, R.id.confirm_pass_et, "newpass9");
        click(a, R.id.continue_btn);
        idleUntil("the login screen again", () -> a.findViewById(R.id.forgetpass_tv) != null);
        assertEquals("تم تغيير كلمة المرور بنجاح", lastToast());
        // The new password logs in and the old one is refused with 403, so the reset reached the
        // backend exactly once.
        assertEquals(200, service.login(PHONE, "newpass9").execute().code());
        assertEquals(403, service.login(PHONE, PASSWORD).execute().code());

        // Then a sign-up: back from Done opens the account screen, whose back returns to Done; the
        // screens left before answer back no more.
        signUpNewPhone(a);
        // This is the first code for NEW_PHONE but the third send overall, after PHONE's two reset
        // codes.
        type(a, R.id.pinEntryEditText, smsCode("+201099998888", 3));
        click(a, R.id.continue_btn);
        idleUntil("the Done screen", () -> shown(a, R.id.lotie_layout));
        // First back leaves Done for the account screen; the second back must bring Done back, not
        // a screen left earlier.
        a.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertFalse(shown(a, R.id.lotie_layout));
        a.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(a, R.id.lotie_layout));
    }

    @Test
    public void loginScreenTutorialAndSupportSendTheirIntents() {
        Activity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Tutorial opens an ACTION_VIEW on the youtube_url string resource, and support opens the
        // facebook_url resource.
        click(a, R.id.login_youtube_tutrial);
        Intent tutorial = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, tutorial.getAction());
        assertEquals(a.getString(R.string.youtube_url), tutorial.getDataString());
        click(a, R.id.support_tv);
        assertEquals(a.getString(R.string.facebook_url), nextStarted(a).getDataString());
    }

    @Test
    public void backOnLoginAndDashboardAsksBeforeLeavingTheApp() throws Exception {
        Activity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        leave(a);

        // After signing in, a fresh MainActivity must show the same leave dialog as the login
        // screen.
        signIn();
        leave(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Confirming with yes must start the home screen (ACTION_MAIN with CATEGORY_HOME) rather than
     * just finish the activity.
     */
    private static void leave(Activity a) {
        a.onBackPressed();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("هل تريد الخروج من التطبيق ؟", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        Intent home = nextStarted(a);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /** Looks up the new phone, fills the sign-up form and asks for the SMS code. */
    private void signUpNewPhone(Activity a) throws InterruptedException {
        lookUp(a, NEW_PHONE);
        type(a, R.id.name_reg_et, "محل جديد");
        type(a, R.id.password_reg_et, "pass123");
        type(a, R.id.confirm_password_et, "pass123");
        sleep();
        click(a, R.id.continue_btn);
    }

    private void lookUp(Activity a, String phone) {
        type(a, R.id.phone_et, phone);
        click(a, R.id.continue_btn);
        // Either layout ends the wait, because which one appears is exactly what the look-up
        // answers.
        idleUntil("the phone look-up", () -> shown(a, R.id.password_layout) || shown(a, R.id.resgistration_layout));
    }

    /** The code the sign-in stand-in logged for its n-th send to the phone. */
    private static String smsCode(String phone, int n) {
        String[] code = new String[1];
        idleUntil("SMS code " + n, () -> {
            List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("FirebaseAuthStandIn");
            // Fewer entries than n means the n-th send is not logged yet, so the wait goes on.
            if (sent.size() < n) return false;
            String msg = sent.get(n - 1).msg;
            // The entry must name the expected phone; the whole message is the failure text, so a
            // mismatch shows which phone it was sent to.
            assertTrue(msg, msg.startsWith("SMS code for " + phone + ": "));
            // The code is taken as the last six characters: "SMS code for +201099998888: 123456"
            // gives "123456".
            code[0] = msg.substring(msg.length() - 6);
            return true;
        });
        return code[0];
    }

    private static String field(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // isShown also checks ancestors, so a layout that exists but sits in a hidden parent
        // counts as not shown.
        return v != null && v.isShown();
    }

    private static MySharedPreference prefs() {
        // A new MySharedPreference is built on every call, so each read reflects what the activity
        // last stored.
        return new MySharedPreference(RuntimeEnvironment.getApplication());
    }
}
