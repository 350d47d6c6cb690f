/*
 * Gson fills both fields from the version reply. The class holds no logic and leaves comparing
 * versionCode against the installed version to whoever reads it.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The current app version on the server: its version code, and whether older versions must update.
 */
public class AppVersionModel implements Serializable {

    @SerializedName("versionCode")
    @Expose
    private Integer versionCode;

    /**
     * This is a Boolean wrapper, so a reply without "mustUpdate" leaves it null, and testing null
     * directly in an if statement throws NullPointerException on unboxing.
     */
    @SerializedName("mustUpdate")
    @Expose
    private Boolean mustUpdate;

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public Boolean getMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(Boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }
}
