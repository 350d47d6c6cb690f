package com.obrelia.raseed.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.obrelia.raseed.AppTestCase;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.ProductReportModel;
import com.obrelia.raseed.model.Entities.ReturnSalesBill;
import com.obrelia.raseed.model.Entities.ReturnSalesBillProduct;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.standin.Shop;
import com.obrelia.raseed.standin.StandIn;
import com.obrelia.raseed.view.activity.*;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reports hub and each report screen, run against the stand-in with two or more items: rows, modes,
 * filters, totals, what a row opens, and the exported PDF.
 */
public class ReportsTest extends AppTestCase {

    /** Moves everything in the stand-in's books 40 days back (out of the current month). */
    static void ageAll() {
        // The shop is looked up under PHONE and its entities are shifted in place. Call this after
        // booking the data meant to be old and before booking the current month's, because only
        // what already exists moves.
        Shop s = StandIn.shop(PHONE);
        // The L suffix keeps the product in long arithmetic: 40 × 86,400,000 = 3,456,000,000 ms,
        // which is past the int range and would overflow without it.
        long d = 40 * 86400000L;
        s.bills.forEach(b -> b.setCreationDate(new Date(b.getCreationDate().getTime() - d)));
        s.purchases.forEach(b -> b.setCreationDate(new Date(b.getCreationDate().getTime() - d)));
        s.customerAccounts.forEach(b -> b.setCreationDate(new Date(b.getCreationDate().getTime() - d)));
        // Supplier account entries carry their date through setDate rather than setCreationDate,
        // so they are shifted through that accessor.
        s.supplierAccounts.forEach(b -> b.setDate(new Date(b.getDate().getTime() - d)));
        s.safe.forEach(b -> b.setCreationDate(new Date(b.getCreationDate().getTime() - d)));
    }

    /**
     * Waits until the report list holds exactly the given number of rows. It then forces a measure
     * and a 1000×3000 layout so that view holders are bound for row and cell, and returns the list
     * for those lookups.
     */
    static RecyclerView rows(Activity a, int rows) {
        RecyclerView r = a.findViewById(R.id.reports_recycler);
        // The adapter may still be unattached right after setup, so it is null-checked before its
        // count is read.
        idleUntil(rows + " rows", () -> r.getAdapter() != null && r.getAdapter().getItemCount() == rows);
        settle();
        // Robolectric gives a RecyclerView no children until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null without this pass.
        r.measure(0, 0);
        r.layout(0, 0, 1000, 3000);
        return r;
    }

    static View row(RecyclerView r, int position, int id) {
        // Only positions bound by the last layout have a holder. Any other position yields null
        // here and fails with a NullPointerException.
        return r.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String cell(RecyclerView r, int position, int id) {
        return ((TextView) row(r, position, id)).getText().toString();
    }

    static void visible(Activity a) {
        // This is the state a non-empty result must leave: the table shown and the no-data layout
        // gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.data_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.nodata_layout).getVisibility());
    }

    /** Types a search that matches nothing: the no-data view shows, not the table. */
    static void noMatch(Activity a, String search) {
        ((EditText) a.findViewById(R.id.customer_name_et)).setText(search);
        // The search runs after the text change, so both layouts are read only after settle.
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.data_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_layout).getVisibility());
    }

    /** Draws the list as the screen first does: a full page of rows (20) has fallen in within about a second. */
    static void rowsShowQuickly(RecyclerView r) {
        // The screen's row animations are read right after one draw. The check relies on the first
        // two rows each having one.
        r.draw(new Canvas(Bitmap.createBitmap(1000, 3000, Bitmap.Config.ARGB_8888)));
        Animation first = r.getChildAt(0).getAnimation(), second = r.getChildAt(1).getAnimation();
        // The gap between the first two rows' start offsets is taken as the stagger applied to
        // every following row.
        long step = second.getStartOffset() - first.getStartOffset();
        // Row 20 starts 19 steps after row 1 and must also finish by 1000 ms. Rows 40 ms apart
        // with a 300 ms animation give 19 × 40 + 300 = 1060 and fail; rows 30 ms apart give 870
        // and pass. The first row's own offset is not counted.
        assertTrue("rows " + step + " ms apart", step * 19 + second.getDuration() <= 1000);
    }

    /** Picks the autocomplete's first match for text typed into the field. */
    static void pick(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
        // Settling first lets the suggestions appear before index 0 is picked. Settling again lets
        // the screen reload for the chosen name.
        settle();
        pick(a, 0);
        settle();
    }

    /** Clicks the export button and checks the PDF file written, whose name starts with prefix. */
    static void export(Activity a, String prefix) throws Exception {
        click(a, R.id.download_report_btn);
        // A one-slot array lets the polling lambda hand back the file it found, since a lambda can
        // capture only effectively final locals.
        File[] found = new File[1];
        File dir = a.getExternalFilesDir(null);
        idleUntil("the export", () -> {
            // Colons in the title are matched as underscores. For example, "تقرير المبيعات: -" is
            // looked for as a file starting "تقرير المبيعات_ -" and ending ".pdf".
            File[] fs = dir.listFiles((d, n) -> n.startsWith(prefix.replace(':', '_')) && n.endsWith(".pdf"));
            // The wait ends only on a non-empty file, not just an existing one, so a file that has
            // not yet been written to is not read.
            return fs != null && fs.length > 0 && (found[0] = fs[0]).length() > 0;
        });
        // ISO-8859-1 maps each byte to one char, so this checks that the file begins with the %PDF
        // signature bytes.
        assertTrue(new String(Files.readAllBytes(found[0].toPath()), "ISO-8859-1").startsWith("%PDF"));
        // Deleting the file means a later export in the same test can only match the newly written
        // file.
        found[0].delete();
    }

    @Test
    public void hubShowsBalancesAndOpensEachReport() throws Exception {
        // Expected balances: customers owe 100 − 40 − 10 = 50. The safe holds 40 + 10 − 20 = 30.
        // Suppliers are owed 5 × 10 − 20 = 30. Stock is worth 5 × 10 = 50.
        signIn();
        CustomerModel ali = customer("علي", "0100", 0);
        bill(ali, 100, 40);
        pay(ali, 10);
        purchase(supplier("مورد", "0200", 0), "سكر", 5, 10, 20);
        ReportsActionActivity hub = Robolectric.buildActivity(ReportsActionActivity.class).setup().get();
        idleUntil("balances", () -> text(hub, R.id.reports_actions_customer_endbalance).equals("50"));
        assertEquals("30", text(hub, R.id.reports_actions_safe_endbalance));
        assertEquals("30", text(hub, R.id.reports_actions_supplier_endbalance));
        assertEquals("50", text(hub, R.id.reports_actions_store_Value));
        // ids and screens pair by index. The four balance cards at the end open the customers
        // list, the suppliers list, the safe report and the product report.
        int[] ids = {R.id.safe_account_tv, R.id.salebill_report_tv, R.id.customer_account_tv, R.id.supplier_account_tv,
                R.id.purchase_report_tv, R.id.product_report_tv, R.id.report_actions_customer_endBalance_card,
                R.id.report_actions_supplier_endBalance_card, R.id.report_actions_safe_endBalance_card,
                R.id.reports_actions_store_Value_card};
        String[] screens = {"ReportSafeAccountActivity", "ReportSaleBillActivity", "ReportCustomerAccountActivity",
                "ReportSupplierAccountActivity", "ReportPurchaseActivity", "ReportProductActivity", "CustomersListActivity",
                "SuppliersListActivity", "ReportSafeAccountActivity", "ReportProductActivity"};
        for (int i = 0; i < ids.length; i++) {
            click(hub, ids[i]);
            assertEquals(screens[i], opened(hub));
        }
    }

    @Test
    public void saleBillReportFiltersGroupsByDayOpensBillsAndExports() throws Exception {
        signIn();
        CustomerModel ali = customer("علي", "0100", 0), mona = customer("منى", "0101", 0);
        // The 30 bill is booked first and then aged, so it falls before this month while the next
        // two bills stay in it.
        bill(ali, 30, 30);
        ageAll();
        bill(ali, 100, 40);
        bill(mona, 250, 50);
        ReportSaleBillActivity a = Robolectric.buildActivity(ReportSaleBillActivity.class).setup().get();
        // Only this month's two bills are listed at first: 100 + 250 = 350 over 2 bills.
        RecyclerView r = rows(a, 2);
        rowsShowQuickly(r);
        visible(a);
        assertEquals("350", text(a, R.id.salebill_report_total_value));
        assertEquals("2", text(a, R.id.salebill_report_total_number));
        // منى's bill was booked last and heads the list, so rows run newest first.
        assertEquals("منى", cell(r, 0, R.id.card_salebill_report_customer));
        row(r, 1, R.id.card_salebill_report_row_layout).performClick();
        assertEquals("SaleBillViewActivity", opened(a));
        export(a, "تقرير المبيعات: -");

        // Picking علي leaves only his current 100 bill, because the aged 30 bill is still outside
        // the month.
        pick(a, R.id.customer_name_et, "عل");
        rows(a, 1);
        assertEquals("100", text(a, R.id.salebill_report_total_value));
        click(a, R.id.reports_clear_search);
        ((EditText) a.findViewById(R.id.customer_name_et)).setText("3");
        rows(a, 1);
        assertEquals("250", text(a, R.id.salebill_report_total_value));
        noMatch(a, "99");

        sleep();
        click(a, R.id.reports_clear_search);
        click(a, R.id.sort_tv);
        // Clearing the date dialog removes the month range, so the aged bill returns as a third
        // row.
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_sort_btn).performClick();  // no range
        rows(a, 3);
        // Grouping by day gives one row per day: two here, today and 40 days back. The total is 30
        // + 100 + 250 = 380.
        click(a, R.id.all_reports_checkbox);
        rows(a, 2);
        visible(a);
        assertEquals("380", text(a, R.id.salebill_report_total_value));
        sleep();
        export(a, "تقرير المبيعات: -");
    }

    @Test
    public void customerStatementFromProfileOrPickShowsRowsTotalsOpensEntriesAndExports() throws Exception {
        signIn();
        CustomerModel ali = customer("علي", "0100", 5), mona = customer("منى", "0101", 0);
        bill(ali, 30, 30);
        ageAll();
        bill(ali, 100, 40);
        pay(ali, 10);
        bill(mona, 250, 50);
        Intent fromProfile = new Intent(RuntimeEnvironment.getApplication(), ReportCustomerAccountActivity.class)
                .putExtra(AppParameters.mSelectedCustomer, ali);
        ReportCustomerAccountActivity a = Robolectric.buildActivity(ReportCustomerAccountActivity.class, fromProfile).setup().get();
        // Opened with علي passed in. The rows are only this month's bill and payment, but the
        // totals include the aged bill and the opening 5: debit 5 + 30 + 100 = 135, credit 30 + 40
        // + 10 = 80, rest 135 − 80 = 55.
        RecyclerView r = rows(a, 2);
        visible(a);
        assertEquals("135", text(a, R.id.customer_report_debit));  // with the opening balance
        assertEquals("80", text(a, R.id.customer_report_credit));
        assertEquals("55", text(a, R.id.customer_report_rest));
        // Row 0 is the bill and opens the bill view. Row 1 is the payment and opens the account
        // entry view.
        row(r, 0, R.id.card_customerAccount_report_row_layout).performClick();
        assertEquals("SaleBillViewActivity", opened(a));
        row(r, 1, R.id.card_customerAccount_report_row_layout).performClick();
        assertEquals("CustomerAccountViewActivity", opened(a));
        refuseStorage(a, 100);
        export(a, "تقرير عميل: -علي");

        // With no customer in the intent, the screen starts on no-data until one is picked. منى
        // owes 250 − 50 = 200.
        ReportCustomerAccountActivity b = Robolectric.buildActivity(ReportCustomerAccountActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, b.findViewById(R.id.nodata_layout).getVisibility());
        pick(b, R.id.customer_name_et, "من");
        rows(b, 1);
        visible(b);
        assertEquals("200", text(b, R.id.customer_report_rest));
    }

    /** Two customers picked one after the other, their lists built out of order: the latest pick's rows are shown. */
    @Test
    public void aLateListOfAnEarlierPickedCustomerIsNotShown() throws Exception {
        signIn();
        bill(customer("علي", "0100", 0), 30, 30);
        bill(customer("منى", "0101", 0), 250, 50);
        ReportCustomerAccountActivity a = Robolectric.buildActivity(ReportCustomerAccountActivity.class).setup().get();
        settle();
        // holdBackgroundWork keeps the list builds queued instead of running them. The test then
        // finishes منى's build first and علي's older one last, and that late list must not replace
        // hers.
        List<Runnable> builds = holdBackgroundWork();
        pick(a, R.id.customer_name_et, "عل");
        pick(a, R.id.customer_name_et, "من");
        builds.get(1).run();
        settle();
        builds.get(0).run();
        settle();
        // 250 is منى's bill debit and 200 her rest, which shows that علي's late-finishing list was
        // dropped.
        assertEquals("250", cell(rows(a, 1), 0, R.id.card_customerAccount_report_debit));
        assertEquals("200", text(a, R.id.customer_report_rest));
    }

    @Test
    public void customerStatementShowsOnlyReturnsInRedAsItScrolls() throws Exception {
        signIn();
        CustomerModel ali = customer("علي", "0100", 0);
        SaleBillModel sold = bill(ali, "شاي", 5, 10, 0, null);
        ReturnSalesBillProduct back = new ReturnSalesBillProduct();
        back.setSalesBillProductId(sold.getSaleBillProducts().get(0).getId());
        back.setReturnedQuantity(1.0);
        ReturnSalesBill r = new ReturnSalesBill();
        r.setSalesId(sold.getId());
        r.setPaidToCustomer(false);
        r.setReturnSalesBillProducts(List.of(back));
        service.returnSaleBill(token.getFullToken(), r).execute();
        // The statement then has 8 rows: the bill, its one-unit return and six payments.
        for (int i = 0; i < 6; i++) pay(ali, 1);
        ReportCustomerAccountActivity a = Robolectric.buildActivity(ReportCustomerAccountActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ReportCustomerAccountActivity.class).putExtra(AppParameters.mSelectedCustomer, ali)).setup().get();
        RecyclerView list = rows(a, 8);
        PagedListAdapter<CustomerAccountModel, ?> entries = (PagedListAdapter<CustomerAccountModel, ?>) list.getAdapter();
        int red = a.getColor(R.color.light_red), usual = a.getColor(R.color.colortext);
        // scrollThrough checks every row as it comes into view. A row's debit text is red exactly
        // when its entry is a return, so a recycled return row's color must not carry over to a
        // payment row.
        scrollThrough(list, (row, i) -> assertEquals("row " + i, entries.getCurrentList().get(i).isReturned() ? red : usual,
                ((TextView) row.findViewById(R.id.card_customerAccount_report_debit)).getCurrentTextColor()));
    }

    @Test
    public void safeReportShowsMovesTotalsOpensTheirSourceGroupsByDayAndExports() throws Exception {
        signIn();
        CustomerModel ali = customer("علي", "0100", 0);
        SupplierModel sam = supplier("مورد", "0200", 0);
        bill(ali, 30, 30);
        ageAll();
        bill(ali, 100, 40);
        pay(ali, 10);
        purchase(sam, "سكر", 5, 10, 20);
        ReportSafeAccountActivity a = Robolectric.buildActivity(ReportSafeAccountActivity.class).setup().get();
        // Three moves fall in this month, listed newest first: the 20 purchase payment, the 10
        // collection and the 40 paid on the current bill. Debit is 40 + 10 = 50, credit 20,
        // balance 30.
        RecyclerView r = rows(a, 3);
        rowsShowQuickly(r);
        visible(a);
        assertEquals("50", text(a, R.id.safe_report_total_debit));
        assertEquals("20", text(a, R.id.safe_report_total_credit));
        assertEquals("30", text(a, R.id.safe_report_total_endBalance));
        // The expected screens follow the row order above, one source type per row.
        String[] sources = {"PurchaseViewActivity", "CustomerAccountViewActivity", "SaleBillViewActivity"};
        for (int i = 0; i < 3; i++) {
            row(r, i, R.id.card_safe_report_row_layout).performClick();
            assertEquals(sources[i], opened(a));
        }
        refuseStorage(a, 100);
        export(a, "تقرير الخزنة: -");

        click(a, R.id.sort_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_sort_btn).performClick();
        // With no range, the aged 30 payment comes back as a fourth row. Grouped by day there are
        // 2 rows, and debit becomes 30 + 40 + 10 = 80.
        rows(a, 4);
        click(a, R.id.all_reports_checkbox);
        rows(a, 2);
        visible(a);
        assertEquals("80", text(a, R.id.safe_report_total_debit));
        sleep();
        // The grouped export's file name carries an extra word after the dash.
        export(a, "تقرير الخزنة: - مجمع ");
    }

    @Test
    public void combinedCustomerReportShowsMovesDaysAndCustomersThatOpenCollect() throws Exception {
        signIn();
        CustomerModel ali = customer("علي", "0100", 0), mona = customer("منى", "0101", 25);
        bill(ali, 30, 30);
        ageAll();
        bill(ali, 100, 40);
        bill(mona, 250, 50);
        ReportsActivity a = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        // This screen lists all three bills with no month limit, newest first, so row 0 is منى's.
        // Tapping a bill row here opens a new sale.
        RecyclerView r = rows(a, 3);
        rowsShowQuickly(r);
        visible(a);
        assertEquals("منى", cell(r, 0, R.id.card_report_customer));
        row(r, 0, R.id.card_customer_account_row_layout).performClick();
        assertEquals("SaleBillAddActivity", opened(a));

        // A range from ten days back leaves the aged bill out; clearing it brings it back and empties the field.
        click(a, R.id.sort_tv);
        Dialog sort = ShadowDialog.getLatestDialog();
        // 10 × 86,400,000 ms is ten days. The aged bill, 40 days back, falls before this start.
        pickDate(sort.findViewById(R.id.from_et), new Date(System.currentTimeMillis() - 10 * 86400000L));
        sort.findViewById(R.id.sort_btn).performClick();
        rows(a, 2);
        sleep();
        click(a, R.id.sort_tv);
        // The same dialog object is reused, so clearing is read back from the field that held the
        // date.
        sort.findViewById(R.id.clear_sort_btn).performClick();
        rows(a, 3);
        assertEquals("", ((EditText) sort.findViewById(R.id.from_et)).getText().toString());

        click(a, R.id.all_reports_checkbox);
        rows(a, 2);
        visible(a);
        // Customers mode has one row per customer. منى's rest is 25 opening + 250 − 50 = 225, and
        // tapping her row starts collection with her model passed along.
        click(a, R.id.customers_checkbox);
        r = rows(a, 2);
        visible(a);
        assertEquals("225", cell(r, 1, R.id.card_report_customer_rest));  // owed with the opening balance
        row(r, 1, R.id.card_customer_account_row_layout).performClick();
        Intent collect = started(a, CollectActivity.class);
        assertEquals("منى", ((CustomerModel) collect.getSerializableExtra(AppParameters.mSelectedCustomer)).getName());
        sleep();
        // back to the moves, whose rows come only after a search for a bill number with none has started: no-data
        synchronized (StandIn.class) {
            click(a, R.id.customers_checkbox);
            ((EditText) a.findViewById(R.id.customer_name_et)).setText("999");
        }
        noMatch(a, "999");
    }

    @Test
    public void purchaseReportFiltersGroupsByDayOpensPurchasesAndExports() throws Exception {
        signIn();
        SupplierModel sam = supplier("سامي", "0200", 0), nour = supplier("نور", "0201", 0);
        purchase(sam, "سكر", 3, 10, 30);
        ageAll();
        purchase(sam, "سكر", 10, 10, 40);
        purchase(nour, "أرز", 5, 50, 50);
        ReportPurchaseActivity a = Robolectric.buildActivity(ReportPurchaseActivity.class).setup().get();
        // سامي's 3 × 10 purchase is aged, leaving 10 × 10 = 100 and 5 × 50 = 250: 350 over 2
        // purchases. The totals reuse the sale report's view ids.
        RecyclerView r = rows(a, 2);
        rowsShowQuickly(r);
        visible(a);
        assertEquals("350", text(a, R.id.salebill_report_total_value));
        assertEquals("2", text(a, R.id.salebill_report_total_number));
        assertEquals("نور", cell(r, 0, R.id.card_purchase_report_customer));
        row(r, 1, R.id.card_purchase_report_row_layout).performClick();
        assertEquals("PurchaseViewActivity", opened(a));
        export(a, "تقرير المشتريات: -");

        // Picking سامي leaves only his current 100 purchase.
        pick(a, R.id.customer_name_et, "سا");
        rows(a, 1);
        assertEquals("100", text(a, R.id.salebill_report_total_value));
        click(a, R.id.reports_clear_search);
        ((EditText) a.findViewById(R.id.customer_name_et)).setText("3");
        rows(a, 1);
        assertEquals("250", text(a, R.id.salebill_report_total_value));
        noMatch(a, "99");

        sleep();
        click(a, R.id.reports_clear_search);
        click(a, R.id.sort_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_sort_btn).performClick();
        // Clearing the range brings back the aged 30 purchase, and grouping by day gives 30 + 100
        // + 250 = 380.
        rows(a, 3);
        click(a, R.id.all_reports_checkbox);
        rows(a, 2);
        visible(a);
        assertEquals("380", text(a, R.id.salebill_report_total_value));
        sleep();
        export(a, "تقرير المشتريات: -");
    }

    /** Two searches whose lists are built in the background out of order: the latest search's rows are shown. */
    @Test
    public void aLateListOfAnOlderPurchaseSearchIsNotShown() throws Exception {
        signIn();
        purchase(supplier("سامي", "0200", 0), "سكر", 3, 10, 30);
        purchase(supplier("نور", "0201", 0), "أرز", 5, 50, 50);
        ReportPurchaseActivity a = Robolectric.buildActivity(ReportPurchaseActivity.class).setup().get();
        rows(a, 2);
        List<Runnable> builds = holdBackgroundWork();
        ((EditText) a.findViewById(R.id.customer_name_et)).setText("2");
        ((EditText) a.findViewById(R.id.customer_name_et)).setText("99");
        builds.get(1).run();
        settle();
        builds.get(0).run();
        settle();
        // Zero rows and the no-data view show that the stale "2" result was discarded.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.reports_recycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_layout).getVisibility());
    }

    @Test
    public void supplierStatementFromProfileOrPickShowsRowsTotalsOpensEntriesAndExports() throws Exception {
        signIn();
        SupplierModel sam = supplier("سامي", "0200", 5), nour = supplier("نور", "0201", 0);
        purchase(sam, "سكر", 3, 10, 30);
        ageAll();
        purchase(sam, "سكر", 10, 10, 40);
        pay(sam, null, 10, null);
        purchase(nour, "أرز", 5, 50, 50);
        Intent fromProfile = new Intent(RuntimeEnvironment.getApplication(), ReportSupplierAccountActivity.class)
                .putExtra(AppParameters.mSelectedSupplier, sam);
        ReportSupplierAccountActivity a = Robolectric.buildActivity(ReportSupplierAccountActivity.class, fromProfile).setup().get();
        // Same figures as the customer statement: debit 5 + 30 + 100 = 135, credit 30 + 40 + 10 =
        // 80, rest 55.
        RecyclerView r = rows(a, 2);
        visible(a);
        assertEquals("135", text(a, R.id.supplier_report_debit));  // with the opening balance
        assertEquals("80", text(a, R.id.supplier_report_credit));
        assertEquals("55", text(a, R.id.supplier_report_rest));
        // Row 1 is the payment entry and opens its own view.
        row(r, 1, R.id.card_supplierAccount_report_row_layout).performClick();
        assertEquals("SupplierAccountViewActivity", opened(a));
        refuseStorage(a, 100);
        export(a, "تقرير مورد: -سامي");

        ReportSupplierAccountActivity b = Robolectric.buildActivity(ReportSupplierAccountActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, b.findViewById(R.id.nodata_layout).getVisibility());
        // نور's statement shows 250 − 50 = 200 still owed.
        pick(b, R.id.supplier_name_et, "نو");
        rows(b, 1);
        visible(b);
        assertEquals("200", text(b, R.id.supplier_report_rest));
    }

    @Test
    public void productReportShowsSalesEarningsStockAndValueSortsOpensProductsAndExports() throws Exception {
        signIn();
        SupplierModel sam = supplier("سامي", "0200", 0);
        CustomerModel ali = customer("علي", "0100", 0);
        purchase(sam, "سكر", 10, 5, 0);
        purchase(sam, "شاي", 4, 20, 0);
        bill(ali, "شاي", 2, 30, 0, null);
        bill(ali, "سكر", 3, 8, 0, null);
        ReportProductActivity a = Robolectric.buildActivity(ReportProductActivity.class).setup().get();
        RecyclerView r = rows(a, 2);
        rowsShowQuickly(r);
        visible(a);
        int[] cols = {R.id.card_product_report_name, R.id.card_product_report_total_sales, R.id.card_product_report_total_earn,
                R.id.card_product_report_endbalance, R.id.card_product_report_total_value};
        // Sugar was bought 10 at 5 and sold 3 at 8: sales 3 × 8 = 24, earnings 3 × (8 − 5) = 9,
        // stock 10 − 3 = 7, value 7 × 5 = 35. Tea sells 2 × 30 = 60.
        String[] sugar = {"سكر", "24", "9", "7", "35"};
        for (int i = 0; i < cols.length; i++) assertEquals(sugar[i], cell(r, 0, cols[i]));

        sortBy(a, R.id.totalSalesRadio, R.id.orderByDescRadio);
        // Sorting by total sales descending puts tea (60) before sugar (24). The wait reads the
        // paged list itself, because the row count stays 2 either way.
        idleUntil("the sorted list", () -> {
            PagedList<?> l = ((PagedListAdapter<?, ?>) r.getAdapter()).getCurrentList();
            return l != null && l.size() == 2 && ((ProductReportModel) l.get(0)).getName().equals("شاي");
        });
        rows(a, 2);
        row(r, 0, R.id.card_product_report_row_layout).performClick();
        Intent open = started(a, AddProductActivity.class);
        // Tea was the second product created, so the form must open with products.get(1)'s id.
        assertEquals(StandIn.shop(PHONE).products.get(1).getId(),
                ((ProductModel) open.getSerializableExtra(AppParameters.mSelectedProduct)).getId());
        refuseStorage(a, 100);
        export(a, "تقرير المخزن: -");
        // A name matching no product leaves the no-data view.
        noMatch(a, "ملح");
    }

    @Test
    public void productReportEndsItsPagingOnAnEmptyReplyToALaterPage() throws Exception {
        signIn();
        // 21 products are one more than the 20-row first page, so a second page is needed.
        for (int i = 0; i < 21; i++) product("p" + i, null, 1, 1, 0);
        // StandIn.downOn holds the text of the page-2 request and StandIn.down is set to 204 (No
        // Content). The first 20 rows must still show, and settling must finish without error.
        StandIn.downOn = "\"pageNumber\":2";
        StandIn.down = 204;
        ReportProductActivity a = Robolectric.buildActivity(ReportProductActivity.class).setup().get();
        rows(a, 20);
        settle();
    }
}
