/*
 * Carries a yes-or-no payload under the "body" key beside the envelope fields inherited from
 * ApiResponse. The body stays null when the reply lacks that key.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiBooleanResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private Boolean body;

    public Boolean getBody() {
        return body;
    }

    public void setBody(Boolean body) {
        this.body = body;
    }
}
