/*
 * Carries dashboard totals for sales, purchases, products, customers, suppliers, the safe and
 * pending tasks as plain boxed fields with getters and setters. It has no @Expose or
 * @SerializedName annotations, so Gson maps each field by its Java name. A Gson instance built to
 * exclude fields without @Expose would skip every field and leave them all null.
 */
package com.obrelia.raseed.model.Entities;

import java.io.Serializable;

public class DashboardModel implements Serializable {

    /**
     * Every field is a boxed Double or Long and starts as null. A caller that unboxes one into a
     * primitive gets a NullPointerException until a value is set.
     */
    private Double totalSaleBill;
    private Double totalPaid;
    private Double totalRest;
    /**
     * The counts are Long, and Gson rejects a JSON number with a fraction, such as 3.5, for a Long
     * field. The amount fields are Double and accept it.
     */
    private Long restSaleBillCount;
    private Double totalPurchase;
    private Double totalPaidPurchase;
    private Double totalRestPurchase;
    /**
     * Unlike the customer and supplier counts, totalProducts is a Double, so it can hold a
     * fractional total such as 12.5.
     */
    private Double totalProducts;
    private Double totalProductsValue;
    private Long totalCustomers;
    private Double totalCustomersEndBalance;
    private Long totalSuppliers;
    private Double totalSuppliersEndBalance;
    /**
     * Each total is stored as given. Nothing here computes one from another, for example totalRest
     * from totalSaleBill and totalPaid, so the caller must set every value it needs.
     */
    private Double totalSafeEndBalance;
    private Long restTasksCount;


    public Double getTotalSaleBill() {
        return totalSaleBill;
    }

    public void setTotalSaleBill(Double totalSaleBill) {
        this.totalSaleBill = totalSaleBill;
    }

    public Double getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(Double totalPaid) {
        this.totalPaid = totalPaid;
    }

    public Double getTotalRest() {
        return totalRest;
    }

    public void setTotalRest(Double totalRest) {
        this.totalRest = totalRest;
    }

    public Long getRestSaleBillCount() {
        return restSaleBillCount;
    }

    public void setRestSaleBillCount(Long restSaleBillCount) {
        this.restSaleBillCount = restSaleBillCount;
    }

    public Double getTotalPurchase() {
        return totalPurchase;
    }

    public void setTotalPurchase(Double totalPurchase) {
        this.totalPurchase = totalPurchase;
    }

    public Double getTotalPaidPurchase() {
        return totalPaidPurchase;
    }

    public void setTotalPaidPurchase(Double totalPaidPurchase) {
        this.totalPaidPurchase = totalPaidPurchase;
    }

    public Double getTotalRestPurchase() {
        return totalRestPurchase;
    }

    public void setTotalRestPurchase(Double totalRestPurchase) {
        this.totalRestPurchase = totalRestPurchase;
    }

    public Double getTotalProducts() {
        return totalProducts;
    }

    public void setTotalProducts(Double totalProducts) {
        this.totalProducts = totalProducts;
    }

    public Double getTotalProductsValue() {
        return totalProductsValue;
    }

    public void setTotalProductsValue(Double totalProductsValue) {
        this.totalProductsValue = totalProductsValue;
    }

    public Long getTotalCustomers() {
        return totalCustomers;
    }

    public void setTotalCustomers(Long totalCustomers) {
        this.totalCustomers = totalCustomers;
    }

    public Double getTotalCustomersEndBalance() {
        return totalCustomersEndBalance;
    }

    public void setTotalCustomersEndBalance(Double totalCustomersEndBalance) {
        this.totalCustomersEndBalance = totalCustomersEndBalance;
    }

    public Long getTotalSuppliers() {
        return totalSuppliers;
    }

    public void setTotalSuppliers(Long totalSuppliers) {
        this.totalSuppliers = totalSuppliers;
    }

    public Double getTotalSuppliersEndBalance() {
        return totalSuppliersEndBalance;
    }

    public void setTotalSuppliersEndBalance(Double totalSuppliersEndBalance) {
        this.totalSuppliersEndBalance = totalSuppliersEndBalance;
    }

    public Double getTotalSafeEndBalance() {
        return totalSafeEndBalance;
    }

    public void setTotalSafeEndBalance(Double totalSafeEndBalance) {
        this.totalSafeEndBalance = totalSafeEndBalance;
    }

    public Long getRestTasksCount() {
        return restTasksCount;
    }

    public void setRestTasksCount(Long restTasksCount) {
        this.restTasksCount = restTasksCount;
    }

}
