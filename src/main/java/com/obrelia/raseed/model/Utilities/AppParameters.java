/*
 * Named string keys that callers use to label stored or passed values; none of the fields is
 * final, so reassigning one anywhere changes the key for every later lookup.
 */
package com.obrelia.raseed.model.Utilities;

public class AppParameters {


    public static String mVendor = "my_vendor";
    public static String mTotalCount = "total_count";
    public static String mTotalPrice = "total_price";
    public static String mDone = "my_done";
    public static String currentPurchase = "currentPurchase";
    public static String currentSaleBill = "currentSaleBill";
    public static String currentSupplierAccount = "currentSupplierAccount";
    public static String currentCustomerAccount = "currentCustomerAccount";
    /**
     * The field name differs from its text "seach_type", so any code that uses the literal must
     * match that spelling.
     */
    public static String fromActivity = "seach_type";
    public static String mSelectedProduct = "mSelectedProduct";
    public static String mSelectedSupplier = "mSelectedSupplier";
    public static String mSelectedCustomer = "mSelectedCustomer";
    public static String mNewAccount = "new_account_code";
    public static String mNewAccountDoneDest = "new_account_done";
    public static String mAccountAction = "my_account_activity";

    public static String MedicineRequest = "my_medicine_request";
    public static String ConsultsRequest = "my_consult_request";


    public static String mUserChat = "user_chat";
    public static String chatBackground = "my_chat_background";

    /**
     * Same text as AppSharedPrefs.mUser, so with the same preferences file both keys address one
     * entry.
     */
    public static String mUser = "my_user";
    public static String mToken = "my_token";



    public static String mPinCodeMethod = "pin_code_method";
    public static String mPinCode = "pin_code";


    /**
     * These texts differ from AppSharedPrefs.MGovernments and MGovernmentCenters, so an entry
     * saved under one of those keys is not found under these.
     */
    public static String mGovernments = "governments";
    public static String mGovernmentCenters = "government_centers";
}
