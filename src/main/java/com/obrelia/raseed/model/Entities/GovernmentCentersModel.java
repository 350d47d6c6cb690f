/*
 * Describes a government center with its id, name, owning government and a location. Its
 * constructors build one from an id, from an id and a name, or from a government alone.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GovernmentCentersModel implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("government")
    @Expose
    private GovernmentModel government;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("locations")
    @Expose
    private LocationModel locations;

    public GovernmentCentersModel(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Boxes the int into the Integer id and leaves every other field null. LocationModel uses this
     * constructor to refer to a center by id only.
     */
    public GovernmentCentersModel(int id) {
        this.id = id;
    }

    /**
     * Gson calls this no-argument constructor when deserializing, so any key absent from the JSON
     * leaves its field null.
     */
    public GovernmentCentersModel() {
        id = null;
    }

    /**
     * Sets only the government; id, name and locations stay null.
     */
    public GovernmentCentersModel(GovernmentModel government) {
        this.government = government;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public GovernmentModel getGovernment() {
        return government;
    }

    public void setGovernment(GovernmentModel government) {
        this.government = government;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LocationModel getLocations() {
        return locations;
    }

    public void setLocations(LocationModel locations) {
        this.locations = locations;
    }
}
