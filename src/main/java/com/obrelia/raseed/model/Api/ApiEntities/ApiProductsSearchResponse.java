/*
 * Carries a ProductsResponseModel under "body", beside the envelope fields inherited from
 * ApiResponse. The body stays null when the reply lacks that key.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.ProductsResponseModel;

public class ApiProductsSearchResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private ProductsResponseModel body;

    public ProductsResponseModel getBody() {
        return body;
    }

    public void setBody(ProductsResponseModel body) {
        this.body = body;
    }
}
