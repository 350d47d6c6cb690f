/*
 * Receives one page of due bills as Gson parses the response; unlike the supplier page classes, it
 * also lets the list be set.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of results read from "list", with its paging block read from "paging".
 */
public class TaskSearchModelResponse implements Serializable {

    @SerializedName("list")
    @Expose
    private List<TaskModel> list;

    @SerializedName("paging")
    @Expose
    private PagingModel pagingModel;

    /**
     * Returns null, not an empty list, when the response had no "list" key.
     */
    public List<TaskModel> getList() {
        return list;
    }

    public void setList(List<TaskModel> list) {
        this.list = list;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }

    public void setPagingModel(PagingModel pagingModel) {
        this.pagingModel = pagingModel;
    }
}
