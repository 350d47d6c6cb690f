/*
 * Key names for values kept in SharedPreferences, plus fixed guest login values;
 * MySharedPreference reads mUser, SHARED_PREF_TOKEN_OBJECT and SHARED_PREF_firebase_token
 * directly, and callers pass the other keys to its generic getters and savers.
 */
package com.obrelia.raseed.model.SharedPref;

public class AppSharedPrefs {

    /**
     * Same text as AppParameters.mUser, so both keys name the same entry in one preferences file.
     */
    public static String mUser = "my_user";

    public static String mCustomer = "m_customer";
    public static String mSupplier = "m_supplier";
    public static String mSuppliers = "m_suppliers";
    public static String MGovernments = "m_goverments";
    public static String MGovernmentCenter = "m_goverment_centers";
    public static String mOrderCount = "order_count";
    public static String mProduct = "m_product";

    public static final String guestUsername = "guest";
    public static final String guestPassword = "guest@android";

    public static final String SHARED_PREF_lang = "langDevice";
    public static final String SHARED_PREF_TOKEN_OBJECT = "tokenObject";
    public static final String SHARED_PREF_TOKEN_OBJECT_GUEST= "tokenObjectGuest";
    public static final String SHARED_PREF_firebase_token = "firebaseToken";
    public static final String SHARED_PREF_Enable_Disable = "EnableDiableLocation";
    public static final String SHARED_PREF_CONFIRM_EMAIL = "confirm_email";
    public static final String SHARED_PREF_FAVORITE = "favorite";
}
