/*
 * Wraps one page of customers for Gson, which fills both private fields by reflection from the
 * reply.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of results read from "list", with its paging block read from "paging".
 */
public class CustomerPagingModel implements Serializable {

    /**
     * Has a getter but no setter, so only Gson's reflection fills it. If the reply lacks the key,
     * the getter returns null, not an empty list.
     */
    @SerializedName("list")
    @Expose
    private List<CustomerModel> customerModels;

    @SerializedName("paging")
    @Expose
    private PagingModel pagingModel;

    public List<CustomerModel> getCustomerModels() {
        return customerModels;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }

    public void setPagingModel(PagingModel pagingModel) {
        this.pagingModel = pagingModel;
    }
}
