/*
 * Wraps a CustomerAccountSearchModel that Gson reads from "body", beside the envelope fields of
 * ApiResponse. The payload is exposed read-only.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.CustomerAccountSearchModel;

public class ApiCustomerAccountSearchModel extends ApiResponse {

    @SerializedName("body")
    @Expose
    private CustomerAccountSearchModel body;

    public CustomerAccountSearchModel getCustomerAccountSearchModel() {
        return body;
    }
}
