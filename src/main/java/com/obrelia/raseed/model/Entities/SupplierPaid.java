/*
 * Describes one payment to a supplier, filled through setters and written by Gson as a request
 * body.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One payment to a supplier, optionally against one purchase. The same shape as CustomerPaid.
 */
public class SupplierPaid implements Serializable {

    @SerializedName("supplier")
    @Expose
    private SupplierModel supplier;

    /**
     * A boxed Double with no range check here, so zero, negative or null amounts pass through
     * unchanged.
     */
    @SerializedName("paid")
    @Expose
    private Double paid;

    /**
     * Gson reads and writes this field under "purchase", while its accessors are named
     * getPurchaseModel and setPurchaseModel; renaming the accessors would not change the JSON.
     */
    @SerializedName("purchase")
    @Expose
    private PurchaseModel purchase;

    /**
     * The Date passed in is stored, not copied, so changing it later changes this payment.
     */
    @SerializedName("date")
    @Expose
    private Date date;

    @SerializedName("note")
    @Expose
    private String note;

    public SupplierModel getSupplier() {
        return supplier;
    }

    public void setSupplier(SupplierModel supplier) {
        this.supplier = supplier;
    }

    public Double getPaid() {
        return paid;
    }

    public void setPaid(Double paid) {
        this.paid = paid;
    }

    public PurchaseModel getPurchaseModel() {
        return purchase;
    }

    public void setPurchaseModel(PurchaseModel purchase) {
        this.purchase = purchase;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
