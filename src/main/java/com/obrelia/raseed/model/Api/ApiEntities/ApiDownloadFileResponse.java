/*
 * Pairs a status code with an OkHttp reply body. Both are filled through the setters after the
 * download call, since Gson plays no part here.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import okhttp3.ResponseBody;

/**
 * A downloaded file (a PDF export) as the raw reply body, not JSON. code is 200 on success, else
 * the HTTP status or 500 when the call failed.
 */
public class ApiDownloadFileResponse {

    private Integer code;

    /**
     * OkHttp lets a ResponseBody be read only once, and it must be closed after use, so whoever
     * reads it takes on closing it.
     */
    private ResponseBody responseBody;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public ResponseBody getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(ResponseBody responseBody) {
        this.responseBody = responseBody;
    }
}
