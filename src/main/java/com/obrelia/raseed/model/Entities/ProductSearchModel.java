/*
 * Collects the filter, sort and paging settings for a product list query into one object, which
 * Gson writes as JSON under the @SerializedName keys. The sort settings travel as Strings, with
 * the nested enums giving the values they are meant to take. No field is checked or defaulted
 * here.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Search request for products: searchKey matches name or code; orderBy and orderByType take the
 * names of the nested enums.
 */
public class ProductSearchModel implements Serializable {

    @SerializedName("searchKey")
    @Expose
    private String searchKey;

    @SerializedName("orderBy")
    @Expose
    private String orderBy;

    @SerializedName("orderByType")
    @Expose
    private String orderByType;

    /**
     * Unset paging fields stay null. Whether they go out as null or are left out depends on how
     * the Gson instance treats nulls.
     */
    @SerializedName("pageSize")
    @Expose
    private Integer pageSize;

    @SerializedName("pageNumber")
    @Expose
    private Integer pageNumber;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getOrderByType() {
        return orderByType;
    }

    public void setOrderByType(String orderByType) {
        this.orderByType = orderByType;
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

    /**
     * Offers fewer sort keys than the report search. Calling name() on END_BALANCE gives the text
     * to pass to setOrderBy.
     */
    public enum orderBy {NAME, END_BALANCE}

    public enum orderByType {ASC, DESC}
}
