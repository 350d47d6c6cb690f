/*
 * Collects a date range, a sort direction and paging for a cash box query into one object, which
 * Gson writes under the @SerializedName keys. Every field is boxed, so unset ones stay null.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Search request for cash box moves. Filters left null are not applied.
 */
public class SafeAccountRequestSearchModel implements Serializable {

    /**
     * The range ends are not compared here, so reversed dates go out unchanged.
     */
    @SerializedName("fromDate")
    @Expose
    private Date fromDate;

    @SerializedName("toDate")
    @Expose
    private Date toDate;

    /**
     * Three states are possible: true, false, or null when never set.
     */
    @SerializedName("orderDesc")
    @Expose
    private Boolean orderDesc;

    /**
     * No range check: zero or negative page values are stored and sent as set.
     */
    @SerializedName("pageSize")
    @Expose
    private Integer pageSize;

    @SerializedName("pageNumber")
    @Expose
    private Integer pageNumber;

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public Boolean getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(Boolean orderDesc) {
        this.orderDesc = orderDesc;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }
}
