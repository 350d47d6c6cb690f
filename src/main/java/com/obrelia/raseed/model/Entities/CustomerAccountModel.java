/*
 * Carries one customer account entry between JSON and the app. Gson fills or writes each field
 * under its @SerializedName key, and it maps the nested customer and sale bill objects the same
 * way, recursively. The class computes nothing. The four money figures are stored as given, so
 * nothing here keeps endBalance in line with openBalance, debit and credit.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One move in a customer's account: debit for a sale, credit for a payment, with the balance
 * before and after it. returned marks the move of a sale return.
 */
public class CustomerAccountModel implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("customer")
    @Expose
    private CustomerModel customer;

    /**
     * A nested object, not an id, so serializing this entry also serializes the whole bill it
     * points to.
     */
    @SerializedName("saleBill")
    @Expose
    private SaleBillModel saleBill;

    @SerializedName("creationDate")
    @Expose
    private Date creationDate;

    /**
     * The money fields are boxed Doubles, so a missing key gives null rather than 0. Check for
     * null before doing arithmetic with them.
     */
    @SerializedName("openBalance")
    @Expose
    private Double openBalance;

    @SerializedName("debit")
    @Expose
    private Double debit;

    @SerializedName("credit")
    @Expose
    private Double credit;

    @SerializedName("endBalance")
    @Expose
    private Double endBalance;

    @SerializedName("note")
    @Expose
    private String note;

    /**
     * Primitive, unlike the other fields: a reply that omits this key reads as false, never null.
     */
    @SerializedName("returned")
    @Expose
    private boolean returned;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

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

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Double getOpenBalance() {
        return openBalance;
    }

    public void setOpenBalance(Double openBalance) {
        this.openBalance = openBalance;
    }

    public Double getDebit() {
        return debit;
    }

    public void setDebit(Double debit) {
        this.debit = debit;
    }

    public Double getCredit() {
        return credit;
    }

    public void setCredit(Double credit) {
        this.credit = credit;
    }

    public Double getEndBalance() {
        return endBalance;
    }

    public void setEndBalance(Double endBalance) {
        this.endBalance = endBalance;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isReturned() {
        return returned;
    }

    public void setReturned(boolean returned) {
        this.returned = returned;
    }
}
