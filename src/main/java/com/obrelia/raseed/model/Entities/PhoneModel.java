/*
 * Wraps a phone components object under the JSON key "phone". It is built either from an existing
 * components object or from three strings passed straight through.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhoneModel implements Serializable {

    @SerializedName("phone")
    @Expose
    private PhoneComponentsModel phone;

    public PhoneModel(PhoneComponentsModel phoneComponents) {
        this.phone = phoneComponents;
    }

    /**
     * Argument order is name code, dialling code, then number, passed through unchanged.
     */
    public PhoneModel(String nameCode, String code, String number) {
        this.phone = new PhoneComponentsModel(nameCode, code, number);
    }

    public PhoneModel(PhoneModel phoneModel) {
    }

    /**
     * The accessor names differ from the field and the "phone" key. Gson reads the field, so
     * renaming these accessors does not change the JSON.
     */
    public PhoneComponentsModel getPhoneComponents() {
        return phone;
    }

    public void setPhoneComponents(PhoneComponentsModel phoneComponents) {
        this.phone = phoneComponents;
    }

}
