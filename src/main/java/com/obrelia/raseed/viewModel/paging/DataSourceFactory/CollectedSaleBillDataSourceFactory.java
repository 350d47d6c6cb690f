/*
 * Creates a new CollectedSaleBillDataSource on each request from the Paging library, passing the
 * same token and search model every time. Each source is also posted to a LiveData so observers
 * can reach the current one.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.CollectedSaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillSearchModel;
import com.obrelia.raseed.viewModel.paging.DataSource.CollectedSaleBillDataSource;

public class CollectedSaleBillDataSourceFactory extends DataSource.Factory {
    /**
     * Holds the most recently created source.
     */
    private MutableLiveData<PageKeyedDataSource<Integer, CollectedSaleBillModel>> itemDataSourceMutableLiveData =
            new MutableLiveData<>();
    SaleBillSearchModel searchBodyModel;


    String token;


    public CollectedSaleBillDataSourceFactory(String token, SaleBillSearchModel searchBodyModel) {
        this.searchBodyModel = searchBodyModel;
        this.token = token;

    }

    @Override
    public DataSource create() {
        CollectedSaleBillDataSource itemDataSource = new CollectedSaleBillDataSource(token,searchBodyModel);
        // postValue works from a background thread but delivers later, so the LiveData may briefly
        // still hold the previous source.
        itemDataSourceMutableLiveData.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, CollectedSaleBillModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }
}
