/*
 * Records one customer payment: who paid, the amount, the related sale bill, a date and a note.
 * Gson maps each field from the JSON key of the same name.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class CustomerPaid implements Serializable {

    @SerializedName("customer")
    @Expose
    private CustomerModel customer;

    /**
     * Because this is a boxed Double, a missing "paid" key leaves it null, and unboxing it into a
     * double throws NullPointerException.
     */
    @SerializedName("paid")
    @Expose
    private Double paid;

    @SerializedName("saleBill")
    @Expose
    private SaleBillModel saleBill;

    /**
     * Read and written using whatever Date format the Gson instance is configured with.
     */
    @SerializedName("date")
    @Expose
    private Date date;

    @SerializedName("note")
    @Expose
    private String note;

    public CustomerModel getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerModel customer) {
        this.customer = customer;
    }

    public Double getPaid() {
        return paid;
    }

    public void setPaid(Double paid) {
        this.paid = paid;
    }

    public SaleBillModel getSaleBill() {
        return saleBill;
    }

    public void setSaleBill(SaleBillModel saleBill) {
        this.saleBill = saleBill;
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
