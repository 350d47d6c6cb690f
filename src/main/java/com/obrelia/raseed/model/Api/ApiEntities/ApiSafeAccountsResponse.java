/*
 * Carries a list of SafeAccountModel read from "body". A reply without that key leaves the list
 * null rather than empty, so callers must check for null before iterating.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.SafeAccountModel;

import java.util.List;

public class ApiSafeAccountsResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private List<SafeAccountModel> body;

    public List<SafeAccountModel> getBody() {
        return body;
    }

    public void setBody(List<SafeAccountModel> body) {
        this.body = body;
    }
}
