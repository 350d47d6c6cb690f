/*
 * Carries a ProductReportResponseModel under "body", beside the envelope fields from ApiResponse.
 * The body stays null when the reply lacks that key.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.ProductReportResponseModel;

public class ApiProductReportResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private ProductReportResponseModel body;

    public ProductReportResponseModel getBody() {
        return body;
    }

    public void setBody(ProductReportResponseModel body) {
        this.body = body;
    }
}
