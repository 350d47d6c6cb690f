/*
 * Holds only the page size and page number that Gson writes into the request; both are Integer and
 * stay null until set.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Page request for the suppliers with their balances.
 */
public class SupplierEndBalanceRequestSearchModel implements Serializable {

    @SerializedName("pageSize")
    @Expose
    private Integer pageSize;

    @SerializedName("pageNumber")
    @Expose
    private Integer pageNumber;

    /**
     * Nothing here bounds the values or fixes whether pages start at 0 or 1.
     */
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
