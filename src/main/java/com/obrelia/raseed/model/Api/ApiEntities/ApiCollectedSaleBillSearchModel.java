/*
 * Holds a CollectedSaleBillSearchModel that Gson reads from the reply's "body" key, beside the
 * envelope fields from ApiResponse.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.CollectedSaleBillSearchModel;

public class ApiCollectedSaleBillSearchModel extends ApiResponse {

    @SerializedName("body")
    @Expose
    private CollectedSaleBillSearchModel body;
}
