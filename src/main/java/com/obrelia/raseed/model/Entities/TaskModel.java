/*
 * Parsed by Gson as one item of TaskSearchModelResponse's list, and offers only getters and
 * setters.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bill that is due: either a sale bill or a purchase, the other one stays null.
 */
public class TaskModel implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Nothing enforces that exactly one of saleBill and purchase is set, so test which one is
     * non-null before reading either.
     */
    @SerializedName("saleBill")
    @Expose
    private SaleBillModel saleBill;

    @SerializedName("purchase")
    @Expose
    private PurchaseModel purchase;

    /**
     * This id is separate from the ids inside saleBill and purchase.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public SaleBillModel getSaleBill() {
        return saleBill;
    }

    public void setSaleBill(SaleBillModel saleBill) {
        this.saleBill = saleBill;
    }

    public PurchaseModel getPurchase() {
        return purchase;
    }

    public void setPurchase(PurchaseModel purchase) {
        this.purchase = purchase;
    }
}
