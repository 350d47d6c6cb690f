/*
 * Drives the sale-bill and collect screens under Robolectric, then checks both what the views show
 * and what is stored in StandIn.shop(PHONE) for the signed-in phone. Each test signs in and seeds
 * products, customers or bills. It then builds SaleBillAddActivity, SaleBillViewActivity or
 * CollectActivity, often with a customer or bill passed as an intent extra. Next it types and
 * clicks through the views, waiting with idleUntil before reading any text or stored record. Bills
 * seeded by the bill helper are saved through service.saveSaleBill, so they arrive with an id, a
 * sale number and their own customer account entry. Tests wait for the static Utilities lists to
 * fill before typing a name to pick from them.
 */
package com.obrelia.raseed.sales;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.obrelia.raseed.AppTestCase;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.BillFileModel;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillProductModel;
import com.obrelia.raseed.model.Entities.UploadFileBase64Model;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.standin.Shop;
import com.obrelia.raseed.standin.StandIn;
import com.obrelia.raseed.view.activity.CollectActivity;
import com.obrelia.raseed.view.activity.SaleBillAddActivity;
import com.obrelia.raseed.view.activity.SaleBillViewActivity;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Sale bills: made on the add screen, shown, returned, exported and deleted; payments collected from customers. */
public class SaleBillsTest extends AppTestCase {

    @Test
    public void createASaleBillWithStoreAndTypedProductsForACustomer() throws Exception {
        signIn();
        product("Rice", null, 8.0, 5.0, 0.0);
        customer("Mona", "0101", 0.0);
        Activity a = Robolectric.buildActivity(SaleBillAddActivity.class).setup().get();
        // Picking a suggestion needs these lists loaded, so the test waits for one product and one
        // customer before touching the add screen.
        idleUntil("the store and the customers", () -> Utilities.Products.size() == 1 && Utilities.Customers.size() == 1);

        click(a, R.id.sale_bill_add_new_product_layout);
        type(a, R.id.b_name_et, "ri");
        // Picking the first suggestion for "ri" fills the name, a price of 10 and a quantity of 1
        // from the stored Rice.
        pick(a, 0);
        assertEquals("Rice 10 1", text(a, R.id.b_name_et) + " " + text(a, R.id.b_price_et) + " " + text(a, R.id.b_quantity_et));
        click(a, R.id.continue_btn2);
        sleep();
        type(a, R.id.b_name_et, "Tea");
        type(a, R.id.b_price_et, "4");
        type(a, R.id.b_quantity_et, "2");
        click(a, R.id.continue_btn2);
        RecyclerView lines = a.findViewById(R.id.sale_bill_add_products_recycler);
        // Plus takes Rice from 1 to 2 (2 × 10 = 20) and minus takes Tea from 2 to 1 (1 × 4 = 4).
        // The footer follows with 20 + 4 = 24 total, collect at the full 24 and rest 0.
        row(lines, 0).findViewById(R.id.card_product_quantity_plus).performClick();
        row(lines, 1).findViewById(R.id.card_product_quantity_minus).performClick();
        assertEquals("[Rice 2.0 20.0, Tea 1.0 4.0]", rows(lines, R.id.card_product_name, R.id.card_product_quantity, R.id.card_product_total).toString());
        assertEquals("24 24 0", text(a, R.id.total_sell_et) + " " + text(a, R.id.total_collect_et) + " " + text(a, R.id.total_rest_et));

        type(a, R.id.total_collect_et, "20");
        // Collecting 20 of 24 leaves rest 24 − 20 = 4, and the customer section is visible at this
        // point.
        assertEquals("4", text(a, R.id.total_rest_et));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sale_bill_add_customer_layout).getVisibility());
        click(a, R.id.appointment_et);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January because DatePicker months are zero-based; the field shows
        // day/month/year unpadded, while formatDate of the stored value pads to two digits.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("15/1/2030", text(a, R.id.appointment_et));
        type(a, R.id.name_et, "mo");
        pick(a, 0);
        assertEquals("Mona 0101", text(a, R.id.name_et) + " " + text(a, R.id.number_et));
        click(a, R.id.save_process_btn);
        idleUntil("the success card", () -> a.findViewById(R.id.congratulate_layout).getVisibility() == View.VISIBLE);
        assertEquals("Mona 24 20 4", text(a, R.id.sales_done_customer_name) + " " + text(a, R.id.sales_done_customer_total)
                + " " + text(a, R.id.sales_done_customer_paid) + " " + text(a, R.id.sales_done_customer_rest));

        // The stored bill holds 24 total, 20 paid, 4 rest and both lines. Rice ends at 3.0 after 2
        // sold, Tea, typed but never stocked, is added at 0 − 1 = −1.0, and Mona's end balance
        // equals the 4 left owing.
        Shop shop = StandIn.shop(PHONE);
        assertEquals("24.0 20.0 4.0 2", shop.bills.get(0).getTotal() + " " + shop.bills.get(0).getPaid() + " "
                + shop.bills.get(0).getRest() + " " + shop.bills.get(0).getSaleBillProducts().size());
        assertEquals("15/01/2030", Utilities.formatDate(shop.bills.get(0).getNextPaidDate()));
        assertEquals("Rice 3.0, Tea -1.0", shop.products.get(0).getName() + " " + shop.products.get(0).getEndQuantity()
                + ", " + shop.products.get(1).getName() + " " + shop.products.get(1).getEndQuantity());
        assertEquals("1 4.0", shop.customers.size() + " " + shop.customers.get(0).getEndBalance());

        click(a, R.id.sale_bill_add_go_to_main);
        // Going to main starts the next screen with the saved bill, matched here by id.
        assertEquals(shop.bills.get(0).getId(), billOf(nextStarted(a)).getId());
    }

    @Test
    public void saleBillAddRefusesLinesOverTheTotalAndAnotherCustomersPhone() throws Exception {
        signIn();
        CustomerModel mona = customer("Mona", "0101", 0.0);
        // Passing a customer in the intent fills the name and phone and turns the customer switch
        // on.
        Activity a = Robolectric.buildActivity(SaleBillAddActivity.class, new Intent().putExtra(AppParameters.mSelectedCustomer, mona)).setup().get();
        assertEquals("Mona 0101 true", text(a, R.id.name_et) + " " + text(a, R.id.number_et) + " "
                + ((Switch) a.findViewById(R.id.sale_bill_add_customer_switch)).isChecked());
        click(a, R.id.sale_bill_add_new_product_layout);
        type(a, R.id.b_name_et, "Tea");
        type(a, R.id.b_price_et, "4");
        type(a, R.id.b_quantity_et, "2");
        click(a, R.id.continue_btn2);
        // The lines add up to 4 × 2 = 8, so a bill total of 5 is refused with a toast and nothing
        // is saved.
        type(a, R.id.total_sell_et, "5");
        click(a, R.id.save_process_btn);
        assertEquals("اجمالى سعر الاصناف اكبر من فيمة اجمالى الفاتورة", lastToast());

        sleep();
        type(a, R.id.total_sell_et, "8");
        type(a, R.id.name_et, "Other");
        // With the total at 8 the lines fit, but renaming to Other while the phone still reads
        // Mona's 0101 is refused as a phone held by another customer; no bill is stored and no
        // customer added.
        click(a, R.id.save_process_btn);
        idleUntil("the refusal", () -> "هذا الرقم مسجل بالفعل مع عميل اخر".equals(lastToast()));
        assertEquals("0 1", StandIn.shop(PHONE).bills.size() + " " + StandIn.shop(PHONE).customers.size());

        // a bill row of the reports opens this screen with the bill: it is shown by the view screen
        SaleBillModel b = new SaleBillModel();
        b.setId(7);
        Activity h = Robolectric.buildActivity(SaleBillAddActivity.class, new Intent().putExtra(AppParameters.currentSaleBill, b)).setup().get();
        // The add screen finishes at once and forwards the bill, id 7, to SaleBillViewActivity.
        assertTrue(h.isFinishing());
        Intent next = nextStarted(h);
        assertEquals(SaleBillViewActivity.class.getName() + " 7", next.getComponent().getClassName() + " " + billOf(next).getId());
    }


    @Test
    public void viewASaleBillWriteItsPdfAndDeleteIt() throws Exception {
        signIn();
        // The bill helper gives a total of 40 (Rice 3 × 10 + Tea 2 × 5) with 15 paid, so the rest
        // is 40 − 15 = 25.
        SaleBillModel b = bill(customer("Mona", "0101", 0.0), 15.0);
        Activity a = Robolectric.buildActivity(SaleBillViewActivity.class, new Intent().putExtra(AppParameters.currentSaleBill, b)).setup().get();
        // The wait ends once the customer name is no longer the "-" placeholder.
        idleUntil("the bill", () -> !"-".equals(text(a, R.id.customer_name_tv)));
        assertEquals("1 Mona 0101 note", text(a, R.id.sale_number_tv) + " " + text(a, R.id.customer_name_tv) + " "
                + text(a, R.id.customer_phone_tv) + " " + text(a, R.id.notes_tv));
        assertEquals("40 15 25", text(a, R.id.total_tv) + " " + text(a, R.id.collect_tv) + " " + text(a, R.id.rest_tv));
        assertEquals("[Rice 10.0 3.0 30.0, Tea 5.0 2.0 10.0]", rows(a.findViewById(R.id.sale_bill_add_products_recycler),
                R.id.card_product_name, R.id.card_product_price, R.id.card_product_quantity, R.id.card_product_total).toString());
        // The one file saved with the bill shows as one image.
        assertEquals(1, images(a));

        refuseStorage(a, 100);
        // Even after refuseStorage(a, 100), downloading reports success and writes a PDF named
        // after the bill id.
        click(a, R.id.downloadBill_process_btn);
        idleUntil("the file", () -> "تم حفظ الملف بنجاح ".equals(lastToast()));
        assertPdf("saleInvoice-" + b.getId() + ".pdf");

        // Deleting after the confirm dialog closes the screen and undoes the bill: no bills
        // remain, the product from its lines is back at 0.0 and Mona's balance is back at 0.0.
        click(a, R.id.delete_process_btn);
        confirm();
        idleUntil("the screen to close", a::isFinishing);
        Shop shop = StandIn.shop(PHONE);
        assertEquals("0 0.0 0.0", shop.bills.size() + " " + shop.products.get(0).getEndQuantity() + " " + shop.customers.get(0).getEndBalance());
    }

    @Test
    public void returnItemsOffTheAccountThenForCashAndTheBillReloads() throws Exception {
        signIn();
        product("Rice", null, 8.0, 5.0, 0.0);
        SaleBillModel b = bill(customer("Mona", "0101", 0.0), 15.0);
        Activity a = Robolectric.buildActivity(SaleBillViewActivity.class, new Intent().putExtra(AppParameters.currentSaleBill, b)).setup().get();
        idleUntil("the bill", () -> !"-".equals(text(a, R.id.customer_name_tv)));

        Dialog d = returnDialog(a);
        RecyclerView items = d.findViewById(R.id.item_recycler);
        // The dialog lists each bill line with its billed quantity: Rice 3, Tea 2.
        assertEquals("[Rice 3, Tea 2]", rows(items, R.id.q_i_r_c_name_tv, R.id.q_i_r_c_bill_quantity_tv).toString());
        ((TextView) row(items, 0).findViewById(R.id.q_i_r_c_quantity_return_et)).setText("4");
        // Typing 4 for Rice, more than the 3 billed, leaves the field empty.
        assertEquals("", ((TextView) row(items, 0).findViewById(R.id.q_i_r_c_quantity_return_et)).getText().toString());
        // Two plus clicks take Rice from empty to 2, a return worth 2 × 10 = 20.
        row(items, 0).findViewById(R.id.increase_return_value_img).performClick();
        row(items, 0).findViewById(R.id.increase_return_value_img).performClick();
        ((RadioButton) d.findViewById(R.id.paid_to_customer_no_cash_rb)).setChecked(true);
        // With the no-cash option the 20 comes off the account. The total goes from 40 to 20 and
        // collected stays 15, so the rest is 20 − 15 = 5, while the original 40 stays shown.
        d.findViewById(R.id.edit_btn).performClick();
        idleUntil("the returned totals", () -> "20".equals(text(a, R.id.total_returned_tv)));
        assertEquals("40 20 15 5", text(a, R.id.oragin_total_tv) + " " + text(a, R.id.total_tv) + " "
                + text(a, R.id.collect_tv) + " " + text(a, R.id.rest_tv));
        assertEquals(1, images(a));

        sleep();
        d = returnDialog(a);
        items = d.findViewById(R.id.item_recycler);
        ((TextView) row(items, 1).findViewById(R.id.q_i_r_c_quantity_return_et)).setText("1");
        ((RadioButton) d.findViewById(R.id.paid_to_customer_cash_rb)).setChecked(true);
        // Returning one Tea (worth 5) for cash raises the returned sum to 20 + 5 = 25. The total
        // becomes 40 − 25 = 15 while the rest stays 5.
        d.findViewById(R.id.edit_btn).performClick();
        idleUntil("the second return", () -> "25".equals(text(a, R.id.total_returned_tv)));
        assertEquals("15 5", text(a, R.id.total_tv) + " " + text(a, R.id.rest_tv));
        // Each line shows how much of it was returned, and the reloaded bill still has its one
        // image.
        assertEquals("[2.0, 1.0]", rows(a.findViewById(R.id.sale_bill_add_products_recycler), R.id.returned_quantity_tv).toString());
        assertEquals(1, images(a));
        Shop shop = StandIn.shop(PHONE);
        // The last safe entry records the 5 paid out as a credit, and Mona's balance matches the
        // rest of 5. Rice ends at 4.0 after 3 sold and 2 returned; Tea, never stocked, ends at 0 −
        // 2 + 1 = −1.0.
        assertEquals("5.0 5.0 4.0 -1.0", shop.safe.get(shop.safe.size() - 1).getCredit() + " " + shop.customers.get(0).getEndBalance()
                + " " + shop.products.get(0).getEndQuantity() + " " + shop.products.get(1).getEndQuantity());
    }

    @Test
    public void returnDialogKeepsAnUnpaidBillOffCashAndNeedsAQuantity() throws Exception {
        signIn();
        SaleBillModel b = bill(customer("Mona", "0101", 0.0), 0.0);
        Activity a = Robolectric.buildActivity(SaleBillViewActivity.class, new Intent().putExtra(AppParameters.currentSaleBill, b)).setup().get();
        idleUntil("the bill", () -> !"-".equals(text(a, R.id.customer_name_tv)));
        Dialog d = returnDialog(a);
        RadioButton cash = d.findViewById(R.id.paid_to_customer_cash_rb), noCash = d.findViewById(R.id.paid_to_customer_no_cash_rb);
        // With nothing paid on the bill, the cash option is disabled and the no-cash option comes
        // checked.
        assertEquals("false true", cash.isEnabled() + " " + noCash.isChecked());
        d.findViewById(R.id.edit_btn).performClick();
        // Saving with no return quantity shows the at-least-one-item toast and keeps the dialog
        // open.
        assertEquals("ادخل قيمة الاسترجاع فى صنف واحد على الاقل", lastToast());
        assertTrue(d.isShowing());

        // A lone point in a quantity counts as empty for the plus and minus buttons.
        View item = row(d.findViewById(R.id.item_recycler), 0);
        TextView quantity = item.findViewById(R.id.q_i_r_c_quantity_return_et);
        quantity.setText(".");
        item.findViewById(R.id.increase_return_value_img).performClick();
        // Plus on the lone point gives 1, and minus on it gives 0.
        assertEquals("1", quantity.getText().toString());
        quantity.setText(".");
        item.findViewById(R.id.decrease_return_value_img).performClick();
        assertEquals("0", quantity.getText().toString());
    }

    @Test
    public void collectFromACustomerPickedByName() throws Exception {
        signIn();
        customer("Ali", "0100", 0.0);
        customer("Mona", "0101", 100.0);
        Activity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        idleUntil("the customers", () -> Utilities.Customers.size() == 2);
        type(a, R.id.name_et, "mo");
        // Only Mona's name matches "mo", so the first suggestion is her, and her 100 balance shows
        // as the rest.
        pick(a, 0);
        idleUntil("the totals", () -> "100".equals(text(a, R.id.rest_tv)));
        type(a, R.id.price_et, "30");
        type(a, R.id.note_et, "cash");
        // Collecting 30 of 100 adds one account row with an end balance of 100 − 30 = 70 and a
        // credit of 30, then clears the amount field.
        click(a, R.id.collect_btn);
        RecyclerView list = a.findViewById(R.id.customerAccountsRecycler);
        idleUntil("the entry", () -> list.getAdapter().getItemCount() == 1 && "70".equals(text(a, R.id.rest_tv)));
        assertEquals("تم التحصيل", lastToast());
        assertEquals("[70 30]", rows(list, R.id.card_customer_account_collect_endBalance, R.id.card_customer_account_collect_credit).toString());
        CustomerAccountModel paid = StandIn.shop(PHONE).customerAccounts.get(0);
        assertEquals("Mona 30.0 cash", paid.getCustomer().getName() + " " + paid.getCredit() + " " + paid.getNote());
        assertEquals("", text(a, R.id.price_et));
    }

    @Test
    public void collectRefusesAnAmountThatIsNoNumberAndANameEditedAfterThePick() throws Exception {
        signIn();
        customer("Ali", "0100", 0.0);
        SaleBillModel b = bill(customer("Mona", "0101", 0.0), 15.0);
        Activity a = Robolectric.buildActivity(CollectActivity.class, new Intent().putExtra(AppParameters.currentSaleBill, b)).setup().get();
        idleUntil("the customers", () -> Utilities.Customers.size() == 2);
        type(a, R.id.price_et, ".");
        click(a, R.id.collect_btn);
        // A lone point is not a number, so the amount field shows an error instead of saving.
        assertEquals("ادخل رقما صحيحا", ((TextInputLayout) a.findViewById(R.id.price_input)).getError().toString());
        sleep();
        type(a, R.id.price_et, "30");
        type(a, R.id.name_et, "Alaa");
        // Typing Alaa by hand, without picking, names no known customer, so collecting saves
        // nothing and the entry count stays at one.
        click(a, R.id.collect_btn);
        settle();
        assertEquals(1, StandIn.shop(PHONE).customerAccounts.size());  // the bill's own
        sleep();
        type(a, R.id.name_et, "al");
        pick(a, 0);
        // Picking Ali for "al" then saves his payment, while Mona's bill keeps its 15 paid.
        click(a, R.id.collect_btn);
        idleUntil("Ali's payment", () -> StandIn.shop(PHONE).customerAccounts.size() == 2);
        assertEquals("Ali 15.0", StandIn.shop(PHONE).customerAccounts.get(1).getCustomer().getName() + " " + StandIn.shop(PHONE).bills.get(0).getPaid());
    }

    @Test
    public void collectAgainstOneBillLowersItsRest() throws Exception {
        signIn();
        SaleBillModel b = bill(customer("Mona", "0101", 0.0), 15.0);
        Activity a = Robolectric.buildActivity(CollectActivity.class, new Intent().putExtra(AppParameters.currentSaleBill, b)).setup().get();
        RecyclerView list = a.findViewById(R.id.customerAccountsRecycler);
        idleUntil("the history", () -> list.getAdapter().getItemCount() == 1);
        // Opened with a bill, the screen titles itself for that bill, shows Mona and prefills the
        // open 40 − 15 = 25.
        assertEquals("تحصيل فاتورة Mona 25", text(a, R.id.titleToolbarTV) + " " + text(a, R.id.name_et) + " " + text(a, R.id.price_et));
        type(a, R.id.price_et, "10");
        // With 10 of the 25 typed, the next-payment field is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.nextPaid_input).getVisibility());
        click(a, R.id.collect_btn);
        // The payment adds a second history row and moves the bill to 15 + 10 = 25 paid and 40 −
        // 25 = 15 rest.
        idleUntil("the payment", () -> list.getAdapter().getItemCount() == 2 && "15".equals(text(a, R.id.rest_tv)));
        SaleBillModel stored = StandIn.shop(PHONE).bills.get(0);
        assertEquals("25.0 15.0", stored.getPaid() + " " + stored.getRest());
    }

    @Test
    public void collectHistoryShowsTheDeleteIconOnEachPaymentAsItScrolls() throws Exception {
        signIn();
        CustomerModel mona = customer("Mona", "0101", 0.0);
        SaleBillModel b = bill(mona, 10.0, 0.0);
        for (int i = 0; i < 4; i++) {
            pay(mona, 1.0);
            bill(mona, 10.0, 0.0);
        }
        Activity a = Robolectric.buildActivity(CollectActivity.class, new Intent().putExtra(AppParameters.currentSaleBill, b)).setup().get();
        RecyclerView list = a.findViewById(R.id.customerAccountsRecycler);
        // One bill plus four rounds of a payment and a bill give 1 + 4 × 2 = 9 history entries.
        idleUntil("the history", () -> list.getAdapter().getItemCount() == 9);
        PagedListAdapter<CustomerAccountModel, ?> entries = (PagedListAdapter<CustomerAccountModel, ?>) list.getAdapter();
        // RecyclerView reuses rows while scrolling, so every bound row is checked. The delete
        // icon's left drawable must be present exactly when the entry has no sale bill, which
        // holds for the payments.
        scrollThrough(list, (row, i) -> assertEquals("row " + i, entries.getCurrentList().get(i).getSaleBill() == null,
                ((TextView) row.findViewById(R.id.card_customer_account_collect_delete)).getCompoundDrawables()[0] != null));
    }

    // ---- helpers ----

    /** Mona's bill: Rice 3 × 10 and Tea 2 × 5 (total 40), the paid amount, a note and one image. */
    private SaleBillModel bill(CustomerModel c, double paid) throws Exception {
        SaleBillModel b = new SaleBillModel();
        b.setCustomer(c);
        b.setTotal(40.0);
        b.setPaid(paid);
        b.setNotes("note");
        b.setSaleBillProducts(List.of(line("Rice", 10, 3), line("Tea", 5, 2)));
        b.setBillFiles(List.of(new BillFileModel(new UploadFileBase64Model("aW1hZ2U=", "a.jpg"))));
        // The bill is saved with the signed-in token, and the returned body is the stored bill,
        // whose id the tests use for file names and lookups.
        return service.saveSaleBill(token.getFullToken(), b).execute().body().getBody();
    }

    private static SaleBillProductModel line(String name, double price, double quantity) {
        SaleBillProductModel l = new SaleBillProductModel();
        l.setProduct(new ProductModel(name, null));
        l.setPrice(price);
        l.setQuantity(quantity);
        return l;
    }

    private static SaleBillModel billOf(Intent in) {
        // Screens pass a bill on as a Serializable extra under AppParameters.currentSaleBill, and
        // this reads it back.
        return (SaleBillModel) in.getSerializableExtra(AppParameters.currentSaleBill);
    }

    private static Dialog returnDialog(Activity a) {
        click(a, R.id.return_process_btn);
        // The return button opens a dialog, and the latest dialog shown is taken to be it.
        return ShadowDialog.getLatestDialog();
    }

    private static int images(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.images_recycler)).getAdapter().getItemCount();
    }
}
