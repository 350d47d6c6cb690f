/*
 * Describes where one page sits in a larger result set. The page wrappers hold one of these beside
 * their list, and Gson fills it from the reply's paging block.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The paging block of a page reply: pages are numbered from 1.
 */
public class PagingModel implements Serializable {

    @SerializedName("pageNumber")
    @Expose
    private Integer pageNumber;

    @SerializedName("pageSize")
    @Expose
    private Integer pageSize;

    /**
     * Long rather than Integer, so the element count can exceed the int range while the page count
     * stays an Integer.
     */
    @SerializedName("totalElements")
    @Expose
    private Long totalElements;

    /**
     * Stored as read and never derived here. With 45 elements and a page size of 20, the matching
     * value is ceil(45 / 20) = 3, but no code in this class checks the fields against one another.
     */
    @SerializedName("totalPages")
    @Expose
    private Integer totalPages;

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalElements(Long totalElements) {
        this.totalElements = totalElements;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }
}
