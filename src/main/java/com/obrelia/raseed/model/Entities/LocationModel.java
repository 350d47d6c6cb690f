/*
 * Describes an address made of an id, the government center it belongs to and free-text details,
 * all mapped from JSON keys by Gson.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationModel implements Serializable {


    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("governmentCenter")
    @Expose
    private GovernmentCentersModel governmentCenter;

    @SerializedName("addressDetails")
    @Expose
    private String addressDetails;

    /**
     * Builds a center that holds only the given id, with name, government and locations left null.
     * Because Gson omits null fields by default, it serializes as a nested object containing just
     * that id.
     */
    public LocationModel(int governmentCenterId) {
        this.governmentCenter = new GovernmentCentersModel(governmentCenterId);
    }

    /**
     * Stores the given center reference as is, so later changes to that center object show here.
     */
    public LocationModel(String addressDetails, GovernmentCentersModel governmentCenterModel) {
        this.governmentCenter = governmentCenterModel;
        this.addressDetails = addressDetails;
    }

    /**
     * Leaves every field null; Gson also starts from this constructor when deserializing.
     */
    public LocationModel() {
    }

    public GovernmentCentersModel getGovernmentCenter() {
        return governmentCenter;
    }

    public void setGovernmentCenter(GovernmentCentersModel governmentCenter) {
        this.governmentCenter = governmentCenter;
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAddressDetails() {
        return addressDetails;
    }

    public void setAddressDetails(String addressDetails) {
        this.addressDetails = addressDetails;
    }
}
