/*
 * Supplies supplier-account paging sources, each built from the token and search model stored at
 * construction. Each create() call, made by the Paging library on first load and after
 * invalidation, returns a new source and publishes it to a LiveData.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.SupplierAccountModel;
import com.obrelia.raseed.model.Entities.SupplierAccountRequestSearchModel;
import com.obrelia.raseed.viewModel.paging.DataSource.SupplierAccountDataSource;

public class SupplierAccountDataSourceFactory extends DataSource.Factory {

    /**
     * Starts with no value and holds only the latest source; if several are posted before the main
     * thread runs, observers see just the last one.
     */
    private MutableLiveData<PageKeyedDataSource<Integer, SupplierAccountModel>> itemMutableLiveData =
            new MutableLiveData<>();
    String token;
    SupplierAccountRequestSearchModel searchModel;

    public SupplierAccountDataSourceFactory(String token, SupplierAccountRequestSearchModel searchModel) {
        this.token = token;
        this.searchModel = searchModel;
    }

    @Override
    public DataSource create() {
        SupplierAccountDataSource itemDataSource =
                new SupplierAccountDataSource(token, searchModel);
        itemMutableLiveData.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, SupplierAccountModel>> getItemMutableLiveData() {
        return itemMutableLiveData;
    }

}
