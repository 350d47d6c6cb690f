/*
 * Creates a new PurchaseDataSource on each request from the Paging library, passing the same token
 * and search model every time. Each source is also posted to a LiveData so observers can reach the
 * current one.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.PurchaseSearchModel;
import com.obrelia.raseed.viewModel.paging.DataSource.PurchaseDataSource;

public class PurchaseDataSourceFactory extends DataSource.Factory {
    /**
     * Holds the most recently created source.
     */
    private MutableLiveData<PageKeyedDataSource<Integer, PurchaseModel>> itemDataSourceMutableLiveData =
            new MutableLiveData<>();
    PurchaseSearchModel searchBodyModel;


    String token;


    public PurchaseDataSourceFactory(String token, PurchaseSearchModel searchBodyModel) {
        this.searchBodyModel = searchBodyModel;
        this.token = token;

    }

    @Override
    public DataSource create() {
        PurchaseDataSource itemDataSource = new PurchaseDataSource(token,searchBodyModel);
        // postValue works from a background thread but delivers later, so the LiveData may briefly
        // still hold the previous source.
        itemDataSourceMutableLiveData.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, PurchaseModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }
}
