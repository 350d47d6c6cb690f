/*
 * Gson fills the item list and the paging block from the page object. Both fields stay null when
 * their keys are missing from the reply.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of items read from "list", with its paging block read from "paging".
 */
public class ApiPaginationModel<T> implements Serializable {

    /**
     * Gson can build T elements only when the enclosing reply is read with its full generic type.
     * Otherwise the elements arrive as maps and fail when cast to T.
     */
    @SerializedName("list")
    @Expose
    private List<T> list;

    @SerializedName("paging")
    @Expose
    private PagingModel pagingModel;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }

    public void setPagingModel(PagingModel pagingModel) {
        this.pagingModel = pagingModel;
    }
}
