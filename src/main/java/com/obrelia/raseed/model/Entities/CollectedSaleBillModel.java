/*
 * Gson fills the day's total, paid and rest as received from the reply. No relation between the
 * three sums is computed or enforced here, so each must be read on its own.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The sums of one day.
 */
public class CollectedSaleBillModel implements Serializable {

    @SerializedName("date")
    @Expose
    private Date date;

    /**
     * Double wrappers stay null when a key is absent, so summing days needs a null check before
     * unboxing.
     */
    @SerializedName("total")
    @Expose
    private Double total;

    @SerializedName("paid")
    @Expose
    private Double paid;

    @SerializedName("rest")
    @Expose
    private Double rest;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Double getPaid() {
        return paid;
    }

    public void setPaid(Double paid) {
        this.paid = paid;
    }

    public Double getRest() {
        return rest;
    }

    public void setRest(Double rest) {
        this.rest = rest;
    }
}
