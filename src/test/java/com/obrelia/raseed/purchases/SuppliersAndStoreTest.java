/*
 * Drives the supplier screens and the product store as a user would, checking shown totals, list
 * order and the records kept in StandIn.shop(PHONE). Tests seed data through the AppTestCase
 * helpers, build the activity, then wait with idleUntil on adapter counts or texts, since lists
 * and totals load in the background. Flows that move between screens read the started intent and
 * build the next activity from it. A form or view is sometimes reopened from the same intent to
 * edit or delete the same record. The helpers fetch a supplier's account entries from the service
 * and read the supplier back out of intents. They also list supplier names with phones and fill
 * the supplier form.
 */
package com.obrelia.raseed.purchases;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.obrelia.raseed.AppTestCase;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.SupplierAccountModel;
import com.obrelia.raseed.model.Entities.SupplierAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.standin.StandIn;
import com.obrelia.raseed.view.activity.AddProductActivity;
import com.obrelia.raseed.view.activity.PaySupplierActivity;
import com.obrelia.raseed.view.activity.PurchaseAddActivity;
import com.obrelia.raseed.view.activity.PurchaseViewActivity;
import com.obrelia.raseed.view.activity.ReportProductActivity;
import com.obrelia.raseed.view.activity.ReportSupplierAccountActivity;
import com.obrelia.raseed.view.activity.StoreListActivity;
import com.obrelia.raseed.view.activity.SupplierAccountViewActivity;
import com.obrelia.raseed.view.activity.SupplierProfileActivity;
import com.obrelia.raseed.view.activity.SuppliersListActivity;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Suppliers (list, form, profile, payments) and the product store, run through their screens. */
public class SuppliersAndStoreTest extends AppTestCase {

    /**
     * Covers the supplier list's totals, search and sort by end balance.
     */
    @Test
    public void suppliersListShowsTotalsSearchesAndSorts() throws Exception {
        signIn();
        supplier("Alpha", "0101", 20.0);
        supplier("Beta", "0102", 50.0);
        supplier("Gamma", "0103", 0.0);
        Activity a = Robolectric.buildActivity(SuppliersListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.supplierAccountsRecycler);
        // The count and total texts are filled apart from the list, so the wait needs both the
        // three rows and a non-empty count. The total 70 is the opening balances 20 + 50 + 0.
        idleUntil("the suppliers", () -> list.getAdapter().getItemCount() == 3 && !text(a, R.id.total_count_tv).isEmpty());
        assertEquals("3", text(a, R.id.total_count_tv));
        assertEquals("70", text(a, R.id.total_endbalance_tv));

        // "alp" matches only Alpha. This shows the search ignores case.
        type(a, R.id.searchKeyEt, "alp");
        idleUntil("the search", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("[Alpha 20]", rows(list, R.id.supplier_name_txt, R.id.supplier_list_endBalance_txt).toString());
        click(a, R.id.clearSearchKeyIm);
        idleUntil("all again", () -> list.getAdapter().getItemCount() == 3);

        // Sorting by end balance in descending order gives Beta 50, Alpha 20, Gamma 0. The red
        // flag icon is expected to show while a sort is in effect.
        sortBy(a, R.id.endBalanceRadio, R.id.orderByDescRadio);
        idleUntil("the sorted list", () -> "[Beta 50, Alpha 20, Gamma 0]".equals(
                rows(list, R.id.supplier_name_txt, R.id.supplier_list_endBalance_txt).toString()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sort_red_flag_img).getVisibility());
    }

    /**
     * Covers adding suppliers, cancelling an edit, refusing an edit to a phone already in use,
     * saving the corrected edit and deleting.
     */
    @Test
    public void addEditAndDeleteSuppliers() throws Exception {
        signIn();
        Activity a = Robolectric.buildActivity(SuppliersListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.supplierAccountsRecycler);
        // The typed opening balance of 30 is expected to be stored as the supplier's open balance.
        fillSupplierForm(a, "Alpha", "0101", "30");
        idleUntil("the new supplier", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(30.0, suppliers().get(0).getOpenBalance(), 0);

        // edit, cancel, then add: a second supplier, the first unchanged
        row(list, 0).findViewById(R.id.edit_img).performClick();
        // Cancelling the edit form must leave no edit pending. Otherwise the next add form could
        // overwrite Alpha instead of adding Beta, and the list would not grow to two.
        click(a, R.id.cancel_btn);
        // An empty balance field is still accepted, so Beta is added.
        fillSupplierForm(a, "Beta", "0102", "");
        idleUntil("the second supplier", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("[Alpha 0101, Beta 0102]", names(suppliers()).toString());

        // an edit to a phone in use is refused; corrected, it updates the same supplier
        row(list, 0).findViewById(R.id.edit_img).performClick();
        // Idling lets the edit form be filled with Alpha's values before the test checks the name
        // field and types over it.
        shadowOf(getMainLooper()).idle();
        assertEquals("Alpha", text(a, R.id.name_et));
        type(a, R.id.name_et, "Alpha Co");
        type(a, R.id.phone_et, "0102");
        sleep();
        click(a, R.id.save_btn);
        // Saving Alpha with Beta's phone 0102 must be refused with a toast, and neither record may
        // change. Changing the phone to the unused 0109 then lets the save go through.
        idleUntil("the refusal", () -> "هذا الرقم مسجل بالفعل مع عميل اخر".equals(lastToast()));
        type(a, R.id.phone_et, "0109");
        sleep();
        click(a, R.id.save_btn);
        // The edit updates Alpha in place: it is still the first supplier and is not added as a
        // new one.
        idleUntil("the edit", () -> "Alpha Co".equals(suppliers().get(0).getName()));
        assertEquals("[Alpha Co 0109, Beta 0102]", names(suppliers()).toString());

        // Row 1 is Beta. After it is confirmed deleted, only the edited Alpha Co remains.
        row(list, 1).findViewById(R.id.delete_img).performClick();
        confirm();
        idleUntil("the deletion", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("[Alpha Co 0109]", names(suppliers()).toString());
    }

    /**
     * Covers the profile's totals and history, and which screen each of its rows and buttons
     * opens.
     */
    @Test
    public void supplierProfileShowsTotalsAndHistoryAndOpensItsScreens() throws Exception {
        signIn();
        SupplierModel s = supplier("Alpha", "0101", 10.0);
        // The purchase is 10 × 10 = 100 with 40 paid, and a separate payment of 25 follows. The
        // opening balance is 10.
        PurchaseModel bill = purchase(s, "Rice", 10, 10.0, 40.0);
        pay(s, null, 25.0, "cash");
        Activity a = Robolectric.buildActivity(SupplierProfileActivity.class, new Intent()
                .putExtra(AppParameters.mSelectedSupplier, s)).setup().get();
        RecyclerView list = a.findViewById(R.id.supplierAccountsRecycler);
        // The history and the totals load apart, so both the two rows and a non-empty rest are
        // waited for.
        idleUntil("the history", () -> list.getAdapter().getItemCount() == 2 && !text(a, R.id.rest_tv).isEmpty());
        assertEquals("Alpha 10", text(a, R.id.supplier_name_txt) + " " + text(a, R.id.open_balance_tv));
        // Total 110 = opening 10 + purchase 100. Collected 65 = 40 paid on the purchase + 25 paid
        // later. Rest 45 = 110 − 65.
        assertEquals("110 65 45", text(a, R.id.total_tv) + " " + text(a, R.id.collected_tv) + " " + text(a, R.id.rest_tv));
        // The later payment is row 0. The purchase row shows 60 and 40, which match its rest (100
        // − 40) and what was paid on it.
        assertEquals("[عملية تسديد 25, 60 40]", rows(list, R.id.status, R.id.amount).toString());

        // Tapping the payment row opens the account entry screen with that entry, debit 25.
        // Tapping the purchase row opens the purchase view with that purchase.
        open(list, 0, R.id.supplier_profile_row_layout);
        assertEquals(25.0, ((SupplierAccountModel) started(a, SupplierAccountViewActivity.class)
                .getSerializableExtra(AppParameters.currentSupplierAccount)).getDebit(), 0);
        open(list, 1, R.id.supplier_profile_row_layout);
        assertEquals(bill.getId(), ((PurchaseModel) started(a, PurchaseViewActivity.class)
                .getSerializableExtra(AppParameters.currentPurchase)).getId());
        click(a, R.id.supplier_profile_collect_btn);
        // The pay, new purchase and report buttons each pass the same supplier under
        // AppParameters.mSelectedSupplier.
        assertEquals(s.getId(), supplierOf(started(a, PaySupplierActivity.class)).getId());
        click(a, R.id.supplier_profile_sale_btn);
        assertEquals(s.getId(), supplierOf(started(a, PurchaseAddActivity.class)).getId());
        click(a, R.id.open_report);
        assertEquals(s.getId(), supplierOf(started(a, ReportSupplierAccountActivity.class)).getId());
    }

    @Test
    public void payASupplierPickedByName() throws Exception {
        signIn();
        supplier("Alpha", "0101", 0.0);
        SupplierModel s = supplier("Beta", "0102", 100.0);
        Activity a = Robolectric.buildActivity(PaySupplierActivity.class).setup().get();
        // The pay screen loads the shared Utilities.Suppliers list. Picking before both suppliers
        // are loaded would find nothing.
        idleUntil("the suppliers", () -> Utilities.Suppliers.size() == 2);
        type(a, R.id.name_et, "bet");
        pick(a, 0);
        RecyclerView list = a.findViewById(R.id.supplierAccountsRecycler);
        // Beta's rest of 100 is its opening balance. Seeing it confirms the pick loaded the
        // supplier's account.
        idleUntil("the totals", () -> "100".equals(text(a, R.id.rest_tv)));
        // an amount that is no number is marked; a name typed over the pick pays no one
        type(a, R.id.price_et, ".");
        click(a, R.id.collect_btn);
        assertEquals(a.getString(R.string.validate_number), ((TextInputLayout) a.findViewById(R.id.price_input)).getError());
        // Typing a name over the picked one, with a valid amount of 30, must save no payment. This
        // shows the screen does not pay the earlier pick once the name text has changed.
        type(a, R.id.name_et, "Gamma");
        type(a, R.id.price_et, "30");
        sleep();
        click(a, R.id.collect_btn);
        settle();
        assertTrue(StandIn.shop(PHONE).supplierAccounts.isEmpty());
        // Picking Beta again with the 30 still in the price field and a note saves the payment.
        // The rest drops from 100 to 70, and the amount field is then cleared.
        type(a, R.id.name_et, "bet");
        pick(a, 0);
        type(a, R.id.note_et, "cash");
        sleep();
        click(a, R.id.collect_btn);
        idleUntil("the history", () -> list.getAdapter().getItemCount() == 1 && "70".equals(text(a, R.id.rest_tv)));
        assertEquals("تم التسديد", lastToast());
        assertEquals("[70 30]", rows(list, R.id.card_pay_supplier_transaction_endBalance, R.id.card_pay_supplier_transaction_debit).toString());
        SupplierAccountModel paid = StandIn.shop(PHONE).supplierAccounts.get(0);
        assertEquals(s.getId() + " 30.0 cash", paid.getSupplier().getId() + " " + paid.getDebit() + " " + paid.getNote());
        assertEquals("", text(a, R.id.price_et));

        // Deleting that payment from the history row and confirming must remove the stored entry
        // and put the rest back to 100.
        open(list, 0, R.id.card_pay_supplier_transaction_delete);
        confirm();
        idleUntil("the deletion", () -> list.getAdapter().getItemCount() == 0 && "100".equals(text(a, R.id.rest_tv)));
        assertTrue(StandIn.shop(PHONE).supplierAccounts.isEmpty());
    }

    /**
     * Covers paying against one purchase: the screen is prefilled with that purchase's rest, and a
     * payment is added to its paid and taken from its rest.
     */
    @Test
    public void payAgainstOnePurchaseLowersItsRest() throws Exception {
        signIn();
        SupplierModel s = supplier("Alpha", "0101", 0.0);
        PurchaseModel bill = purchase(s, "Rice", 10, 10.0, 40.0);
        // The purchase is 100 with 40 paid. Opening the pay screen with it prefills the supplier
        // name and the amount with the rest, 60.0.
        Activity a = Robolectric.buildActivity(PaySupplierActivity.class, new Intent()
                .putExtra(AppParameters.currentPurchase, bill)).setup().get();
        RecyclerView list = a.findViewById(R.id.supplierAccountsRecycler);
        idleUntil("the history", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("تسديد فاتورة Alpha 60.0", text(a, R.id.titleToolbarTV) + " " + text(a, R.id.name_et) + " " + text(a, R.id.price_et));
        type(a, R.id.price_et, "20");
        // An amount of 20, less than the 60 due, makes the next payment date field visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.nextPaid_input).getVisibility());
        click(a, R.id.collect_btn);
        idleUntil("the payment", () -> list.getAdapter().getItemCount() == 2);
        PurchaseModel stored = StandIn.shop(PHONE).purchases.get(0);
        // The payment is applied to the purchase itself: paid 40 + 20 = 60 and rest 60 − 20 = 40.
        // The history gains a second entry.
        assertEquals("60.0 40.0", stored.getPaid() + " " + stored.getRest());
        assertEquals("40", text(a, R.id.rest_tv));
    }

    /**
     * Covers the delete icon in the pay history: every row must show or hide it correctly while
     * the list is scrolled and rows are reused.
     */
    @Test
    public void payHistoryShowsTheDeleteIconOnEachPaymentAsItScrolls() throws Exception {
        signIn();
        SupplierModel s = supplier("Alpha", "0101", 0.0);
        PurchaseModel bill = purchase(s, "Rice", 1, 10.0, 0.0);
        // One purchase plus four rounds of a payment and a purchase gives 9 account entries, 5 of
        // them tied to purchases.
        for (int i = 0; i < 4; i++) {
            pay(s, null, 1.0, "cash");
            purchase(s, "Rice", 1, 10.0, 0.0);
        }
        Activity a = Robolectric.buildActivity(PaySupplierActivity.class, new Intent()
                .putExtra(AppParameters.currentPurchase, bill)).setup().get();
        RecyclerView list = a.findViewById(R.id.supplierAccountsRecycler);
        idleUntil("the history", () -> list.getAdapter().getItemCount() == 9);
        PagedListAdapter<SupplierAccountModel, ?> entries = (PagedListAdapter<SupplierAccountModel, ?>) list.getAdapter();
        // For each row bound while scrolling, the delete view has a left drawable exactly when its
        // entry has no purchase. A reused row must not keep the icon state of the entry it showed
        // before.
        scrollThrough(list, (row, i) -> assertEquals("row " + i, entries.getCurrentList().get(i).getPurchase() == null,
                ((TextView) row.findViewById(R.id.card_pay_supplier_transaction_delete)).getCompoundDrawables()[0] != null));
    }

    /**
     * Covers a payment entry's view, its PDF export and its deletion. An entry made by a purchase
     * cannot be deleted.
     */
    @Test
    public void aSupplierPaymentIsShownExportedAndDeleted() throws Exception {
        signIn();
        SupplierModel s = supplier("Alpha", "0101", 0.0);
        purchase(s, "Rice", 10, 10.0, 0.0);
        pay(s, null, 25.0, "cash");
        // The entries are newest first, so get(0) is the 25 payment and get(1) is the entry the
        // purchase made.
        List<SupplierAccountModel> moves = moves(s);
        Activity a = Robolectric.buildActivity(SupplierAccountViewActivity.class, new Intent()
                .putExtra(AppParameters.currentSupplierAccount, moves.get(0))).setup().get();
        assertEquals("Alpha 0101 25 cash", text(a, R.id.supplier_name_tv) + " " + text(a, R.id.supplier_phone_tv)
                + " " + text(a, R.id.collected_tv) + " " + text(a, R.id.note_tv));
        refuseStorage(a, 100);
        click(a, R.id.downloadBill_process_btn);
        idleUntil("the file", () -> "تم حفظ الملف بنجاح ".equals(lastToast()));
        // The PDF's file name is built from the entry's id.
        assertPdf("supplierInvoice-" + moves.get(0).getId() + ".pdf");
        click(a, R.id.delete_process_btn);
        confirm();
        idleUntil("the deletion", a::isFinishing);
        assertEquals(1, StandIn.shop(PHONE).supplierAccounts.size());

        // the entry a purchase made stays
        Activity b = Robolectric.buildActivity(SupplierAccountViewActivity.class, new Intent()
                .putExtra(AppParameters.currentSupplierAccount, moves.get(1))).setup().get();
        click(b, R.id.delete_process_btn);
        confirm();
        idleUntil("the refusal", () -> "لا يمكن حذف العملية".equals(lastToast()));
        assertEquals(1, StandIn.shop(PHONE).supplierAccounts.size());
    }

    /**
     * Covers the store list's totals, default order, search by code, the no-data view, sorting by
     * name and the report export.
     */
    @Test
    public void storeShowsStockWithTotalsSearchesSortsAndExports() throws Exception {
        signIn();
        product("Rice", "111", 10.0, 5.0, 0.0);
        product("Sugar", null, 4.0, 20.0, 0.0);
        product("Tea", null, 2.0, 0.0, 0.0);
        // Buying 3 more Rice raises its stock from 5 to 8.
        purchase(supplier("Alpha", "0101", 0.0), "Rice", 3, 10.0, 0.0);
        Activity a = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.product_list_recycler);
        idleUntil("the products", () -> list.getAdapter().getItemCount() == 3 && !text(a, R.id.total_product_cost).isEmpty());
        // Each row's total is quantity × unit cost: Rice 8 × 10 = 80, Sugar 20 × 4 = 80 and Tea 0.
        // The footer sums these to 160 over 3 products.
        assertEquals("3 160", text(a, R.id.total_products_count) + " " + text(a, R.id.total_product_cost));
        assertEquals("[Tea 0 0, Rice 8 80, Sugar 20 80]", rows(list, R.id.name, R.id.quantity, R.id.total).toString());

        // "11" matches Rice's code "111", so the search covers codes as well as names.
        type(a, R.id.store_list_product_search_et, "11");
        idleUntil("the search", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("[Rice]", rows(list, R.id.name).toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.product_list_layout).getVisibility());
        type(a, R.id.store_list_product_search_et, "zz");
        // With no match the list layout hides and the no-data layout shows. Clearing the search
        // then restores all three before the sort.
        idleUntil("no match", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.product_list_layout).getVisibility());
        click(a, R.id.content_store_clear_search);
        // A name sort in descending order gives Tea, Sugar, Rice.
        sortBy(a, R.id.nameRadio, R.id.orderByDescRadio);
        idleUntil("the sorted list", () -> list.getAdapter().getItemCount() == 3
                && "[Tea, Sugar, Rice]".equals(rows(list, R.id.name).toString()));

        refuseStorage(a, 100);
        click(a, R.id.download_report_btn);
        idleUntil("the export", () -> "تم حفظ الملف بنجاح ".equals(lastToast()));
        // The report's file name joins a fixed prefix with today's date as
        // Utilities.getDateFileSystem formats it. The check therefore relies on the date not
        // changing during the test.
        assertPdf("تقرير المخزن_ -" + Utilities.getDateFileSystem(new Date()) + ".pdf");
    }

    /** Two searches whose lists are built in the background out of order: the latest search's list is shown. */
    @Test
    public void aLateListOfAnOlderStoreSearchIsNotShown() throws Exception {
        signIn();
        product("Rice", "111", 10.0, 5.0, 0.0);
        product("Sugar", null, 4.0, 20.0, 0.0);
        Activity a = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.product_list_recycler);
        idleUntil("the products", () -> list.getAdapter().getItemCount() == 2);
        // From here, background work is queued instead of run, so each search's list build can be
        // started by hand in any order.
        List<Runnable> builds = holdBackgroundWork();
        type(a, R.id.store_list_product_search_et, "Rice");
        type(a, R.id.store_list_product_search_et, "Sugar");
        // The build for "Sugar" runs and settles first, then the one for "Rice". The older "Rice"
        // result arrives last but must not replace the shown list.
        builds.get(1).run();
        settle();
        builds.get(0).run();
        settle();
        assertEquals("[Sugar]", rows(list, R.id.name).toString());
    }

    /**
     * Covers saving a new product from the store, reopening it from the list to edit it, and
     * deleting it through the same edit intent.
     */
    @Test
    public void addEditAndDeleteAProductFromTheStore() throws Exception {
        signIn();
        ActivityController<StoreListActivity> storeScreen = Robolectric.buildActivity(StoreListActivity.class).setup();
        Activity store = storeScreen.get();
        click(store, R.id.addNewCustomerBtn);
        // The store is paused and stopped while the add screen is open. restart().resume() below
        // is what makes it reload and show the new product.
        storeScreen.pause().stop();
        Activity a = Robolectric.buildActivity(AddProductActivity.class, started(store, AddProductActivity.class)).setup().get();
        type(a, R.id.product_name_et, "Rice");
        type(a, R.id.product_code_et, "111");
        type(a, R.id.product_price_et, "12");
        type(a, R.id.product_price_in_et, "10");
        type(a, R.id.product_open_quantity_et, "5");
        click(a, R.id.product_save_btn);
        idleUntil("the save", a::isFinishing);
        ProductModel saved = StandIn.shop(PHONE).products.get(0);
        // The stock shown is the opening quantity of 5, since nothing has been bought yet.
        assertEquals("Rice 111 12.0 10.0 5.0", saved.getName() + " " + saved.getCode() + " " + saved.getPrice()
                + " " + saved.getPriceIn() + " " + saved.getEndQuantity());

        RecyclerView list = store.findViewById(R.id.product_list_recycler);
        storeScreen.restart().resume();
        idleUntil("the new product", () -> list.getAdapter().getItemCount() == 1);
        open(list, 0, R.id.card_store_list_layout);
        // Tapping the row opens the same add screen with the product. That intent is kept and used
        // again to open the screen for the delete.
        Intent edit = started(store, AddProductActivity.class);
        Activity b = Robolectric.buildActivity(AddProductActivity.class, edit).setup().get();
        assertEquals("Rice 5", text(b, R.id.product_name_et) + " " + text(b, R.id.product_end_quantity_tv));
        type(b, R.id.product_price_et, "13");
        click(b, R.id.product_save_btn);
        idleUntil("the edit", b::isFinishing);
        // The price is checked on the record fetched before the edit, so the edit is expected to
        // change that same stored object and add no second product.
        assertEquals(13.0, saved.getPrice(), 0);
        assertEquals(1, StandIn.shop(PHONE).products.size());

        Activity c = Robolectric.buildActivity(AddProductActivity.class, edit).setup().get();
        click(c, R.id.product_delete_btn);
        confirm();
        idleUntil("the deletion", c::isFinishing);
        assertTrue(StandIn.shop(PHONE).products.isEmpty());
    }

    @Test
    public void theProductReportOpensAProductByItsId() throws Exception {
        signIn();
        product("Rice", "111", 10.0, 5.0, 2.0);
        Activity report = Robolectric.buildActivity(ReportProductActivity.class).setup().get();
        RecyclerView list = report.findViewById(R.id.reports_recycler);
        idleUntil("the report", () -> list.getAdapter().getItemCount() == 1);
        open(list, 0, R.id.card_product_report_row_layout);
        Intent in = started(report, AddProductActivity.class);
        // The report passes a product whose name is null, so the add screen must load the full
        // product before its fields show Rice.
        assertNull(((ProductModel) in.getSerializableExtra(AppParameters.mSelectedProduct)).getName());
        Activity a = Robolectric.buildActivity(AddProductActivity.class, in).setup().get();
        idleUntil("the product", () -> "Rice".equals(text(a, R.id.product_name_et)));
        // The fields show code 111, unit cost 10, opening quantity 5 and limit 2, matching the
        // values the product was seeded with.
        assertEquals("111 10 5 2", text(a, R.id.product_code_et) + " " + text(a, R.id.product_price_in_et) + " "
                + text(a, R.id.product_open_quantity_et) + " " + text(a, R.id.product_limit_quantity_et));
        type(a, R.id.product_limit_quantity_et, "3");
        click(a, R.id.product_save_btn);
        idleUntil("the edit", a::isFinishing);
        // Only the limit was changed, from 2 to 3, and it is stored on the same product.
        assertEquals("Rice 3.0", StandIn.shop(PHONE).products.get(0).getName() + " " + StandIn.shop(PHONE).products.get(0).getLimitQuantity());
    }

    // ---- helpers ----

    /** The supplier's account entries as the app receives them, newest first. */
    private List<SupplierAccountModel> moves(SupplierModel s) throws Exception {
        // Asks the service for this supplier's entries in descending order. This is the order the
        // moves.get(0) and get(1) lookups rely on.
        SupplierAccountRequestSearchModel m = new SupplierAccountRequestSearchModel();
        m.setSupplierModel(s);
        m.setOrderDesc(true);
        return service.getSupplierAccounts(token.getFullToken(), m).execute().body()
                .getSupplierAccountSearchModel().getSupplierAccountModels();
    }

    private static SupplierModel supplierOf(Intent in) {
        return (SupplierModel) in.getSerializableExtra(AppParameters.mSelectedSupplier);
    }

    private static List<SupplierModel> suppliers() {
        return StandIn.shop(PHONE).suppliers;
    }

    /**
     * Joins each supplier's name and phone, so the list checks cover both fields in stored order.
     */
    private static List<String> names(List<SupplierModel> suppliers) {
        List<String> l = new ArrayList<>();
        for (SupplierModel s : suppliers) l.add(s.getName() + " " + s.getPhone());
        return l;
    }

    /** Opens the form with the add button, types the fields and saves. */
    private static void fillSupplierForm(Activity a, String name, String phone, String balance) throws Exception {
        // sleep() comes before the add click, as before the other repeated clicks in these tests.
        // The balance is typed even when empty, so the field is always set before saving.
        sleep();
        click(a, R.id.addNewSupplierBtn);
        type(a, R.id.name_et, name);
        type(a, R.id.phone_et, phone);
        type(a, R.id.balance_et, balance);
        click(a, R.id.save_btn);
    }
}
