/*
 * Supplies sale-bill paging sources built from a fixed token and search model. The Paging library
 * calls create() whenever it needs a new source, and each one is also published through a LiveData
 * so holders of the factory can reach the current source.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillSearchModel;
import com.obrelia.raseed.viewModel.paging.DataSource.SaleBillDataSource;

public class SaleBillDataSourceFactory extends DataSource.Factory {

    private MutableLiveData<PageKeyedDataSource<Integer, SaleBillModel>> itemDataSourceMutableLiveData =
            new MutableLiveData<>();
    SaleBillSearchModel searchBodyModel;
    String token;

    public SaleBillDataSourceFactory(String token, SaleBillSearchModel searchBodyModel) {
        this.searchBodyModel = searchBodyModel;
        this.token = token;
    }

    @Override
    public DataSource create() {
        SaleBillDataSource itemDataSource = new SaleBillDataSource(token, searchBodyModel);
        // postValue delivers on the main thread later, so it can be called from a background
        // thread, but observers may not see this source until after it is returned.
        itemDataSourceMutableLiveData.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, SaleBillModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }

}
