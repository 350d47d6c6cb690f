/*
 * Gson reads "body" as a JSON object, turning its keys into map keys and its numbers into Doubles,
 * so a count of 3 arrives as 3.0. Looking up a name the reply did not send returns null.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Named sums of a search, e.g. "total" and "count", or "totalDebit" and "totalCredit".
 */
public class ApiTotalsResponse extends ApiResponse {

    @SerializedName("body")
    @Expose
    private Map<String, Double> body;

    public Map<String, Double> getBody() {
        return body;
    }

    public void setBody(Map<String, Double> body) {
        this.body = body;
    }
}
