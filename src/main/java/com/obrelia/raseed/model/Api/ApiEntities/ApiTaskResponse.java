/*
 * Carries a TaskSearchModelResponse under "body", beside the envelope fields inherited from
 * ApiResponse. The body stays null when the reply lacks that key.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrelia.raseed.model.Entities.TaskSearchModelResponse;

public class ApiTaskResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private TaskSearchModelResponse body;

    public TaskSearchModelResponse getBody() {
        return body;
    }

    public void setBody(TaskSearchModelResponse body) {
        this.body = body;
    }
}
