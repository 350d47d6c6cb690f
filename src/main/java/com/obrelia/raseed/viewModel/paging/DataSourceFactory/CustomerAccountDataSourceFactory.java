/*
 * Creates a new CustomerAccountDataSource on each request from the Paging library, passing the
 * same token and search model every time. Each source is also posted to a LiveData so observers
 * can reach the current one, for example to invalidate it.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.viewModel.paging.DataSource.CustomerAccountDataSource;

public class CustomerAccountDataSourceFactory extends DataSource.Factory {
    /**
     * Holds the most recently created source.
     */
    private MutableLiveData<PageKeyedDataSource<Integer, CustomerAccountModel>> itemMutableLiveData =
            new MutableLiveData<>();

    String token;
    CustomerAccountRequestSearchModel searchModel;

    public CustomerAccountDataSourceFactory(String token, CustomerAccountRequestSearchModel searchModel) {
        this.token = token;
        this.searchModel = searchModel;
    }

    @Override
    public DataSource create() {
        CustomerAccountDataSource itemDataSource = new CustomerAccountDataSource(token,searchModel);
        // postValue works from a background thread but delivers later, so the LiveData may briefly
        // still hold the previous source.
        itemMutableLiveData.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, CustomerAccountModel>> getItemMutableLiveData() {
        return itemMutableLiveData;
    }
}
