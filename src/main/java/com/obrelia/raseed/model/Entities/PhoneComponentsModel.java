/*
 * Keeps a phone number split into its country parts, so each part can be sent or read under its
 * own JSON key. The three-argument constructor fills all of them at once, while the empty one
 * leaves every part null.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A phone number in parts: the country's name code ("EG"), its dialling code with the plus ("+20")
 * and the local number.
 */
public class PhoneComponentsModel implements Serializable {

    @SerializedName("nameCode")
    @Expose
    private String nameCode;

    /**
     * Holds the dialling code as text, so the leading plus is kept. No part is validated or joined
     * here.
     */
    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("number")
    @Expose
    private String number;

    public PhoneComponentsModel() {
    }

    public PhoneComponentsModel(String nameCode, String code, String number) {
        this.nameCode = nameCode;
        this.code = code;
        this.number = number;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
