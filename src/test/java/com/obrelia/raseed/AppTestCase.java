package com.obrelia.raseed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import org.robolectric.RuntimeEnvironment;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.standin.StandIn;
import com.squareup.picasso.PicassoProvider;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app against the backend stand-in on localhost: the stand-in starts once on a free port, the app's
 * setting (raseed.baseUrl, read by Utilities.BASE_URL) is pointed at it, and every test starts from an empty
 * backend and empty preferences.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static {
        // Retrofit calls back on Android's main looper only when it sees Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
        // Each Robolectric sandbox has its own stand-in and reads the setting when its app classes first load,
        // so every Robolectric test class extends this one.
        System.setProperty("raseed.baseUrl", StandIn.start());
    }

    protected static final String PHONE = "01011112222";
    protected static final String PASSWORD = "secret1";
    protected ApiLoginResponse token;
    protected Service service;

    @Before
    public void resetBackendAndPreferences() {
        Handler main = new Handler(Looper.getMainLooper());
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable r) { r.run(); }
            @Override public void postToMainThread(Runnable r) { main.post(r); }
            @Override public boolean isMainThread() { return Looper.getMainLooper().isCurrentThread(); }
        });
        // Android starts the manifest's providers with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        StandIn.reset();
        Utilities.Customers = null;
        Utilities.Suppliers = null;
        Utilities.Products = null;
        service = Service.Fetcher.getInstance();
    }

    @After
    public void resetArchExecutor() {
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /** A registered user, logged in as the login screen leaves it: token and user stored. */
    protected ApiLoginResponse signIn() throws Exception {
        token = StandIn.addUser(PHONE, PASSWORD, "تاجر");
        MySharedPreference prefs = new MySharedPreference(RuntimeEnvironment.getApplication());
        prefs.saveToken(token);
        UserModel user = service.getCurrentUser(token.getFullToken()).execute().body();
        prefs.saveUser(user);
        return token;
    }

    /** Runs the main looper until the condition holds (replies come from the stand-in's threads). */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets queued replies arrive and be handled. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
