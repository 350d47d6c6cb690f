package com.obrelia.raseed.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.obrelia.raseed.AppTestCase;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.standin.StandIn;
import com.obrelia.raseed.view.activity.*;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The dashboard, the customers list (search, sort, add, edit, delete), a customer's profile and one collection entry. */
public class DashboardAndCustomersTest extends AppTestCase {

    /**
     * Waits for the adapter to hold exactly rows items. Unlike the reports helper, it assumes the
     * adapter is already attached, because getAdapter() is not null-checked.
     */
    private static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView r = a.findViewById(id);
        idleUntil(rows + " rows", () -> r.getAdapter().getItemCount() == rows);
        // The 1000×3000 layout gives the list children, which getChildAt and names rely on.
        r.measure(0, 0);
        r.layout(0, 0, 1000, 3000);
        return r;
    }

    /**
     * Clicks a view taken from a list row rather than found by id, then settles so the started
     * screen or dialog is in place.
     */
    private static void tap(Activity a, View v) {
        v.performClick();
        settle();
    }

    @Test
    public void dashboardShowsTotalsLastFiveMovesAndOpensEachScreen() throws Exception {
        signIn();
        CustomerModel ali = customer("علي", "0100", 0), mona = customer("منى", "0101", 0);
        bill(ali, 100, 100);
        bill(mona, 250, 50);
        pay(mona, 30);
        pay(mona, 20);
        pay(ali, 10);
        SupplierModel s = new SupplierModel();
        s.setName("مورد");
        PurchaseModel p = new PurchaseModel();
        p.setSupplier(s);
        p.setTotal(70.0);
        p.setPaid(70.0);
        service.savePurchase(token.getFullToken(), p).execute();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView moves = list(main, R.id.last_transactions_recycler, 5);
        // Sales total 100 + 250 = 350. The 70 is the single purchase's total, and that card opens
        // the purchase report.
        assertEquals("350", text(main, R.id.total_tv));
        assertEquals("70", text(main, R.id.rest_tv));
        assertEquals("1", text(main, R.id.remender_count_textview));
        assertEquals(View.VISIBLE, main.findViewById(R.id.endbalance_data_layout).getVisibility());
        // Six money moves were booked, so only five show. Row 0 is the 70 purchase, a payment out,
        // shown with a trailing minus.
        assertEquals("70.0 -", ((TextView) moves.getChildAt(0).findViewById(R.id.main_cart_credit)).getText().toString());
        tap(main, moves.getChildAt(0).findViewById(R.id.card_end_balance_main_row_layout));
        assertEquals("ReportSafeAccountActivity", opened(main));

        // ids and screens pair by index, as do items and drawer below.
        int[] ids = {R.id.sales_textview, R.id.collect_textview, R.id.customers_textview, R.id.report_textview,
                R.id.totalSalesCard, R.id.totalRestCard, R.id.remender_textview, R.id.pay_textview,
                R.id.purchase_textview, R.id.store_textview, R.id.supplier_textview, R.id.profile_tv, R.id.about_tv};
        String[] screens = {"SaleBillAddActivity", "CollectActivity", "CustomersListActivity", "ReportsActionActivity",
                "ReportSaleBillActivity", "ReportPurchaseActivity", "AppointmentActivity", "PaySupplierActivity",
                "PurchaseAddActivity", "StoreListActivity", "SuppliersListActivity", "ProfileActivity", "AboutActivity"};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertEquals(screens[i], opened(main));
        }
        int[] items = {R.id.add_selling_tv, R.id.collect_tv, R.id.reports_tv};
        String[] drawer = {"SaleBillAddActivity", "CollectActivity", "ReportsActivity"};
        for (int i = 0; i < items.length; i++) {
            // Drawer entries are clicked through the activity's shadow menu rather than through
            // views.
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(drawer[i], opened(main));
        }
        // Both booked customers are held in Utilities.Customers once the dashboard has loaded.
        assertEquals(2, Utilities.Customers.size());
        // an empty reply to the last moves leaves the dashboard up
        StandIn.downOn = "safeAccount/last5";
        // A second dashboard is built with the last-moves request answered 204 (No Content).
        // Settling must finish with that empty reply.
        StandIn.down = 204;
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
    }

    /**
     * Lays the list out so children exist, then returns the shown names top to bottom. Rows beyond
     * the 3000-pixel height are not included.
     */
    private static List<String> names(RecyclerView r) {
        r.measure(0, 0);
        r.layout(0, 0, 1000, 3000);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++)
            l.add(((TextView) r.getChildAt(i).findViewById(R.id.customer_name_txt)).getText().toString());
        return l;
    }

    @Test
    public void customersListCountsSearchesAndSorts() throws Exception {
        signIn();
        customer("علي", "0100", 50);
        customer("منى", "0101", 200);
        customer("سامي", "0102", 10);
        Activity a = Robolectric.buildActivity(CustomersListActivity.class).setup().get();
        RecyclerView r = list(a, R.id.customerAccountsRecycler, 3);
        idleUntil("the totals", () -> text(a, R.id.total_count_tv).equals("3"));
        // The 260 is the sum of the opening balances 50 + 200 + 10.
        assertEquals("260", text(a, R.id.total_endbalance_tv));

        EditText key = a.findViewById(R.id.searchKeyEt);
        // The search matches part of a name, and "0102" then matches by phone.
        key.setText("من");
        idleUntil("one match", () -> r.getAdapter().getItemCount() == 1);
        assertEquals(List.of("منى"), names(r));
        key.setText("0102");
        idleUntil("the phone's match", () -> names(r).equals(List.of("سامي")));
        key.setText("");
        idleUntil("all again", () -> r.getAdapter().getItemCount() == 3);

        sortBy(a, R.id.endBalanceRadio, R.id.orderByDescRadio);
        // Descending by balance gives 200, 50, 10. Ascending by name follows Arabic letter order:
        // س, ع, م.
        assertEquals(List.of("منى", "علي", "سامي"), names(r));
        sleep();
        sortBy(a, R.id.nameRadio, R.id.orderByAscRadio);
        assertEquals(List.of("سامي", "علي", "منى"), names(r));
    }

    private static void fill(Activity a, String name, String phone) {
        ((EditText) a.findViewById(R.id.name_et)).setText(name);
        ((EditText) a.findViewById(R.id.phone_et)).setText(phone);
    }

    /**
     * A name that is not on screen gives index −1; getChildAt then returns null and the lookup
     * fails.
     */
    private static View row(RecyclerView r, String name, int id) {
        List<String> l = names(r);
        return r.getChildAt(l.indexOf(name)).findViewById(id);
    }

    @Test
    public void addEditAndDeleteACustomerFromTheList() throws Exception {
        signIn();
        customer("علي", "0100", 0);
        List<CustomerModel> saved = StandIn.shop(PHONE).customers;
        Activity a = Robolectric.buildActivity(CustomersListActivity.class).setup().get();
        RecyclerView r = list(a, R.id.customerAccountsRecycler, 1);

        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(a.findViewById(R.id.bottom_sheet_card));
        click(a, R.id.addNewCustomerBtn);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        fill(a, "منى", "0101");
        ((EditText) a.findViewById(R.id.balance_et)).setText("40");
        click(a, R.id.save_btn);
        list(a, R.id.customerAccountsRecycler, 2);
        // A successful save hides the sheet again and stores the 40 as the new customer's balance.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        assertEquals(40.0, saved.get(1).getEndBalance(), 0);
        assertEquals("2", text(a, R.id.total_count_tv));

        tap(a, row(r, "علي", R.id.edit_img));
        // Editing fills the form from the row, so the phone field shows 0100.
        assertEquals("0100", text(a, R.id.phone_et));
        fill(a, "علي حسن", "0100");
        sleep();
        click(a, R.id.save_btn);
        idleUntil("the new name", () -> names(r).contains("علي حسن"));
        // The edit renames the existing entry at index 0 rather than adding a new one.
        assertEquals("علي حسن", saved.get(0).getName());

        tap(a, row(r, "منى", R.id.delete_img));
        confirm();
        list(a, R.id.customerAccountsRecycler, 1);
        assertEquals("تم الحذف", lastToast());
        // Deleting removes the customer from the shop, leaving only علي.
        assertEquals(1, saved.size());
    }

    @Test
    public void customerFormRefusesAUsedPhoneAndAnEmptyNameAndAddsAfterACancelledEdit() throws Exception {
        signIn();
        customer("علي", "0100", 0);
        List<CustomerModel> saved = StandIn.shop(PHONE).customers;
        Activity a = Robolectric.buildActivity(CustomersListActivity.class).setup().get();
        RecyclerView r = list(a, R.id.customerAccountsRecycler, 1);

        click(a, R.id.addNewCustomerBtn);
        // 0100 already belongs to علي, so the save is refused with a toast.
        fill(a, "سامي", "0100");
        click(a, R.id.save_btn);
        idleUntil("the refusal", () -> "هذا الرقم مسجل بالفعل مع عميل اخر".equals(lastToast()));
        // A single space counts as an empty name: the required-field error is set and nothing is
        // saved.
        fill(a, " ", "0102");
        sleep();
        click(a, R.id.save_btn);
        settle();
        assertEquals(a.getString(R.string.required_field),
                ((TextInputLayout) a.findViewById(R.id.name_input)).getError().toString());
        assertEquals(1, saved.size());

        // After a cancelled edit, the next add must start with an empty form and create a new
        // customer, leaving علي unchanged.
        tap(a, row(r, "علي", R.id.edit_img));
        click(a, R.id.cancel_btn);
        sleep();
        click(a, R.id.addNewCustomerBtn);
        assertEquals("", text(a, R.id.name_et));
        fill(a, "كريم", "0103");
        click(a, R.id.save_btn);
        list(a, R.id.customerAccountsRecycler, 2);
        assertEquals("علي", saved.get(0).getName());
        assertEquals("كريم", saved.get(1).getName());
    }

    @Test
    public void customerProfileShowsTotalsAndHistoryAndOpensItsScreens() throws Exception {
        signIn();
        customer("علي", "0100", 20);
        CustomerModel mona = customer("منى", "0101", 0);
        bill(mona, 100, 40);
        pay(mona, 25);
        Activity customers = Robolectric.buildActivity(CustomersListActivity.class).setup().get();
        tap(customers, row(list(customers, R.id.customerAccountsRecycler, 2), "منى", R.id.customer_list_layout));
        // The profile is built from the intent the list's tap started, so it receives منى as the
        // app passes her.
        Activity a = Robolectric.buildActivity(CustomerProfileActivity.class, nextStarted(customers)).setup().get();

        RecyclerView r = list(a, R.id.customerAccountsRecycler, 2);
        // Bill 100 with 40 paid plus a 25 collection: total 100, collected 40 + 25 = 65, rest 35.
        idleUntil("the totals", () -> text(a, R.id.total_tv).equals("100"));
        assertEquals("منى", text(a, R.id.customer_name_txt));
        assertEquals("65", text(a, R.id.collected_tv));
        assertEquals("35", text(a, R.id.rest_tv));
        // The collection was booked last and is row 0. The bill row's status shows that bill's own
        // rest, 100 − 40 = 60.
        View pay = r.getChildAt(0), sale = r.getChildAt(1);
        assertEquals("عملية تحصيل", ((TextView) pay.findViewById(R.id.status)).getText().toString());
        assertEquals("25", ((TextView) pay.findViewById(R.id.amount)).getText().toString());
        assertEquals("60", ((TextView) sale.findViewById(R.id.status)).getText().toString());
        tap(a, pay.findViewById(R.id.customer_profile_row_layout));
        assertEquals("CustomerAccountViewActivity", opened(a));
        tap(a, sale.findViewById(R.id.customer_profile_row_layout));
        assertEquals("SaleBillViewActivity", opened(a));

        // Each button must start its screen with منى passed along.
        int[] ids = {R.id.open_report, R.id.customer_profile_collect_btn, R.id.customer_profile_sale_btn};
        String[] screens = {"ReportCustomerAccountActivity", "CollectActivity", "SaleBillAddActivity"};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            Intent next = nextStarted(a);
            assertTrue(next.getComponent().getClassName().endsWith(screens[i]));
            assertEquals("منى", ((CustomerModel) next.getSerializableExtra(AppParameters.mSelectedCustomer)).getName());
        }
    }

    @Test
    public void collectionEntryIsShownWrittenAsPdfAndDeleted() throws Exception {
        signIn();
        // 25 is collected from a customer whose opening balance is 100. Deleting the entry must
        // bring her balance back to 100.
        CustomerAccountModel entry = pay(customer("منى", "0101", 100), 25);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerAccountViewActivity.class)
                .putExtra(AppParameters.currentCustomerAccount, entry);
        Activity a = Robolectric.buildActivity(CustomerAccountViewActivity.class, intent).setup().get();
        assertEquals("منى", text(a, R.id.customer_name_tv));
        assertEquals("0101", text(a, R.id.customer_phone_tv));
        assertEquals("25", text(a, R.id.collected_tv));
        assertEquals("دفعة", text(a, R.id.note_tv));

        refuseStorage(a, 100);
        click(a, R.id.downloadBill_process_btn);
        // The PDF's file name is built from the entry's id.
        File pdf = new File(a.getExternalFilesDir(null), "customerInvoice-" + entry.getId() + ".pdf");
        idleUntil("the PDF", pdf::exists);
        assertPdf(pdf.getName());

        click(a, R.id.delete_process_btn);
        confirm();
        // Once confirmed, deletion closes the screen.
        idleUntil("the screen to close", a::isFinishing);
        assertTrue(StandIn.shop(PHONE).customerAccounts.isEmpty());
        assertEquals(100.0, StandIn.shop(PHONE).customers.get(0).getEndBalance(), 0);
    }

    @Test
    public void oldDashboardAndReminderOpenWithTheirData() throws Exception {
        signIn();
        CustomerModel mona = customer("منى", "0101", 0);
        bill(mona, 250, 50);
        bill(customer("علي", "0100", 0), 100, 100);
        pay(mona, 30);

        Activity old = Robolectric.buildActivity(MainActivityOld.class).setup().get();
        RecyclerView balances = list(old, R.id.endbalance_recycler, 1);
        // Sales 250 + 100 = 350, left unpaid at sale 250 − 50 = 200, paid at sale 50 + 100 = 150.
        // The later 30 collection is in neither figure.
        assertEquals("350", text(old, R.id.total_tv));
        assertEquals("200", text(old, R.id.rest_tv));
        assertEquals("150", text(old, R.id.collected_tv));
        // Only منى's bill left a balance, so the count is 1.
        assertEquals("1", text(old, R.id.todayRestSaleBills));
        assertEquals("منى", ((TextView) balances.getChildAt(0).findViewById(R.id.main_cart_customer_name)).getText().toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReminderActivity.class)
                .putExtra(AppParameters.mSelectedCustomer, mona);
        Activity reminder = Robolectric.buildActivity(ReminderActivity.class, intent).setup().get();
        // Her bill and her collection make the reminder's 2 rows. Rest is 250 − 50 − 30 = 170 and
        // collected is 50 + 30 = 80.
        list(reminder, R.id.customerAccountsRecycler, 2);
        idleUntil("the totals", () -> text(reminder, R.id.rest_tv).equals("170"));
        assertEquals("منى", text(reminder, R.id.customer_name_txt));
        assertEquals("250", text(reminder, R.id.total_tv));
        assertEquals("80", text(reminder, R.id.collected_tv));
    }
}
