/*
 * Carries one ProductModel under "body", beside the code and message inherited from ApiResponse.
 * The body stays null when the key is absent.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.ProductModel;

public class ApiProductResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private ProductModel body;

    public ProductModel getBody() {
        return body;
    }

    public void setBody(ProductModel body) {
        this.body = body;
    }
}
