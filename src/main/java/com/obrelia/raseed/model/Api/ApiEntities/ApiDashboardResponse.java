/*
 * Carries one DashboardModel under "body", beside the code and message inherited from ApiResponse.
 * The body stays null when the key is absent.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.DashboardModel;

public class ApiDashboardResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private DashboardModel body;

    public DashboardModel getBody() {
        return body;
    }

    public void setBody(DashboardModel body) {
        this.body = body;
    }
}
