/*
 * Wraps a SupplierPagingModel read from "body", beside the envelope fields of ApiResponse. The
 * payload can be read but not set.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.SupplierPagingModel;

public class ApiSupplierSearchResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private SupplierPagingModel body;

    public SupplierPagingModel getSupplierPagingModel() {
        return body;
    }
}
