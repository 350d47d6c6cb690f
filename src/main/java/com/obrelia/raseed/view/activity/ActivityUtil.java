/*
 * Static navigation helpers: each builds an explicit Intent for one target activity, may attach
 * one model under an AppParameters key, and starts the target from the given context. The key is
 * the contract with the target screen, which has to read the extra under that same key. Several
 * screens share a key: mSelectedCustomer goes to the customer report, profile, collect and
 * add-sale screens. Where several overloads share a name, the argument's compile-time type chooses
 * both the key and whether any extra is sent.
 */
package com.obrelia.raseed.view.activity;

import android.content.Context;
import android.content.Intent;

import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SupplierAccountModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.Utilities.AppParameters;

/**
 * Holds no state, and every method is static, so any screen that has a Context can call it.
 */
public class ActivityUtil {

    /**
     * Callers should pass an Activity. Android rejects starting an activity from another kind of
     * Context unless FLAG_ACTIVITY_NEW_TASK is set, and no helper here sets that flag.
     */
    public static void openSafeAccountReportActivity(Context context) {
        Intent intent = new Intent(context, ReportSafeAccountActivity.class);
        context.startActivity(intent);
    }

    public static void openSaleBillReportActivity(Context context) {
        Intent intent = new Intent(context, ReportSaleBillActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends no customer extra; the overload below adds one under mSelectedCustomer.
     */
    public static void openCustomerAccountReportActivity(Context context) {
        Intent intent = new Intent(context, ReportCustomerAccountActivity.class);
        context.startActivity(intent);
    }

    public static void openCustomerAccountReportActivity(Context context, CustomerModel customerModel) {
        Intent intent = new Intent(context, ReportCustomerAccountActivity.class);
        // putExtra compiles only for Serializable or Parcelable values, so the model types must
        // stay one of these. The extra is marshalled when the activity starts, so the target works
        // on its own copy and changes to it do not reach the caller's object.
        intent.putExtra(AppParameters.mSelectedCustomer, customerModel);
        context.startActivity(intent);
    }

    public static void openSupplierAccountReportActivity(Context context) {
        Intent intent = new Intent(context, ReportSupplierAccountActivity.class);
        context.startActivity(intent);
    }

    public static void openSupplierAccountReportActivity(Context context, SupplierModel supplierModel) {
        Intent intent = new Intent(context, ReportSupplierAccountActivity.class);
        intent.putExtra(AppParameters.mSelectedSupplier, supplierModel);
        context.startActivity(intent);
    }

    public static void openPurchaseReportActivity(Context context) {
        Intent intent = new Intent(context, ReportPurchaseActivity.class);
        context.startActivity(intent);
    }

    public static void openProductReportActivity(Context context) {
        Intent intent = new Intent(context, ReportProductActivity.class);
        context.startActivity(intent);
    }

    /**
     * The bill travels under currentSaleBill. openCollectActivity(Context, SaleBillModel) uses the
     * same key, so a bill reaches both screens under one name.
     */
    public static void openSaleBillViewActivity(Context context, SaleBillModel saleBillModel) {
        Intent intent = new Intent(context, SaleBillViewActivity.class);
        intent.putExtra(AppParameters.currentSaleBill, saleBillModel);
        context.startActivity(intent);
    }

    public static void openCustomerAccountViewActivity(Context context, CustomerAccountModel customerAccountModel) {
        Intent intent = new Intent(context, CustomerAccountViewActivity.class);
        intent.putExtra(AppParameters.currentCustomerAccount, customerAccountModel);
        context.startActivity(intent);
    }

    public static void openCustomerProfileActivity(Context context, CustomerModel customerModel) {
        Intent intent = new Intent(context, CustomerProfileActivity.class);
        intent.putExtra(AppParameters.mSelectedCustomer, customerModel);
        context.startActivity(intent);
    }

    public static void openPurchaseViewActivity(Context context, PurchaseModel mPurchase) {
        Intent intent = new Intent(context, PurchaseViewActivity.class);
        intent.putExtra(AppParameters.currentPurchase, mPurchase);
        context.startActivity(intent);
    }

    public static void openSupplierAccountViewActivity(Context context, SupplierAccountModel model) {
        Intent intent = new Intent(context, SupplierAccountViewActivity.class);
        intent.putExtra(AppParameters.currentSupplierAccount, model);
        context.startActivity(intent);
    }

    /**
     * There are three openCollectActivity overloads. A sale bill goes under currentSaleBill, a
     * customer goes under mSelectedCustomer (in the last overload of the class), and the bare form
     * sends no extra. Each start therefore carries at most one of them.
     */
    public static void openCollectActivity(Context context, SaleBillModel model) {
        Intent intent = new Intent(context, CollectActivity.class);
        intent.putExtra(AppParameters.currentSaleBill, model);
        context.startActivity(intent);
    }

    /**
     * openPayActivity picks the key by argument type. A SupplierModel goes under
     * mSelectedSupplier, a PurchaseModel goes under currentPurchase, and the no-argument form
     * sends neither.
     */
    public static void openPayActivity(Context context, SupplierModel model) {
        Intent intent = new Intent(context, PaySupplierActivity.class);
        intent.putExtra(AppParameters.mSelectedSupplier, model);
        context.startActivity(intent);
    }

    public static void openPayActivity(Context context, PurchaseModel model) {
        Intent intent = new Intent(context, PaySupplierActivity.class);
        intent.putExtra(AppParameters.currentPurchase, model);
        context.startActivity(intent);
    }

    public static void openPayActivity(Context context) {
        Intent intent = new Intent(context, PaySupplierActivity.class);
        context.startActivity(intent);
    }

    public static void openCustomersActivity(Context context) {
        Intent intent = new Intent(context, CustomersListActivity.class);
        context.startActivity(intent);
    }

    public static void openSuppliersActivity(Context context) {
        Intent intent = new Intent(context, SuppliersListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the add-product screen with the given product under mSelectedProduct. This is the only
     * helper here that targets that screen.
     */
    public static void openProduct(Context context, ProductModel model) {
        Intent intent = new Intent(context, AddProductActivity.class);
        intent.putExtra(AppParameters.mSelectedProduct, model);
        context.startActivity(intent);
    }

    public static void openProfile(Context context) {
        Intent intent = new Intent(context, ProfileActivity.class);
        context.startActivity(intent);
    }

    public static void openMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void openReportsActionActivity(Context context) {
        Intent intent = new Intent(context, ReportsActionActivity.class);
        context.startActivity(intent);
    }

    /**
     * Has the same target as openAddSellingActivity, which adds a customer under
     * mSelectedCustomer; this form sends no extra.
     */
    public static void openSaleBillAddActivity(Context context) {
        Intent intent = new Intent(context, SaleBillAddActivity.class);
        context.startActivity(intent);
    }

    public static void openCollectActivity(Context context) {
        Intent intent = new Intent(context, CollectActivity.class);
        context.startActivity(intent);
    }

    public static void openReportsActivity(Context context) {
        Intent intent = new Intent(context, ReportsActivity.class);
        context.startActivity(intent);
    }

    public static void openCollectActivity(Context context, CustomerModel model) {
        Intent intent = new Intent(context, CollectActivity.class);
        intent.putExtra(AppParameters.mSelectedCustomer, model);
        context.startActivity(intent);
    }

    public static void openAddSellingActivity(Context context, CustomerModel model) {
        Intent intent = new Intent(context, SaleBillAddActivity.class);
        intent.putExtra(AppParameters.mSelectedCustomer, model);
        context.startActivity(intent);
    }
}
