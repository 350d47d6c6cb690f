/*
 * Creates a new CustomerEndBalancesDataSource whenever the Paging library asks for one, passing
 * the same token and search model every time. Each source is also posted to a LiveData so
 * observers can reach the current one, for example to invalidate it.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.CustomerEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.viewModel.paging.DataSource.CustomerEndBalancesDataSource;

public class CustomerEndBalanceDataSourceFactory extends DataSource.Factory {
    /**
     * Holds the most recently created source.
     */
    private MutableLiveData<PageKeyedDataSource<Integer, CustomerModel>> itemDataSourceMutableLiveData =
            new MutableLiveData<>();
    CustomerEndBalanceRequestSearchModel searchBodyModel;

    String token;


    public CustomerEndBalanceDataSourceFactory(String token, CustomerEndBalanceRequestSearchModel searchBodyModel) {
        this.searchBodyModel = searchBodyModel;
        this.token = token;
    }

    @Override
    public DataSource create() {
        CustomerEndBalancesDataSource itemDataSource = new CustomerEndBalancesDataSource(token,searchBodyModel);
        // postValue works from a background thread but delivers later, so the LiveData may briefly
        // still hold the previous source.
        itemDataSourceMutableLiveData.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, CustomerModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }
}
