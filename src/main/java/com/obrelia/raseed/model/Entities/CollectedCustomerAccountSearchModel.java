/*
 * Holds one page of collected customer account results as Gson reads them from JSON. The "list"
 * array becomes the model list and the "paging" object becomes the paging model. Both fields stay
 * null when their keys are absent.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectedCustomerAccountSearchModel {

    @SerializedName("list")
    @Expose
    private List<CollectedCustomerAccountModel> collectedCustomerAccountModels;

    @SerializedName("paging")
    @Expose
    private PagingModel pagingModel;

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show in this
     * object.
     */
    public List<CollectedCustomerAccountModel> getCollectedCustomerAccountModels() {
        return collectedCustomerAccountModels;
    }

    public void setCollectedCustomerAccountModels(List<CollectedCustomerAccountModel> collectedCustomerAccountModels) {
        this.collectedCustomerAccountModels = collectedCustomerAccountModels;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }

    public void setPagingModel(PagingModel pagingModel) {
        this.pagingModel = pagingModel;
    }
}
