/*
 * Carries one CustomerModel under "body", beside the code and message inherited from ApiResponse.
 * The body stays null when the reply lacks that key.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.CustomerModel;

public class ApiCustomerResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private CustomerModel body;

    public CustomerModel getBody() {
        return body;
    }

    public void setBody(CustomerModel body) {
        this.body = body;
    }
}
