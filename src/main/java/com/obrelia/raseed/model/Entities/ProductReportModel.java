/*
 * Receives one row of the product report from JSON, each figure under its @SerializedName key, and
 * holds it for display. Nothing is computed or checked here.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One product in the product report: sold value, earnings, stock left and its value.
 */
public class ProductReportModel implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * All four figures are boxed Doubles. A missing key leaves null, so display code must check
     * before formatting or unboxing them.
     */
    @SerializedName("totalSales")
    @Expose
    private Double totalSales;

    @SerializedName("totalEarn")
    @Expose
    private Double totalEarn;

    /**
     * Double, not an integer type, so a fractional stock such as 2.5 units is kept as is.
     */
    @SerializedName("endQuantity")
    @Expose
    private Double endQuantity;

    /**
     * Stored as sent and never derived from endQuantity or any other field here.
     */
    @SerializedName("totalValue")
    @Expose
    private Double totalValue;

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

    public Double getTotalSales() {
        return totalSales;
    }

    public void setTotalSales(Double totalSales) {
        this.totalSales = totalSales;
    }

    public Double getTotalEarn() {
        return totalEarn;
    }

    public void setTotalEarn(Double totalEarn) {
        this.totalEarn = totalEarn;
    }

    public Double getEndQuantity() {
        return endQuantity;
    }

    public void setEndQuantity(Double endQuantity) {
        this.endQuantity = endQuantity;
    }

    public Double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(Double totalValue) {
        this.totalValue = totalValue;
    }
}
