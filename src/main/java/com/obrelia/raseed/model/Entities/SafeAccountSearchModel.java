/*
 * Wraps one page of cash box entries with its paging block, both filled by Gson from the reply.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of results read from "list", with its paging block read from "paging".
 */
public class SafeAccountSearchModel implements Serializable {

    /**
     * Has no setter, so only Gson's reflection fills it. A reply without the list key leaves the
     * getter returning null.
     */
    @SerializedName("list")
    @Expose
    private List<SafeAccountModel> safeAccountModels;

    @SerializedName("paging")
    @Expose
    private PagingModel pagingModel;

    public List<SafeAccountModel> getSafeAccountModels() {
        return safeAccountModels;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }

    public void setPagingModel(PagingModel pagingModel) {
        this.pagingModel = pagingModel;
    }
}
