/*
 * Gson fills the token, its expiry and a status from top-level keys. Unlike the reply wrappers,
 * this class does not extend ApiResponse. ApiSignupResponse carries an instance of it nested under
 * "body".
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The token a login, a refresh or a registration hands out. status is stamped by the repositories
 * with the HTTP status (or 500 when the call failed).
 */
public class ApiLoginResponse implements Serializable {

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("expiration")
    @Expose
    private Date expiration;

    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * The no-argument constructor lets an empty instance be created and then filled through the
     * setters.
     */
    public ApiLoginResponse() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getExpiration() {
        return expiration;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * The value of the Authorization header: "Bearer " and the token.
     */
    public String getFullToken() {
        // A null token gives the text "Bearer null", because string concatenation writes null that
        // way.
        return "Bearer " + token;
    }
}
