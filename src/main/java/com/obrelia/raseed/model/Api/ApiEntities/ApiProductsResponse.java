/*
 * Carries a list of ProductModel read from "body". A reply without that key leaves the list null
 * rather than empty, so iterating it needs a null check.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.ProductModel;

import java.util.List;

public class ApiProductsResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private List<ProductModel> body;

    public List<ProductModel> getBody() {
        return body;
    }

    public void setBody(List<ProductModel> body) {
        this.body = body;
    }
}
