/*
 * Built through setters and then written by Gson as JSON. Apart from firebaseToken, no field has a
 * getter, so the other values are read back only through the serialized form.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The device the app runs on, sent with user/userDevice/save and the version check. appVersion is
 * the app's version code.
 */
public class UserDevice implements Serializable {

    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    /**
     * The only field with a getter, so code can read back the token that was set.
     */
    @SerializedName("firebaseToken")
    @Expose
    private String firebaseToken;

    @SerializedName("model")
    @Expose
    private String model;

    @SerializedName("osVersion")
    @Expose
    private String osVersion;

    /**
     * Integer, so an unset version stays null instead of reading as 0.
     */
    @SerializedName("appVersion")
    @Expose
    private Integer appVersion;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppVersion(Integer appVersion) {
        this.appVersion = appVersion;
    }
}
