/*
 * Maps one cash box entry to and from JSON. Gson fills the scalar fields and, for each link key
 * present, a whole nested object of the linked type. The class holds data only: the balance
 * figures are stored as received and are not derived from one another, and nothing here enforces
 * how many of the four links are set.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One move of the cash box: debit is money in, credit money out. At most one of the links says
 * what caused it.
 */
public class SafeAccountModel implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("creationDate")
    @Expose
    private Date creationDate;

    /**
     * The four money fields are boxed Doubles. An absent key leaves null, which throws
     * NullPointerException if unboxed into a double.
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
     * Primitive, so it reads as false when the key is absent, unlike the boxed fields around it.
     */
    @SerializedName("returned")
    @Expose
    private boolean returned;

    /**
     * Each link is a full nested object. Java or Gson serialization of this entry therefore walks
     * into every non-null link and into whatever those objects hold in turn.
     */
    @SerializedName("saleBill")
    @Expose
    private SaleBillModel saleBill;

    @SerializedName("purchase")
    @Expose
    private PurchaseModel purchase;

    /**
     * Links to a customer entry whose own fields include a nested customer and sale bill, so one
     * entry here can carry a deep object graph.
     */
    @SerializedName("customerAccount")
    @Expose
    private CustomerAccountModel customerAccount;

    @SerializedName("supplierAccount")
    @Expose
    private SupplierAccountModel supplierAccount;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public CustomerAccountModel getCustomerAccount() {
        return customerAccount;
    }

    public void setCustomerAccount(CustomerAccountModel customerAccount) {
        this.customerAccount = customerAccount;
    }

    public SupplierAccountModel getSupplierAccount() {
        return supplierAccount;
    }

    public void setSupplierAccount(SupplierAccountModel supplierAccount) {
        this.supplierAccount = supplierAccount;
    }
}
