/*
 * Pairs an id with a name, mapped to JSON under the keys in @SerializedName.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GovernmentModel implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    public GovernmentModel() {
    }

    /**
     * Sets only the id. The name stays null until it is set, so code reading getName() from such
     * an object must allow for null.
     */
    public GovernmentModel(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
