/*
 * Wraps a CollectedSupplierAccountSearchModel that Gson reads from the reply's "body" key. The
 * code and message come from ApiResponse, and the payload is offered only through a getter.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.CollectedSupplierAccountSearchModel;

public class ApiCollectedSupplierAccountSearchModel extends ApiResponse {

    @SerializedName("body")
    @Expose
    private CollectedSupplierAccountSearchModel body;

    public CollectedSupplierAccountSearchModel getCollectedSupplierAccountSearchModel() {
        return body;
    }
}
