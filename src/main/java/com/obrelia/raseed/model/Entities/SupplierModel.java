/*
 * Maps one supplier to a bean that Gson fills from JSON and writes back when a supplier is sent.
 * The balance and total fields are stored as received: no method derives endBalance from
 * openBalance, totalDebit and totalCredit, so they agree only if the sender made them agree.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A supplier, the same shape as CustomerModel.
 */
public class SupplierModel implements Serializable {

    /**
     * Integer, so it can stay null until a value is set or read from JSON.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * A plain String here, whereas UserModel keeps its phone as a PhoneComponentsModel.
     */
    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("notes")
    @Expose
    private String notes;

    @SerializedName("address")
    @Expose
    private String address;

    /**
     * These boxed Doubles are null when their keys are absent, and unboxing one into a double then
     * throws NullPointerException, so read them with a null check.
     */
    @SerializedName("openBalance")
    @Expose
    private Double openBalance;

    @SerializedName("endBalance")
    @Expose
    private Double endBalance;

    /**
     * Read from the JSON as totals; nothing here updates them when moves are added.
     */
    @SerializedName("totalDebit")
    @Expose
    private Double totalDebit;

    @SerializedName("totalCredit")
    @Expose
    private Double totalCredit;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public Double getTotalDebit() {
        return totalDebit;
    }

    public void setTotalDebit(Double totalDebit) {
        this.totalDebit = totalDebit;
    }

    public Double getTotalCredit() {
        return totalCredit;
    }

    public void setTotalCredit(Double totalCredit) {
        this.totalCredit = totalCredit;
    }
}
