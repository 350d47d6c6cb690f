/*
 * Holds one page of collected sale bill results. Gson maps the JSON "list" array to the bill list
 * and the "paging" object to the paging model, and leaves either one null when its key is absent.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectedSaleBillSearchModel {

    @SerializedName("list")
    @Expose
    private List<CollectedSaleBillModel> collectedSaleBillModels;

    @SerializedName("paging")
    @Expose
    private PagingModel pagingModel;

    /**
     * Returns the stored list reference, not a copy.
     */
    public List<CollectedSaleBillModel> getCollectedSaleBillModels() {
        return collectedSaleBillModels;
    }

    public void setCollectedSaleBillModels(List<CollectedSaleBillModel> collectedSaleBillModels) {
        this.collectedSaleBillModels = collectedSaleBillModels;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }

    public void setPagingModel(PagingModel pagingModel) {
        this.pagingModel = pagingModel;
    }
}
