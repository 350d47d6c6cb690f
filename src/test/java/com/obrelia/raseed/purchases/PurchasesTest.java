/*
 * Drives the purchase screens the way a user would and checks both what they show and what ends up
 * in StandIn.shop(PHONE). Each test signs in, seeds products, suppliers, customers or purchases
 * through the AppTestCase helpers, builds an activity with Robolectric, and waits with idleUntil
 * for the background loads before it touches any view. Screens started from a tapped view are read
 * back with started() and, where the flow continues, built from that intent. The private helpers
 * make the images and camera frames. They also answer the gallery chooser and pull the model id
 * out of an intent extra.
 */
package com.obrelia.raseed.purchases;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Switch;
import androidx.recyclerview.widget.RecyclerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.obrelia.raseed.AppTestCase;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.standin.Shop;
import com.obrelia.raseed.standin.StandIn;
import com.obrelia.raseed.view.activity.AppointmentActivity;
import com.obrelia.raseed.view.activity.CollectActivity;
import com.obrelia.raseed.view.activity.ImageViewActivity;
import com.obrelia.raseed.view.activity.PaySupplierActivity;
import com.obrelia.raseed.view.activity.PurchaseAddActivity;
import com.obrelia.raseed.view.activity.PurchaseViewActivity;
import com.obrelia.raseed.view.activity.SaleBillViewActivity;
import com.obrelia.raseed.view.activity.ScannedBarcodeActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A new purchase (products, supplier, image), a purchase's view, and the appointments screen, run through their screens. */
public class PurchasesTest extends AppTestCase {

    /**
     * One day in milliseconds (24 × 60 × 60 × 1000). It is used to place due dates a set number of
     * days before or after now.
     */
    private static final long DAY = 86400000L;

    // ---- jobs ----

    @Test
    public void createAPurchaseWithProductsASupplierAndAnImage() throws Exception {
        signIn();
        product("Rice", "111", 10.0, 0.0, 0.0);
        product("Tea", "222", 3.0, 0.0, 0.0);
        supplier("Alpha", "0101", 0.0);
        ActivityController<PurchaseAddActivity> screen = Robolectric.buildActivity(PurchaseAddActivity.class).setup();
        PurchaseAddActivity a = screen.get();
        // The add screen fills the shared Utilities.Suppliers and Utilities.Products lists in the
        // background. Typing and picking before both are loaded would find nothing to pick.
        idleUntil("the lists", () -> Utilities.Suppliers != null && Utilities.Products.size() == 2);

        click(a, R.id.sale_bill_add_new_product_layout);
        RecyclerView lines = a.findViewById(R.id.sale_bill_add_products_recycler);
        // The price "." cannot be parsed as a number. The assertion below relies on continue_btn2
        // rejecting the line rather than adding one with some default price.
        type(a, R.id.b_price_et, ".");
        type(a, R.id.b_quantity_et, "5");
        type(a, R.id.b_name_et, "Sugar");
        click(a, R.id.continue_btn2);
        assertEquals(0, lines.getAdapter().getItemCount());  // a price that is no number adds no line
        // sleep() before the next set of typing and clicks is kept throughout these tests, so it
        // should not be dropped when editing the sequence.
        sleep();
        type(a, R.id.b_name_et, "ri");
        // Picking the first suggestion for "ri" fills Rice from its stored product, so only the
        // quantity 2 is typed. Its price of 10 later gives the Rice row its total.
        pick(a, 0);
        type(a, R.id.b_quantity_et, "2");
        click(a, R.id.continue_btn2);
        type(a, R.id.b_name_et, "Sugar");
        type(a, R.id.b_price_et, "4");
        type(a, R.id.b_quantity_et, "5");
        sleep();
        click(a, R.id.continue_btn2);
        click(a, R.id.scan_barcode_btn);
        ScannedBarcodeActivity refused = Robolectric.buildActivity(ScannedBarcodeActivity.class,
                started(a, ScannedBarcodeActivity.class)).setup().get();
        // The barcode screen asks for CAMERA as soon as it is set up. Answering that request with
        // DENIED must both finish the screen and show the toast checked below.
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        assertEquals("Camera Permission Denied", lastToast());

        // The permission is granted on the application, so the second barcode screen is started
        // with the camera already allowed and opens it without asking.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sleep();
        click(a, R.id.scan_barcode_btn);
        ScannedBarcodeActivity scan = Robolectric.buildActivity(ScannedBarcodeActivity.class,
                started(a, ScannedBarcodeActivity.class)).setup().get();
        // Reporting a 640 × 480 surface is what lets the scanner start its camera preview. The
        // field named "camera" is then read by reflection to feed frames straight to the preview
        // callback.
        shadowOf((SurfaceView) scan.findViewById(R.id.scan_preview)).getFakeSurfaceHolder()
                .emitSurfaceChanged(PixelFormat.OPAQUE, 640, 480);
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(scan, "camera"));
        assertTrue(camera.isPreviewing());
        // A blank frame holds no barcode, so the screen must stay open. A frame with code "222",
        // which is Tea's code, must finish it and release the camera.
        camera.invokePreviewCallback(frame(null));
        assertFalse(scan.isFinishing());
        camera.invokePreviewCallback(frame("222"));
        assertTrue(scan.isFinishing());
        assertTrue(camera.isReleased());
        // Pausing and resuming the add screen is the step after which its fields are expected to
        // show the scanned product. The assertion shows Tea at its stored price 3.0 with a
        // quantity of 1.
        screen.pause().resume();
        assertEquals("Tea 3.0 1", text(a, R.id.b_name_et) + " " + text(a, R.id.b_price_et) + " " + text(a, R.id.b_quantity_et));
        sleep();
        click(a, R.id.continue_btn2);
        // The plus button on row 0 (Rice) raises its quantity from 2 to 3. Totals are then Rice 3
        // × 10 = 30, Sugar 5 × 4 = 20 and Tea 1 × 3 = 3, giving 53.
        row(lines, 0).findViewById(R.id.card_product_quantity_plus).performClick();
        assertEquals("[Rice 3.0 30.0, Sugar 5.0 20.0, Tea 1.0 3.0]", rows(lines, R.id.card_product_name,
                R.id.card_product_quantity, R.id.card_product_total).toString());
        assertEquals("53", text(a, R.id.total_sell_et));

        type(a, R.id.total_collect_et, "30");
        // The rest is the total less what was paid: 53 − 30 = 23. The field shows it with one
        // decimal, unlike the total above.
        assertEquals("23.0", text(a, R.id.total_rest_et));
        type(a, R.id.name_et, "al");
        pick(a, 0);
        assertEquals("Alpha 0101", text(a, R.id.name_et) + " " + text(a, R.id.number_et));
        // A due date three days ahead is chosen here. It is compared after saving by formatted day
        // only, so the time of day does not matter.
        pickDate(a.findViewById(R.id.appointment_et), new Date(System.currentTimeMillis() + 3 * DAY));
        type(a, R.id.bill_number_et, "7");
        attachImage(a);
        click(a, R.id.save_process_btn);
        idleUntil("the success card", () -> a.findViewById(R.id.congratulate_layout).getVisibility() == View.VISIBLE);
        // The success card repeats the supplier, the total 53, the paid 30 and the rest 23 without
        // decimals.
        assertEquals("Alpha 53 30 23", text(a, R.id.sales_done_supplier_name) + " " + text(a, R.id.sales_done_supplier_total)
                + " " + text(a, R.id.sales_done_supplier_paid) + " " + text(a, R.id.sales_done_supplier_rest));

        Shop shop = StandIn.shop(PHONE);
        PurchaseModel saved = shop.purchases.get(0);
        click(a, R.id.sale_bill_add_go_to_main);
        // The button that goes to the saved bill must start the purchase view carrying the saved
        // purchase's id under AppParameters.currentPurchase.
        assertEquals(saved.getId(), idOf(started(a, PurchaseViewActivity.class), AppParameters.currentPurchase));
        assertEquals("7 Alpha 3", saved.getBillNumber() + " " + saved.getSupplier().getName() + " " + saved.getPurchaseProducts().size());
        assertEquals(Utilities.formatDate(new Date(System.currentTimeMillis() + 3 * DAY)), Utilities.formatDate(saved.getNextPaidDate()));
        assertNotNull(StandIn.image(saved.getPurchaseFiles().get(0).getFileName()));
        List<String> stock = new ArrayList<>();
        // Stock after the save: Rice and Tea started at 0 and gained 3 and 1, and Sugar was
        // created by this purchase with 5. The supplier's end balance takes the unpaid 23.
        for (ProductModel p : shop.products) stock.add(p.getName() + " " + p.getEndQuantity());
        assertEquals("[Rice 3.0, Tea 1.0, Sugar 5.0]", stock.toString());
        assertEquals(23.0, shop.suppliers.get(0).getEndBalance(), 0);
    }

    /** The name and phone popups share one callback, which gives the field it was handed that field's value. */
    @Test
    public void aSupplierPickedFromThePhoneListFillsThePhone() throws Exception {
        signIn();
        supplier("Alpha", "0101", 0.0);
        supplier("Beta", "0102", 0.0);
        PurchaseAddActivity a = Robolectric.buildActivity(PurchaseAddActivity.class).setup().get();
        idleUntil("the suppliers", () -> Utilities.Suppliers != null && Utilities.Suppliers.size() == 2);
        ((Switch) a.findViewById(R.id.sale_bill_add_supplier_switch)).setChecked(true);
        type(a, R.id.number_et, "0102");
        pick(a, 0);
        assertEquals("Beta 0102", text(a, R.id.name_et) + " " + text(a, R.id.number_et));
    }

    /** A picked picture that is gone, or that cannot be read, is not attached. */
    @Test
    public void aPictureThatCannotBeReadIsNotAttached() throws Exception {
        signIn();
        PurchaseAddActivity a = Robolectric.buildActivity(PurchaseAddActivity.class).setup().get();
        // deleted.jpg is never written, so the picked file does not exist. The content URI
        // registered next opens, but its stream throws on the first read.
        attachImage(a, Uri.fromFile(new File(a.getCacheDir(), "deleted.jpg")));
        sleep();
        Uri gone = Uri.parse("content://gone/photo.jpg");
        shadowOf(a.getContentResolver()).registerInputStream(gone, new InputStream() {
            @Override public int read() throws java.io.IOException { throw new java.io.IOException("gone"); }
        });
        attachImage(a, gone);
        // Both failed picks must leave the upload box showing and the screen's
        // imagesUploadFileBase64Models list empty, which is read by reflection.
        assertEquals(View.VISIBLE, a.findViewById(R.id.upload_layout).getVisibility());
        assertTrue(((List<?>) ReflectionHelpers.getField(a, "imagesUploadFileBase64Models")).isEmpty());
    }

    /**
     * Covers reloading a purchase from its id, opening its image, exporting a PDF and deleting it,
     * which must also undo its stock.
     */
    @Test
    public void viewAPurchaseWithItsImageExportAndDeleteIt() throws Exception {
        signIn();
        // Four Rice at 25 gives a total of 100 with 40 paid, so the rest is 60. The view screen is
        // handed a purchase carrying only the id and must load the rest itself.
        PurchaseModel bill = purchase(supplier("Alpha", "0101", 0.0), "Rice", 4, 25.0, 40.0, null, jpeg());
        PurchaseModel idOnly = new PurchaseModel();
        idOnly.setId(bill.getId());
        Activity a = Robolectric.buildActivity(PurchaseViewActivity.class, new Intent()
                .putExtra(AppParameters.currentPurchase, idOnly)).setup().get();
        // The supplier name shows "-" until the purchase has been loaded. Waiting for it to change
        // tells the test the screen has the full record.
        idleUntil("the purchase", () -> !"-".equals(text(a, R.id.supplier_name_tv)));
        assertEquals("Alpha 0101 100 40 60 1", text(a, R.id.supplier_name_tv) + " " + text(a, R.id.supplier_phone_tv) + " "
                + text(a, R.id.total_tv) + " " + text(a, R.id.collect_tv) + " " + text(a, R.id.rest_tv) + " " + text(a, R.id.sale_number_tv));
        RecyclerView lines = a.findViewById(R.id.sale_bill_add_products_recycler);
        assertEquals("[Rice 4.0 25.0 100.0]", rows(lines, R.id.card_product_name, R.id.card_product_quantity,
                R.id.card_product_price, R.id.card_product_total).toString());

        RecyclerView images = a.findViewById(R.id.images_recycler);
        assertEquals(1, images.getAdapter().getItemCount());
        row(images, 0).findViewById(R.id.main_img).performClick();
        // The image screen gets a URL, and the bytes read from it must equal the image StandIn
        // holds under the purchase file's name.
        String url = started(a, ImageViewActivity.class).getStringExtra("imageUrl");
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(Arrays.equals(StandIn.image(bill.getPurchaseFiles().get(0).getFileName()), in.readAllBytes()));
        }

        // refuseStorage comes before the export. The test still expects the PDF to be written and
        // the success toast to appear.
        refuseStorage(a, 100);
        click(a, R.id.downloadBill_process_btn);
        // The wait is for that exact toast text, trailing space included, before the file is
        // checked.
        idleUntil("the file", () -> "تم حفظ الملف بنجاح ".equals(lastToast()));
        assertPdf("purchaseInvoice-" + bill.getId() + ".pdf");
        click(a, R.id.delete_process_btn);
        confirm();
        idleUntil("the deletion", a::isFinishing);
        assertTrue(StandIn.shop(PHONE).purchases.isEmpty());
        // Deleting the only purchase of 4 Rice must take the product's stock back down to 0.
        assertEquals(0.0, StandIn.shop(PHONE).products.get(0).getEndQuantity(), 0);
    }

    /**
     * Covers what the appointments screen lists as due, by default, by a date range and by bill
     * number, and which screen each row's buttons open.
     */
    @Test
    public void appointmentsShowWhatIsDueAndOpenIt() throws Exception {
        signIn();
        // The sale of 1 Tea at 50 with 20 paid was due yesterday, so its rest of 30 is due.
        // Alpha's 4 × 25 = 100 with 40 paid was due a minute ago, so its rest of 60 is due. Beta's
        // 80 is due in five days and is left out.
        SaleBillModel sale = bill(customer("Omar", "0200", 0.0), "Tea", 1, 50.0, 20.0, new Date(System.currentTimeMillis() - DAY));
        PurchaseModel now = purchase(supplier("Alpha", "0101", 0.0), "Rice", 4, 25.0, 40.0,
                new Date(System.currentTimeMillis() - 60000), null);
        purchase(supplier("Beta", "0102", 0.0), "Rice", 4, 20.0, 0.0, new Date(System.currentTimeMillis() + 5 * DAY), null);
        Activity a = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.appointment_recycler);
        idleUntil("what is due today", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("[Omar 30, Alpha 60]", rows(list, R.id.name_tv, R.id.endBalance_tv).toString());

        click(a, R.id.soon_tv);
        Dialog range = ShadowDialog.getLatestDialog();
        // A range from one to ten days ahead takes in only Beta, due in five days, with 4 × 20 =
        // 80 unpaid.
        pickDate(range.findViewById(R.id.from_et), new Date(System.currentTimeMillis() + DAY));
        pickDate(range.findViewById(R.id.to_et), new Date(System.currentTimeMillis() + 10 * DAY));
        range.findViewById(R.id.sort_btn).performClick();
        idleUntil("the range", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("[Beta 80]", rows(list, R.id.name_tv, R.id.endBalance_tv).toString());

        // Searching by the Alpha purchase's bill number is expected to bring back both the sale
        // and that purchase, in the same order as the default list.
        type(a, R.id.appointment_search_bill_number, String.valueOf(now.getBillNumber()));
        idleUntil("the bill number", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("[Omar 30, Alpha 60]", rows(list, R.id.name_tv, R.id.endBalance_tv).toString());
        // Row 0 is the sale and row 1 the purchase. The same two buttons open a sale or purchase
        // view and a collect or pay screen, depending on the row's kind, each carrying that
        // record's id.
        assertEquals(sale.getId(), idOf(open(a, list, 0, R.id.openSaleBillButton, SaleBillViewActivity.class), AppParameters.currentSaleBill));
        assertEquals(sale.getId(), idOf(open(a, list, 0, R.id.openCollectButton, CollectActivity.class), AppParameters.currentSaleBill));
        assertEquals(now.getId(), idOf(open(a, list, 1, R.id.openSaleBillButton, PurchaseViewActivity.class), AppParameters.currentPurchase));
        assertEquals(now.getId(), idOf(open(a, list, 1, R.id.openCollectButton, PaySupplierActivity.class), AppParameters.currentPurchase));
    }

    // ---- helpers ----

    /** A small red JPEG, base64 as the app sends it. */
    private static String jpeg() {
        // An 8 × 8 ARGB bitmap filled red and compressed at JPEG quality 100 keeps the image
        // small. The JPEG is then base64-encoded.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** A 640 × 480 camera frame (NV21) showing a CODE 128 barcode, or a blank one when code is null. */
    private static byte[] frame(String code) throws Exception {
        // An NV21 frame holds a 640 × 480 luma plane of 307200 bytes followed by half as many
        // chroma bytes, 460800 in all. Filling every byte with 255 makes the luma plane white.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // With no code, a 1 × 1 matrix with no set bit draws nothing, leaving a blank frame.
        // Otherwise a 300 × 80 CODE 128 matrix is made.
        BitMatrix m = code == null ? new BitMatrix(1) : new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 300, 80);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) if (m.get(x, y)) frame[(200 + y) * 640 + 170 + x] = 0;
        return frame;
    }

    /** Taps the upload box, and a gallery app hands back a photo. */
    private static void attachImage(Activity a) throws Exception {
        // The red JPEG is decoded from base64 back to bytes and written to the cache dir. That
        // gives the gallery result a file URI that really exists.
        File photo = new File(a.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(java.util.Base64.getDecoder().decode(jpeg()));
        }
        attachImage(a, Uri.fromFile(photo));
    }

    /** Taps the upload box, and a gallery app hands back the URI. */
    private static void attachImage(Activity a, Uri picked) {
        // Both permissions are granted first so the upload tap goes straight to the picker.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        click(a, R.id.upload_layout);
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        // The picked URI is handed back as RESULT_OK data to that same intent. Idling the main
        // looper then runs the screen's result handling before the caller checks anything.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the button of row i and returns the screen it started, checked to be of the given class. */
    private static Intent open(Activity a, RecyclerView list, int i, int button, Class<?> screen) {
        open(list, i, button);
        return started(a, screen);
    }

    /**
     * Reads the model stored under the given extra and returns the id of either a sale bill or a
     * purchase. Any value that is not a SaleBillModel is cast to PurchaseModel.
     */
    private static Integer idOf(Intent in, String extra) {
        Serializable m = in.getSerializableExtra(extra);
        return m instanceof SaleBillModel ? ((SaleBillModel) m).getId() : ((PurchaseModel) m).getId();
    }
}
