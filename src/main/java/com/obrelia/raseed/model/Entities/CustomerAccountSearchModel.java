/*
 * Holds one page of customer account results. Gson maps the JSON "list" array to the account list
 * and "paging" to the paging model; both are null if absent.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerAccountSearchModel {

    @SerializedName("list")
    @Expose
    private List<CustomerAccountModel> customerAccountModels;

    @SerializedName("paging")
    @Expose
    private PagingModel pagingModel;

    /**
     * Returns the stored list, not a copy.
     */
    public List<CustomerAccountModel> getCustomerAccountModels() {
        return customerAccountModels;
    }

    public void setCustomerAccountModels(List<CustomerAccountModel> customerAccountModels) {
        this.customerAccountModels = customerAccountModels;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }

    public void setPagingModel(PagingModel pagingModel) {
        this.pagingModel = pagingModel;
    }
}
