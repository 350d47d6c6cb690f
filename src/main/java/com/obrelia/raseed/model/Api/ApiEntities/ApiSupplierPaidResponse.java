/*
 * Gson fills the body from the reply's "body" key and the envelope fields from ApiResponse. The
 * result is exposed only through getSupplierAccountModel, with no setter.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.SupplierAccountModel;

/**
 * Reply to supplierAccount/pay: the account move that the payment made.
 */
public class ApiSupplierPaidResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private SupplierAccountModel body;

    public SupplierAccountModel getSupplierAccountModel() {
        return body;
    }
}
