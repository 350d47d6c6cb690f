/*
 * Receives one page of a supplier-account search as Gson parses the response. Gson writes fields
 * directly, so the list is filled even though it has no setter.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of results read from "list", with its paging block read from "paging".
 */
public class SupplierAccountSearchModel implements Serializable {

    @SerializedName("list")
    @Expose
    private List<SupplierAccountModel> supplierAccountModels;

    @SerializedName("paging")
    @Expose
    private PagingModel pagingModel;

    /**
     * Returns null, not an empty list, when the response had no "list" key.
     */
    public List<SupplierAccountModel> getSupplierAccountModels() {
        return supplierAccountModels;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }

    public void setPagingModel(PagingModel pagingModel) {
        this.pagingModel = pagingModel;
    }
}
