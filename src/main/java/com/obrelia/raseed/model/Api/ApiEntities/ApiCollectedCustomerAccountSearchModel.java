/*
 * Wraps a CollectedCustomerAccountSearchModel that Gson reads from the reply's "body" key. The
 * code and message come from ApiResponse, and the payload is offered only through a getter.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.CollectedCustomerAccountSearchModel;

public class ApiCollectedCustomerAccountSearchModel extends ApiResponse {

    @SerializedName("body")
    @Expose
    private CollectedCustomerAccountSearchModel body;

    public CollectedCustomerAccountSearchModel getCollectedCustomerAccountSearchModel() {
        return body;
    }
}
