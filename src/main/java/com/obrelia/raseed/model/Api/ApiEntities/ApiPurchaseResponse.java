/*
 * Carries one PurchaseModel under "body", beside the code and message inherited from ApiResponse.
 * The body stays null when the key is absent.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.PurchaseModel;

public class ApiPurchaseResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private PurchaseModel body;

    public PurchaseModel getBody() {
        return body;
    }

    public void setBody(PurchaseModel body) {
        this.body = body;
    }
}
