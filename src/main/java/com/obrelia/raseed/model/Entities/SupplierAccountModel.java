/*
 * Maps one supplier-account entry from JSON to a bean that the app reads through getters; setters
 * exist, but no method derives or checks a value. endBalance is stored as received, so nothing
 * guarantees it follows from openBalance, debit and credit.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One move in a supplier's account: debit for a purchase, credit for a payment, with the balance
 * before and after it.
 */
public class SupplierAccountModel implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("supplier")
    @Expose
    private SupplierModel supplier;

    /**
     * May be null after parsing; check it before reading the purchase's own fields.
     */
    @SerializedName("purchase")
    @Expose
    private PurchaseModel purchase;

    /**
     * java.util.Date is mutable and getDate returns this same object, so changing it changes the
     * move.
     */
    @SerializedName("date")
    @Expose
    private Date date;

    @SerializedName("openBalance")
    @Expose
    private Double openBalance;

    /**
     * debit and credit are separate boxed Doubles, so either can be null for a move; unboxing a
     * null into a double throws NullPointerException.
     */
    @SerializedName("debit")
    @Expose
    private Double debit;

    @SerializedName("credit")
    @Expose
    private Double credit;

    @SerializedName("endBalance")
    @Expose
    private Double endBalance;

    /**
     * Free text, sent and received as is; nothing here limits its length or trims it.
     */
    @SerializedName("note")
    @Expose
    private String note;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public SupplierModel getSupplier() {
        return supplier;
    }

    public void setSupplier(SupplierModel supplier) {
        this.supplier = supplier;
    }

    public PurchaseModel getPurchase() {
        return purchase;
    }

    public void setPurchase(PurchaseModel purchase) {
        this.purchase = purchase;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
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
}
