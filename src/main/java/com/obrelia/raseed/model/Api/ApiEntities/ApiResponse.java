/*
 * Serves as the base of every reply wrapper in this package except ApiDownloadFileResponse and
 * ApiLoginResponse. Gson fills all four fields by their JSON keys, and each subclass adds only its
 * own body field.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What every reply envelope carries besides its payload: the server's own result code (14: phone
 * already used, 15: cannot delete), its message, and the HTTP status and error text that the
 * repositories stamp on it. Each subclass carries its payload under the JSON key "body".
 */
public class ApiResponse implements Serializable {

    /**
     * This field is an Integer rather than an int, so a reply without "code" leaves it null, and
     * unboxing that into an int throws NullPointerException.
     */
    @SerializedName("code")
    @Expose
    private Integer code;

    /**
     * The field is also mapped to a JSON key, so Gson may fill it from the reply. A later
     * setHttpCode call overwrites whatever was read.
     */
    @SerializedName("httpCode")
    @Expose
    private Integer httpCode;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("httpErrorMessage")
    @Expose
    private String httpErrorMessage;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(Integer httpCode) {
        this.httpCode = httpCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHttpErrorMessage(String httpErrorMessage) {
        this.httpErrorMessage = httpErrorMessage;
    }
}
