/*
 * Inherits the code and message from ApiResponse and adds one page under "body". T is fixed by the
 * declared reply type; for example, ApiResponsePaginationModel<ProductModel> holds a page of
 * products.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.ApiPaginationModel;

/**
 * Envelope of a paged reply: the page travels under "body".
 */
public class ApiResponsePaginationModel<T> extends ApiResponse {

    @SerializedName("body")
    @Expose
    private ApiPaginationModel<T> body;

    public ApiPaginationModel<T> getBody() {
        return body;
    }

    public void setBody(ApiPaginationModel<T> body) {
        this.body = body;
    }
}
