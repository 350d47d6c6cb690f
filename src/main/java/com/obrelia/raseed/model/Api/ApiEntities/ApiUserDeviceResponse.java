/*
 * Carries one UserDevice under "body", beside the code and message inherited from ApiResponse. The
 * body stays null when the key is absent.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.UserDevice;

public class ApiUserDeviceResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private UserDevice body;

    public UserDevice getBody() {
        return body;
    }

    public void setBody(UserDevice body) {
        this.body = body;
    }
}
