/*
 * Reuses SupplierModel for the end-balance rows, read as a list from "body". A missing key leaves
 * the list null, not empty, so iterating it needs a check.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.SupplierModel;

import java.util.List;

public class ApiSupplierEndBalanceResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private List<SupplierModel> body;

    public List<SupplierModel> getBody() {
        return body;
    }

    public void setBody(List<SupplierModel> body) {
        this.body = body;
    }
}
