/*
 * Holds one page of collected safe account results read by Gson. The JSON "list" array fills the
 * model list and "paging" fills the paging model. Either field is null if its key is missing.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectedSafeAccountSearchModel {

    @SerializedName("list")
    @Expose
    private List<CollectedSafeAccountModel> collectedSafeAccountModels;

    @SerializedName("paging")
    @Expose
    private PagingModel pagingModel;

    /**
     * Hands back the same list reference that was stored, not a copy.
     */
    public List<CollectedSafeAccountModel> getCollectedSafeAccountModels() {
        return collectedSafeAccountModels;
    }

    public void setCollectedSafeAccountModels(List<CollectedSafeAccountModel> collectedSafeAccountModels) {
        this.collectedSafeAccountModels = collectedSafeAccountModels;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }

    public void setPagingModel(PagingModel pagingModel) {
        this.pagingModel = pagingModel;
    }
}
