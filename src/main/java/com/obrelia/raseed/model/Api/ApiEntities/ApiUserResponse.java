/*
 * Carries one UserModel under "body", beside the code and message inherited from ApiResponse. The
 * body stays null when the key is absent.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.UserModel;

public class ApiUserResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private UserModel body;

    public UserModel getBody() {
        return body;
    }

    public void setBody(UserModel body) {
        this.body = body;
    }
}
