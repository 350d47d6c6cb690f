/*
 * Wraps a SafeAccountSearchModel read from "body", beside the envelope fields of ApiResponse. The
 * payload can be read but not set.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.SafeAccountSearchModel;

public class ApiSafeAccountSearchModel extends ApiResponse {

    @SerializedName("body")
    @Expose
    private SafeAccountSearchModel body;

    public SafeAccountSearchModel getSafeAccountSearchModel() {
        return body;
    }
}
