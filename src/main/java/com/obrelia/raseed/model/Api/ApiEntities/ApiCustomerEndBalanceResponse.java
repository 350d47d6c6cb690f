/*
 * Carries a list of CustomerEndBalanceModelV2 rows read from "body". A reply without that key
 * leaves the list null rather than empty, so callers iterating it must check for null first.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.CustomerEndBalanceModelV2;

import java.util.List;

public class ApiCustomerEndBalanceResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private List<CustomerEndBalanceModelV2> body;

    public List<CustomerEndBalanceModelV2> getBody() {
        return body;
    }

    public void setBody(List<CustomerEndBalanceModelV2> body) {
        this.body = body;
    }
}
