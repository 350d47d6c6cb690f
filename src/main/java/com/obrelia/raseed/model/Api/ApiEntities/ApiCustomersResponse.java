/*
 * Carries a list of CustomerModel read from "body". A reply without that key leaves the list null
 * rather than empty, so iterating it needs a null check.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.CustomerModel;

import java.util.List;

public class ApiCustomersResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private List<CustomerModel> body;

    public List<CustomerModel> getBody() {
        return body;
    }

    public void setBody(List<CustomerModel> body) {
        this.body = body;
    }
}
