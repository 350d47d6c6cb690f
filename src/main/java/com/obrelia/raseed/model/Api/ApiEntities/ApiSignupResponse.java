/*
 * The token object sits nested under "body", while the envelope's code and message sit beside it.
 * getBody returns null when the key is absent.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to user/registration: the new user's token.
 */
public class ApiSignupResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private ApiLoginResponse body;

    public ApiLoginResponse getBody() {
        return body;
    }

    public void setBody(ApiLoginResponse body) {
        this.body = body;
    }
}
