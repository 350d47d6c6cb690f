/*
 * Carries one sale bill between the app and the server as a plain bean: Gson fills the fields from
 * the JSON keys named in @SerializedName, and setters fill them before a bill is sent. No method
 * computes or checks anything, so originalTotal, total, rest and the balances agree with each
 * other and with the lines only if whoever set them made them agree. Getters hand back the stored
 * objects themselves, so changing a returned list or Date changes this bill too.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A sale bill. originalTotal is the sum of the lines before discount, total what is due after the
 * discount and the returns, rest = total - paid. Money fields are stored as received or set.
 */
public class SaleBillModel implements Serializable {

    /**
     * Integer rather than int, so it can stay null until a value is set or read from JSON.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("customer")
    @Expose
    private CustomerModel customer;

    @SerializedName("creationDate")
    @Expose
    private Date creationDate;

    @SerializedName("openBalance")
    @Expose
    private Double openBalance;

    @SerializedName("endBalance")
    @Expose
    private Double endBalance;

    /**
     * Read from and written to the JSON key "oraginTotal"; a response that uses any other key
     * leaves this field null.
     */
    @SerializedName("oraginTotal")
    @Expose
    private Double originalTotal;

    @SerializedName("totalDiscount")
    @Expose
    private Double totalDiscount;

    @SerializedName("totalReturned")
    @Expose
    private Double totalReturned;

    /**
     * Under the class comment's rules, lines summing to 100 with totalDiscount 10 and
     * totalReturned 5 give a total of 85, and paid 60 then gives rest 25. Each of these is a
     * separate field, so all of them must be set together.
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

    @SerializedName("nextPaidDate")
    @Expose
    private Date nextPaidDate;

    @SerializedName("billNumber")
    @Expose
    private Integer billNumber;

    @SerializedName("notes")
    @Expose
    private String notes;

    @SerializedName("saleBillProducts")
    @Expose
    private List<SaleBillProductModel> saleBillProducts;

    @SerializedName("billFiles")
    @Expose
    private List<BillFileModel> billFiles;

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

    public Double getEndBalance() {
        return endBalance;
    }

    public void setEndBalance(Double endBalance) {
        this.endBalance = endBalance;
    }

    public Double getOriginalTotal() {
        return originalTotal;
    }

    public void setOriginalTotal(Double originalTotal) {
        this.originalTotal = originalTotal;
    }

    public Double getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(Double totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public Double getTotalReturned() {
        return totalReturned;
    }

    public void setTotalReturned(Double totalReturned) {
        this.totalReturned = totalReturned;
    }

    /**
     * Returns the boxed value, which is null when the JSON lacked "total"; unboxing that into a
     * double throws NullPointerException.
     */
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

    public Date getNextPaidDate() {
        return nextPaidDate;
    }

    public void setNextPaidDate(Date nextPaidDate) {
        this.nextPaidDate = nextPaidDate;
    }

    public Integer getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(Integer billNumber) {
        this.billNumber = billNumber;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Returns the list itself, not a copy: adding or removing lines here changes this bill and
     * updates none of its totals.
     */
    public List<SaleBillProductModel> getSaleBillProducts() {
        return saleBillProducts;
    }

    public void setSaleBillProducts(List<SaleBillProductModel> saleBillProducts) {
        this.saleBillProducts = saleBillProducts;
    }

    public List<BillFileModel> getBillFiles() {
        return billFiles;
    }

    public void setBillFiles(List<BillFileModel> billFiles) {
        this.billFiles = billFiles;
    }
}
