/*
 * Describes a purchase bill from a supplier. It records the parties, creation and next-payment
 * dates, opening and ending balances, total, paid and remaining amounts, a bill number, notes, and
 * lists of purchased products and attached files. Gson fills each field from the JSON key of the
 * same name. The class relies on its implicit no-argument constructor, so the list initializers
 * run before Gson reads any keys.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchaseModel implements Serializable {


    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("supplier")
    @Expose
    private SupplierModel supplier;

    @SerializedName("businessOwner")
    @Expose
    private BusinessOwnerModel businessOwner;

    /**
     * Both Date fields are read and written with the date format set on the Gson instance.
     */
    @SerializedName("creationDate")
    @Expose
    private Date creationDate;

    /**
     * The balance and money fields are independent boxed Doubles and nothing here derives one from
     * another. For example, total 100 and paid 40 yield a rest of 60 only if the caller sets it,
     * and each field stays null until set.
     */
    @SerializedName("openBalance")
    @Expose
    private Double openBalance;

    @SerializedName("endBalance")
    @Expose
    private Double endBalance;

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

    /**
     * A boxed Integer, so a missing "billNumber" key leaves it null rather than 0.
     */
    @SerializedName("billNumber")
    @Expose
    private Integer billNumber;

    @SerializedName("notes")
    @Expose
    private String notes;

    @SerializedName("user")
    @Expose
    private UserModel user;

    /**
     * Starts as an empty ArrayList, so a purchase built in code or read from JSON without this key
     * returns an empty list instead of null. An explicit JSON null, or null passed to the setter,
     * replaces it with null.
     */
    @SerializedName("purchaseProducts")
    @Expose
    private List<PurchaseProductModel> purchaseProducts = new ArrayList<>();

    /**
     * Initialized empty for the same reason as the product list, and it is replaced the same way.
     */
    @SerializedName("purchaseFiles")
    @Expose
    private List<PurchaseFileModel> purchaseFiles = new ArrayList<>();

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

    public BusinessOwnerModel getBusinessOwner() {
        return businessOwner;
    }

    public void setBusinessOwner(BusinessOwnerModel businessOwner) {
        this.businessOwner = businessOwner;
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

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * Returns the stored list itself, so adding products through it changes this purchase.
     */
    public List<PurchaseProductModel> getPurchaseProducts() {
        return purchaseProducts;
    }

    /**
     * Stores the caller's list reference without copying it, so later edits to that list show
     * here.
     */
    public void setPurchaseProducts(List<PurchaseProductModel> purchaseProducts) {
        this.purchaseProducts = purchaseProducts;
    }

    public List<PurchaseFileModel> getPurchaseFiles() {
        return purchaseFiles;
    }

    public void setPurchaseFiles(List<PurchaseFileModel> purchaseFiles) {
        this.purchaseFiles = purchaseFiles;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
}
