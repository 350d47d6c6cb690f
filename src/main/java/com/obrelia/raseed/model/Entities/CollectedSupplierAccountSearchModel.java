/*
 * Holds one page of collected supplier account results as Gson reads them. The "list" array
 * becomes the model list and "paging" becomes the paging model. Both stay null when the payload
 * omits their keys.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectedSupplierAccountSearchModel {

    @SerializedName("list")
    @Expose
    private List<CollectedSupplierAccountModel> collectedSupplierAccountModels;

    @SerializedName("paging")
    @Expose
    private PagingModel pagingModel;

    /**
     * Returns the stored list itself, so edits made through it change this object.
     */
    public List<CollectedSupplierAccountModel> getCollectedSupplierAccountModels() {
        return collectedSupplierAccountModels;
    }

    public void setCollectedSupplierAccountModels(List<CollectedSupplierAccountModel> collectedSupplierAccountModels) {
        this.collectedSupplierAccountModels = collectedSupplierAccountModels;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }

    public void setPagingModel(PagingModel pagingModel) {
        this.pagingModel = pagingModel;
    }
}
