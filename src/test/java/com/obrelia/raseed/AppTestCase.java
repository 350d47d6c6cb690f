/*
 * Base class for Robolectric tests of the app. A static block points the app at StandIn before any
 * app class loads. @Before and @After reset shared state around each test, and protected helpers
 * seed data through the app's own Service and drive screens on the main looper. The seeding
 * helpers need signIn first, because they read the token field it sets. Architecture Components
 * background work goes through ArchTaskExecutor, so a test can run it at once or hold it. The main
 * looper advances only when a helper idles it, which is why the UI helpers idle after every
 * action.
 */
package com.obrelia.raseed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.CustomerPaid;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.PurchaseFileModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.PurchaseProductModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillProductModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.Entities.SupplierPaid;
import com.obrelia.raseed.model.Entities.UploadFileBase64Model;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.standin.StandIn;
import com.squareup.picasso.PicassoProvider;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app against the backend stand-in on localhost: the stand-in starts once on a free port, the app's
 * setting (raseed.baseUrl, read by Utilities.BASE_URL) is pointed at it, and every test starts from an empty
 * backend and empty preferences. Below: seeding the backend through {@link #service} as the signed-in user, then
 * the UI helpers (waiting, views, lists, dialogs, started screens, exported files).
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

    /**
     * The phone and password that signIn registers with StandIn.
     */
    protected static final String PHONE = "01011112222";
    protected static final String PASSWORD = "secret1";
    /**
     * Set by signIn and read by every seeding helper, so signIn must be called before any of them.
     */
    protected ApiLoginResponse token;
    /**
     * Fetched anew for each test in resetBackendAndPreferences, after the base URL property has
     * been set.
     */
    protected Service service;

    @Before
    public void resetBackendAndPreferences() {
        // Makes disk-IO work run at once on the calling thread, so a test starts without any
        // held-work list from before.
        runBackgroundWork(Runnable::run);
        // Android starts the manifest's providers with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Empties StandIn's data so every test starts from a blank backend.
        StandIn.reset();
        // These static lists in Utilities live as long as the loaded classes, not the test.
        // Clearing them stops one test's customers, suppliers or products from showing up in the
        // next.
        Utilities.Customers = null;
        Utilities.Suppliers = null;
        Utilities.Products = null;
        service = Service.Fetcher.getInstance();
    }

    @After
    public void resetArchExecutor() {
        // A null delegate makes ArchTaskExecutor fall back to its default executors for whatever
        // runs after this test.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /** A registered user, logged in as the login screen leaves it: token and user stored. */
    protected ApiLoginResponse signIn() throws Exception {
        // Registers the user directly with StandIn and gets its login reply, then stores what the
        // login screen would store: the token, and the user fetched with it.
        token = StandIn.addUser(PHONE, PASSWORD, "تاجر");
        MySharedPreference prefs = new MySharedPreference(RuntimeEnvironment.getApplication());
        prefs.saveToken(token);
        // execute runs the call synchronously on the test thread, so the user is stored before
        // signIn returns.
        UserModel user = service.getCurrentUser(token.getFullToken()).execute().body();
        prefs.saveUser(user);
        return token;
    }

    // ---- seeding through the service, as the user signIn() made ----

    /** Saves a customer with its opening balance. */
    protected CustomerModel customer(String name, String phone, double openBalance) throws Exception {
        CustomerModel m = new CustomerModel();
        m.setName(name);
        m.setPhone(phone);
        m.setOpenBalance(openBalance);
        // execute is synchronous, so the customer exists in StandIn before this returns. The
        // returned model is the one the reply body wraps.
        return service.saveCustomer(token.getFullToken(), m).execute().body().getBody();
    }

    /** Saves a supplier with its opening balance. */
    protected SupplierModel supplier(String name, String phone, double openBalance) throws Exception {
        SupplierModel m = new SupplierModel();
        m.setName(name);
        m.setPhone(phone);
        m.setOpenBalance(openBalance);
        return service.saveSupplier(token.getFullToken(), m).execute().body().getBody();
    }

    /** Saves a store product (code may be null), sold at 2 over its purchase price. */
    protected void product(String name, String code, double priceIn, double openQuantity, double limit) throws Exception {
        ProductModel p = new ProductModel(name, code);
        p.setPriceIn(priceIn);
        // The sale price is priceIn + 2; for example priceIn 10 gives a price of 12.
        p.setPrice(priceIn + 2);
        p.setOpenQuantity(openQuantity);
        p.setLimitQuantity(limit);
        // The reply is not read; callers look the product up by name or code.
        service.saveProduct(token.getFullToken(), p).execute();
    }

    /** Saves a sale bill of one line, qty of the product at price, with its next payment date (or null). */
    protected SaleBillModel bill(CustomerModel c, String product, double qty, double price, double paid, Date next)
            throws Exception {
        SaleBillProductModel line = new SaleBillProductModel();
        // The line refers to the product by name only, with a null code.
        line.setProduct(new ProductModel(product, null));
        line.setPrice(price);
        line.setQuantity(qty);
        SaleBillModel b = new SaleBillModel();
        b.setCustomer(c);
        // The total is qty × price, for example 3 at 5 gives 15. A paid amount below the total
        // leaves a rest on the bill.
        b.setTotal(qty * price);
        b.setPaid(paid);
        b.setNextPaidDate(next);
        List<SaleBillProductModel> lines = new ArrayList<>();
        lines.add(line);
        b.setSaleBillProducts(lines);
        return service.saveSaleBill(token.getFullToken(), b).execute().body().getBody();
    }

    /** A bill of one line (tea, qty 1 at total) for the customer; a rest gets yesterday as the next payment date. */
    protected SaleBillModel bill(CustomerModel c, double total, double paid) throws Exception {
        // 86400000 ms is one day, so a bill with a rest is already past its payment date. For
        // example bill(c, 100, 40) gets yesterday as its date, while bill(c, 100, 100) gets null.
        return bill(c, "شاي", 1, total, paid, total > paid ? new Date(System.currentTimeMillis() - 86400000L) : null);
    }

    /** Saves a purchase of one line, qty of the product at price, with a next payment date and a JPEG (base64) or nulls. */
    protected PurchaseModel purchase(SupplierModel s, String product, double qty, double price, double paid, Date next,
            String image) throws Exception {
        PurchaseProductModel line = new PurchaseProductModel();
        line.setProduct(new ProductModel(product, null));
        line.setQuantity(qty);
        line.setPrice(price);
        // The line total and the purchase total are both qty × price, for example 2 at 7.5 gives
        // 15.
        line.setTotal(qty * price);
        PurchaseModel m = new PurchaseModel();
        m.setSupplier(s);
        m.setTotal(qty * price);
        m.setPaid(paid);
        m.setNextPaidDate(next);
        m.setPurchaseProducts(List.of(line));
        // An image is attached, under the file name bill.jpg, only when one is given.
        if (image != null) m.setPurchaseFiles(List.of(new PurchaseFileModel(new UploadFileBase64Model(image, "bill.jpg"))));
        return service.savePurchase(token.getFullToken(), m).execute().body().getBody();
    }

    /** A purchase of one line, qty of the product at price, with no next payment date and no image. */
    protected PurchaseModel purchase(SupplierModel s, String product, double qty, double price, double paid) throws Exception {
        return purchase(s, product, qty, price, paid, null, null);
    }

    /** Collects paid from the customer, noted "دفعة"; returns the account entry it made. */
    protected CustomerAccountModel pay(CustomerModel c, double paid) throws Exception {
        CustomerPaid p = new CustomerPaid();
        p.setCustomer(c);
        p.setPaid(paid);
        p.setNote("دفعة");
        // Returns the account entry carried in the reply body.
        return service.payBill(token.getFullToken(), p).execute().body().getCustomerAccountModel();
    }

    /** Pays the supplier, against a purchase (or null), dated a second ahead so it comes after what was saved before. */
    protected void pay(SupplierModel s, PurchaseModel bill, double amount, String note) throws Exception {
        SupplierPaid p = new SupplierPaid();
        p.setSupplier(s);
        p.setPurchaseModel(bill);
        p.setPaid(amount);
        p.setNote(note);
        p.setDate(new Date(System.currentTimeMillis() + 1000));
        service.payPurchase(token.getFullToken(), p).execute();
    }

    // ---- UI: waiting ----

    /** From now on the app's background work waits in the returned list until the test runs it. */
    public static List<Runnable> holdBackgroundWork() {
        // Each runnable stays in the returned list until the test calls run on it. Whatever that
        // work posts to the main thread still waits for the main looper to be idled.
        List<Runnable> held = new ArrayList<>();
        runBackgroundWork(held::add);
        return held;
    }

    /** The app's background work goes to diskIO; what it posts to the main thread runs on the main looper. */
    private static void runBackgroundWork(Consumer<Runnable> diskIO) {
        Handler main = new Handler(Looper.getMainLooper());
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            // Every executeOnDiskIO goes to the chosen consumer: Runnable::run runs the work at
            // once on the calling thread, while held::add only queues it.
            @Override public void executeOnDiskIO(Runnable r) { diskIO.accept(r); }
            // Posts rather than runs, so results reach observers only when the test idles the main
            // looper.
            @Override public void postToMainThread(Runnable r) { main.post(r); }
            // Checked against the main looper's own thread on every call.
            @Override public boolean isMainThread() { return Looper.getMainLooper().isCurrentThread(); }
        });
    }

    /** Runs the main looper until the condition holds (replies come from the stand-in's threads). */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        // At most 500 rounds of idle plus a 10 ms sleep, about five seconds, before the test fails
        // with the given description.
        for (int i = 0; i < 500; i++) {
            // Each round first runs whatever reply callbacks were posted since the last one, then
            // checks the condition.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets queued replies arrive and be handled. */
    protected static void settle() {
        // 30 rounds of idle plus a 10 ms sleep, about 0.3 seconds. Unlike idleUntil, it never
        // fails.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle so that anything posted during the last sleep also runs.
        shadowOf(getMainLooper()).idle();
    }

    /** Waits over a second: a second tap on one view within a second is dropped. */
    protected static void sleep() throws InterruptedException {
        // 1100 ms, which is 100 ms past the one-second window.
        Thread.sleep(1100);
    }

    // ---- UI: views ----

    protected static String text(Activity activity, int id) {
        // The id must name a TextView or a subclass such as EditText or Button; the text comes
        // back as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the text into the field, as setText, and lets the screen react. */
    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        // Idling lets whatever the text change posted, and any replies already queued, run before
        // the next step.
        shadowOf(getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick calls the listener directly, without a touch event; the idle after it runs
        // what the click posted.
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    // ---- UI: lists ----

    /** The laid-out row at position i. */
    protected static View row(RecyclerView list, int i) {
        // Measuring 1080 × 5000 pixels lays out every row of a short test list at once. Rows that
        // fall below that height get no view holder here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Each row's texts in the given views, joined by spaces. */
    protected static List<String> rows(RecyclerView list, int... ids) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            StringBuilder s = new StringBuilder();
            // row is called once per id, and each call lays the list out again. For example, two
            // ids whose texts are a and b give the string "a b".
            for (int id : ids) s.append(s.length() == 0 ? "" : " ").append(((TextView) row(list, i).findViewById(id)).getText());
            l.add(s.toString());
        }
        return l;
    }

    /** Scrolls the list down and back up through a window about two rows high, a little at a time, handing each
     *  row shown and its position to check, so that rows come back in views that showed other rows. */
    protected static void scrollThrough(RecyclerView list, BiConsumer<View, Integer> check) {
        // A window only 300 pixels high forces the list to recycle row views while it scrolls.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // Scrolling happens in the loop's update. There are 39 scrolls of 60 px down (2340 px,
        // stopping early at the end of a shorter list), then 41 up; the last one runs after the
        // final check. The first check sees the unscrolled top.
        for (int step = 0; step < 80; step++, list.scrollBy(0, step < 40 ? 60 : -60))
            for (int i = 0; i < list.getChildCount(); i++)
                check.accept(list.getChildAt(i), list.getChildAdapterPosition(list.getChildAt(i)));
    }

    /** Taps the view id of row i. */
    protected static void open(RecyclerView list, int i, int id) {
        row(list, i).findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Taps row i of the autocomplete popup showing now. */
    protected static void pick(Activity a, int i) {
        shadowOf(getMainLooper()).idle();
        // Uses the latest popup window Robolectric recorded and takes its content view to be the
        // suggestions RecyclerView.
        RecyclerView popup = (RecyclerView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        // Clicks the row's root view, not a view inside it.
        row(popup, i).performClick();
        shadowOf(getMainLooper()).idle();
    }

    // ---- UI: dialogs ----

    /** Answers yes to the confirmation the screen shows. */
    protected static void confirm() {
        // Idling first makes sure a dialog the screen posted is showing before it is looked up.
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Sorts the list through the screen's sort dialog: the field's and the direction's radio buttons, then sort. */
    protected static void sortBy(Activity a, int field, int direction) {
        click(a, R.id.sort_tv);
        // The latest dialog is the sort dialog, since click has already idled the looper.
        Dialog d = ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(field)).setChecked(true);
        ((RadioButton) d.findViewById(direction)).setChecked(true);
        d.findViewById(R.id.sort_btn).performClick();
        // settle rather than one idle, so replies coming from StandIn's threads have time to
        // arrive.
        settle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The storage permission refused, as the system reports it: an interrupted request (no results) and then a
     *  refusal; the screen shows its message and asks no more. */
    protected static void refuseStorage(Activity a, int requestCode) {
        // getLastRequestedPermission is null only if the activity never requested any permission.
        // The activity must therefore not have asked earlier in the test either.
        a.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        a.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        assertEquals("لم يتم منح الصلاحية لحفظ الملف", lastToast());
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    /** Touches a date field and picks the day in its date picker. */
    protected static void pickDate(View field, Date day) {
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN at (1, 1) is sent, with no ACTION_UP, so the field has to open its
        // picker on the down event alone.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        // Calendar.MONTH is zero-based, which is the month form DatePickerDialog.updateDate takes.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the chosen date to the dialog's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    // ---- UI: started screens and written files ----

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the next started intent off Robolectric's queue, so one start is
        // returned only once, and null is returned when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screen the activity started last, checked to be of the given class. */
    protected static Intent started(Activity a, Class<?> screen) {
        Intent next = nextStarted(a);
        // Compares full class names, so a screen with the same simple name in another package does
        // not match.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The simple class name of the screen the activity started last, or null. */
    protected static String opened(Activity a) {
        Intent next = nextStarted(a);
        // The regex drops everything up to the last dot, so ".view.activity.MainActivity" gives
        // "MainActivity".
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Checks that the app wrote the named PDF file to its files folder. */
    protected static void assertPdf(String name) throws Exception {
        // getExternalFilesDir(null) is the app's own external files folder, where the exported
        // file is looked for.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        assertTrue(name, file.exists());
        try (FileInputStream in = new FileInputStream(file)) {
            // Only the first four bytes are checked, since every PDF begins with %PDF; a file
            // shorter than four bytes fails the comparison.
            assertEquals("%PDF", new String(in.readNBytes(4), StandardCharsets.US_ASCII));
        }
    }
}
