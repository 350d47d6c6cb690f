/*
 * Holds one line of a sales return with the sold line's id and name, mapped by Gson to the JSON
 * keys in @SerializedName.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One returned line: quantity is the sold quantity, returnedQuantity the quantity given back now.
 */
public class ReturnSalesBillProduct implements Serializable {

    /**
     * Points at the sold line by id. The name is carried beside it as plain text and is not linked
     * to the id here.
     */
    @SerializedName("salesBillProductId")
    @Expose
    private Integer salesBillProductId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("quantity")
    @Expose
    private Double quantity;

    /**
     * Nothing here checks it against quantity. For a line sold as 5, a value of 3 or 7 is stored
     * alike, and a null stays null.
     */
    @SerializedName("returnedQuantity")
    @Expose
    private Double returnedQuantity;

    public Integer getSalesBillProductId() {
        return salesBillProductId;
    }

    public void setSalesBillProductId(Integer salesBillProductId) {
        this.salesBillProductId = salesBillProductId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getReturnedQuantity() {
        return returnedQuantity;
    }

    public void setReturnedQuantity(Double returnedQuantity) {
        this.returnedQuantity = returnedQuantity;
    }
}
