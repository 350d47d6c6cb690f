package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wraps the components under the JSON key "phone", so the serialized form nests one level:
 * {"phone": {...}}.
 */
public class PhoneModel implements Serializable {

    @SerializedName("phone")
    @Expose
    private PhoneComponentsModel phone;

    public PhoneModel(PhoneComponentsModel phoneComponents) {
        this.phone = phoneComponents;
    }

    /**
     * Argument order is mobile, home, then provider key, passed through unchanged.
     */
    public PhoneModel(String mobileNumber, String homeNumber, String providerKey) {
        this.phone = new PhoneComponentsModel(mobileNumber, homeNumber, providerKey);
    }

    public PhoneModel(PhoneModel phoneModel) {
    }

    public PhoneComponentsModel getPhoneComponents() {
        return phone;
    }

    public void setPhoneComponents(PhoneComponentsModel phoneComponents) {
        this.phone = phoneComponents;
    }

}
