/*
 * Carries a list of UserNotificationModel read from "body", beside the envelope fields of
 * ApiResponse. A missing key leaves the list null rather than empty, so iterating it needs a
 * check.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.UserNotificationModel;

import java.util.List;

public class UserNotificationResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private List<UserNotificationModel> body;

    public List<UserNotificationModel> getBody() {
        return body;
    }

    public void setBody(List<UserNotificationModel> body) {
        this.body = body;
    }
}
