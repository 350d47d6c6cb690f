/*
 * Wraps a CollectedSafeAccountSearchModel that Gson reads from "body", beside the envelope fields
 * of ApiResponse. The payload can be read but not set.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.CollectedSafeAccountSearchModel;

public class ApiCollectedSafeAccountSearchModel extends ApiResponse {

    @SerializedName("body")
    @Expose
    private CollectedSafeAccountSearchModel body;

    public CollectedSafeAccountSearchModel getCollectedSafeAccountSearchModel() {
        return body;
    }
}
