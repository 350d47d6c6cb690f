/*
 * Collects a due-bill search into one object that Gson writes as the request body; each field is
 * boxed and stays null until its setter is called.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Search request for due bills: nextPaidDate within fromDate..toDate, or one bill number.
 */
public class TaskSearchModel implements Serializable {

    /**
     * Nothing here checks that fromDate is before toDate, and a Date passed in is stored, not
     * copied.
     */
    @SerializedName("fromDate")
    @Expose
    private Date fromDate;

    @SerializedName("toDate")
    @Expose
    private Date toDate;

    /**
     * Integer, so an unset number stays null and is told apart from bill number 0.
     */
    @SerializedName("billNumber")
    @Expose
    private Integer billNumber;

    /**
     * Nothing here bounds pageSize or fixes whether pageNumber starts at 0 or 1.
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

    public Integer getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(Integer billNumber) {
        this.billNumber = billNumber;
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
