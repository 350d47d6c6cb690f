/*
 * Carries one SaleBillModel under "body", beside the code and message inherited from ApiResponse.
 * The body stays null when the key is absent.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.SaleBillModel;

public class ApiSaleBillResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private SaleBillModel body;

    public SaleBillModel getBody() {
        return body;
    }

    public void setBody(SaleBillModel body) {
        this.body = body;
    }
}
