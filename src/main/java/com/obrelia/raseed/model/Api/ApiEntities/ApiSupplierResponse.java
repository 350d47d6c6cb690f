/*
 * Carries one SupplierModel under "body", beside the code and message inherited from ApiResponse.
 * The body stays null when the key is absent.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.SupplierModel;

public class ApiSupplierResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private SupplierModel body;

    public SupplierModel getBody() {
        return body;
    }

    public void setBody(SupplierModel body) {
        this.body = body;
    }
}
