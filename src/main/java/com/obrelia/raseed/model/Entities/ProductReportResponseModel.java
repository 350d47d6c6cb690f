/*
 * Holds one page of product report rows from the JSON "list" array plus the "paging" object. Both
 * stay null when their keys are missing.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductReportResponseModel {

    @SerializedName("list")
    @Expose
    private List<ProductReportModel> list;

    @SerializedName("paging")
    @Expose
    private PagingModel pagingModel;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ProductReportModel> getList() {
        return list;
    }

    public void setList(List<ProductReportModel> list) {
        this.list = list;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }

    public void setPagingModel(PagingModel pagingModel) {
        this.pagingModel = pagingModel;
    }
}
