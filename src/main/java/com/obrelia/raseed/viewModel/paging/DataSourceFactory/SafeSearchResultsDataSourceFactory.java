/*
 * Creates a new SafeSearchResultDataSource whenever the Paging library asks for one, passing the
 * same token and search model every time. Each source is also posted to a LiveData so observers
 * can reach the current one, for example to invalidate it.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.SafeAccountModel;
import com.obrelia.raseed.model.Entities.SafeAccountRequestSearchModel;
import com.obrelia.raseed.viewModel.paging.DataSource.SafeSearchResultDataSource;

public class SafeSearchResultsDataSourceFactory extends DataSource.Factory {
    /**
     * Holds the most recently created source.
     */
    private MutableLiveData<PageKeyedDataSource<Integer, SafeAccountModel>> itemDataSourceMutableLiveData =
            new MutableLiveData<>();

    SafeAccountRequestSearchModel searchBodyModel;


    String token;


    public SafeSearchResultsDataSourceFactory(String token, SafeAccountRequestSearchModel searchBodyModel) {
        this.searchBodyModel = searchBodyModel;
        this.token = token;
    }

    @Override
    public DataSource create() {
        SafeSearchResultDataSource itemDataSource = new SafeSearchResultDataSource(token,searchBodyModel);
        // postValue works from a background thread but delivers later, so the LiveData may briefly
        // still hold the previous source.
        itemDataSourceMutableLiveData.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, SafeAccountModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }
}
