/*
 * Pairs a customer with a sale bill in a Java-serializable holder whose two fields Gson maps from
 * JSON.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerEndBalanceModelV2 implements Serializable{

    /**
     * The customer is bound to the JSON key "supplier", so a payload carrying "customer" leaves
     * this field null.
     */
    @SerializedName("supplier")
    @Expose
    private CustomerModel customer;

    @SerializedName("saleBill")
    @Expose
    private SaleBillModel saleBill;

    public CustomerModel getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerModel customer) {
        this.customer = customer;
    }

    public SaleBillModel getSaleBill() {
        return saleBill;
    }

    public void setSaleBill(SaleBillModel saleBill) {
        this.saleBill = saleBill;
    }
}
