/*
 * Gson fills the body from the reply's "body" key and the envelope fields from ApiResponse. The
 * result is exposed only through getCustomerAccountModel, with no setter.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;

/**
 * Reply to customerAccount/pay: the account move that the payment made.
 */
public class ApiCustomerPaidResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private CustomerAccountModel body;

    public CustomerAccountModel getCustomerAccountModel() {
        return body;
    }
}
