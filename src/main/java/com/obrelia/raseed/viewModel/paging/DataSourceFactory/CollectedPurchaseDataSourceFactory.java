/*
 * Creates a new CollectedPurchaseDataSource on each request from the Paging library, passing the
 * same token and search model every time. Each source is also posted to a LiveData so observers
 * can reach the current one.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.CollectedPurchaseModel;
import com.obrelia.raseed.model.Entities.PurchaseSearchModel;
import com.obrelia.raseed.viewModel.paging.DataSource.CollectedPurchaseDataSource;

public class CollectedPurchaseDataSourceFactory extends DataSource.Factory {
    /**
     * Holds the most recently created source.
     */
    private MutableLiveData<PageKeyedDataSource<Integer, CollectedPurchaseModel>> itemDataSourceMutableLiveData =
            new MutableLiveData<>();
    PurchaseSearchModel searchBodyModel;


    String token;


    public CollectedPurchaseDataSourceFactory(String token, PurchaseSearchModel searchBodyModel) {
        this.searchBodyModel = searchBodyModel;
        this.token = token;

    }

    @Override
    public DataSource create() {
        CollectedPurchaseDataSource itemDataSource = new CollectedPurchaseDataSource(token,searchBodyModel);
        // postValue works from a background thread but delivers later, so the LiveData may briefly
        // still hold the previous source.
        itemDataSourceMutableLiveData.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, CollectedPurchaseModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }
}
