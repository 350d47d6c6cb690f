/*
 * Groups a sale id, a payout flag and the returned lines into one object that Gson writes as
 * nested JSON. Each line becomes an object in the returnSalesBillProducts array.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A return against one sale bill; paidToCustomer says whether the returned value is paid back in cash.
 */
public class ReturnSalesBill implements Serializable {

    @SerializedName("salesId")
    @Expose
    private Integer salesId;

    /**
     * Boolean, not boolean, so it is null when never set, and unboxing it in an if condition then
     * throws NullPointerException.
     */
    @SerializedName("paidToCustomer")
    @Expose
    private Boolean paidToCustomer;

    /**
     * The setter keeps the caller's list itself, so later changes to that list show up here.
     */
    @SerializedName("returnSalesBillProducts")
    @Expose
    private List<ReturnSalesBillProduct> returnSalesBillProducts;

    public Integer getSalesId() {
        return salesId;
    }

    public void setSalesId(Integer salesId) {
        this.salesId = salesId;
    }

    public Boolean getPaidToCustomer() {
        return paidToCustomer;
    }

    public void setPaidToCustomer(Boolean paidToCustomer) {
        this.paidToCustomer = paidToCustomer;
    }

    public List<ReturnSalesBillProduct> getReturnSalesBillProducts() {
        return returnSalesBillProducts;
    }

    public void setReturnSalesBillProducts(List<ReturnSalesBillProduct> returnSalesBillProducts) {
        this.returnSalesBillProducts = returnSalesBillProducts;
    }
}
